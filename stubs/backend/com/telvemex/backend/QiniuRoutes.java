/*
 * Replacement for the Qiniu cloud storage the app uploads its pictures to (Qiniu's server can't
 * be had here): cloud/qiniu hands out an upload token in Qiniu's form (access key, signature and
 * the encoded put policy), qiniu/upload takes Qiniu's form upload (multipart fields key, token
 * and file), checks the token, keeps the file in the uploads table and answers its key and
 * hash (Qiniu's etag), and qiniu/file?key=... serves a kept file.
 */
package com.telvemex.backend;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuRoutes {

    static final String ACCESS_KEY = "telvemex-doctor";
    static final String SECRET_KEY = "telvemex-doctor-upload-secret";
    static final String BUCKET = "doctor";
    static final int BLOCK = 4 * 1024 * 1024;

    public static void register(Backend b) {
        b.on("cloud/qiniu", req -> {
            JSONObject policy = new JSONObject();
            policy.put("scope", BUCKET);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return Backend.ok(ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
        });
        b.on("qiniu/upload", req -> {
            Map<String, byte[]> form = multipart(req);
            String[] token = text(form.get("token")).split(":");
            if (token.length != 3 || !ACCESS_KEY.equals(token[0]) || !sign(token[2]).equals(token[1])) {
                throw new IllegalArgumentException("bad token");
            }
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
            if (policy.getLong("deadline") < System.currentTimeMillis() / 1000) {
                throw new IllegalArgumentException("expired token");
            }
            byte[] data = form.get("file");
            if (data == null || data.length == 0) {
                throw new IllegalArgumentException("no file");
            }
            String hash = etag(data);
            String key = form.containsKey("key") ? text(form.get("key")) : hash;
            // Only scope and deadline are read from the policy; Qiniu also honours other
            // put-policy fields, such as returnBody, insertOnly and fsizeLimit, which are ignored
            // here.
            String scope = policy.getString("scope");
            if (!scope.equals(BUCKET) && !scope.equals(BUCKET + ":" + key)) {
                throw new IllegalArgumentException("key doesn't match with scope");
            }
            JSONObject old = b.db.find("uploads", "key", key);
            // A different file already under the key is always refused here, even when the scope
            // names the key; Qiniu overwrites the file when the scope is bucket:key.
            if (old != null && !old.getString("hash").equals(hash)) {
                throw new IllegalArgumentException("file exists");
            }
            if (old == null) {
                JSONObject row = new JSONObject();
                row.put("key", key);
                row.put("hash", hash);
                row.put("fsize", data.length);
                row.put("mimeType", text(form.get("file.type")));
                row.put("data", Base64.getEncoder().encodeToString(data));
                b.db.insert("uploads", row);
            }
            JSONObject reply = new JSONObject();
            reply.put("key", key);
            reply.put("hash", hash);
            return reply;
        });
        b.on("qiniu/file", req -> {
            JSONObject row = b.db.find("uploads", "key", req.param("key"));
            if (row == null) {
                throw new IllegalArgumentException("no such file");
            }
            return new Backend.Raw(row.optString("mimeType", "application/octet-stream"),
                    Base64.getDecoder().decode(row.getString("data")));
        });
    }

    /** The address a kept file is served at, or "" when no file has that key. */
    static String url(Backend b, Backend.Req req, String key) throws Exception {
        return b.db.find("uploads", "key", key) == null ? ""
                : req.base + "qiniu/file?key=" + URLEncoder.encode(key, "UTF-8");
    }

    static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Qiniu's etag: SHA-1 of the file (0x16), or of the SHA-1s of its 4 MB blocks (0x96). */
    static String etag(byte[] data) throws Exception {
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        int blocks = Math.max(1, (data.length + BLOCK - 1) / BLOCK);
        byte[] last = null;
        for (int i = 0; i < blocks; i++) {
            MessageDigest one = MessageDigest.getInstance("SHA-1");
            one.update(data, i * BLOCK, Math.min(BLOCK, data.length - i * BLOCK));
            last = one.digest();
            all.update(last);
        }
        byte[] sha = blocks == 1 ? last : all.digest();
        byte[] out = new byte[21];
        out[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
        System.arraycopy(sha, 0, out, 1, 20);
        return base64(out);
    }

    static String text(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name; a file part's type is under "<name>.type". */
    static Map<String, byte[]> multipart(Backend.Req req) {
        Map<String, byte[]> form = new HashMap<>();
        int at = req.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not a form upload");
        }
        byte[] body = req.body;
        byte[] sep = ("--" + req.contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, sep, 0);
        while (start >= 0) {
            int from = start + sep.length + 2;
            int end = indexOf(body, sep, from);
            if (end < 0) {
                break;
            }
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String head = new String(body, from, split - from, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = new byte[end - 2 - (split + 4)];
            System.arraycopy(body, split + 4, value, 0, value.length);
            form.put(name, value);
            String type = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]*).*", "$1");
            if (type.length() < head.length()) {
                form.put(name + ".type", type.trim().getBytes(StandardCharsets.UTF_8));
            }
            start = end;
        }
        return form;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
