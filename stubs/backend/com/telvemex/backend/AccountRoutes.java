/*
 * Account paths of the server replacement over the doctors table: log in, register, reset the
 * password. Passwords are stored as the app sends them (plain, at registration and reset); the
 * login sends the password's MD5, which is compared with the MD5 of the stored one.
 */
package com.telvemex.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AccountRoutes {

    public static void register(Backend b) {
        b.on("Doctor/login", req -> {
            JSONObject doctor = b.db.find("doctors", "tel", req.param("tel"));
            if (doctor == null) {
                return Backend.fail("该账号不存在");
            }
            if (!md5(doctor.optString("password")).equalsIgnoreCase(req.param("password"))) {
                return Backend.fail("密码错误");
            }
            JSONObject reply = Backend.ok("登录成功");
            reply.put("doc_id", doctor.getString("id"));
            reply.put("name", doctor.optString("name"));
            reply.put("avator", doctor.optString("avator"));
            reply.put("sex", doctor.optString("sex"));
            return reply;
        });
        b.on("Doctor/register", req -> {
            String tel = req.param("tel");
            if (b.db.find("doctors", "tel", tel) != null) {
                return Backend.fail("此账号已存在");
            }
            // 新医生未认证 (status "2"), 资料在认证时填写
            JSONObject doctor = new JSONObject();
            doctor.put("tel", tel);
            doctor.put("password", req.param("password"));
            for (String field : new String[]{"name", "avator", "sex", "area", "hospital", "department", "position", "good_at"}) {
                doctor.put(field, "");
            }
            doctor.put("status", "2");
            doctor.put("money", "0.00");
            return Backend.ok(b.db.insert("doctors", doctor).getString("id"));
        });
        b.on("Doctor/forgetPassword", req -> {
            JSONObject doctor = b.db.find("doctors", "tel", req.param("tel"));
            if (doctor == null) {
                return Backend.fail("该账号不存在");
            }
            doctor.put("password", req.param("password"));
            return Backend.ok("密码修改成功");
        });
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
