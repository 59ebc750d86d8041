/*
 * Replacement for the app's own server, which can't be had here. It listens on loopback on a
 * port chosen at start, keeps its state in memory (Db), seeded from stubs/backend/data, and
 * answers the paths the app calls under /Home/. Each area of the app registers its paths in a
 * class of its own (AccountRoutes, ...), found by name below.
 */
package com.telvemex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Backend {

    /** One class a part of the app; each has a static register(Backend). */
    private static final String[] AREAS = {"AccountRoutes", "CertRoutes", "ConsultRoutes", "ChatRoutes",
            "MaterialRoutes", "ToolRoutes", "MyRoutes", "PatientRoutes", "QiniuRoutes"};

    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public interface Route {
        /** Returns a JSONObject, a JSONArray, a String (sent as HTML) or a Raw. */
        Object handle(Req req) throws Exception;
    }

    /** A reply with its own content type. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its path after /Home/, its query and form params, and its body. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;
        /** This server's address as the app reached it, ending with "/Home/": for links and file URLs. */
        public final String base;

        Req(String path, byte[] body, String contentType, String base) {
            this.path = path;
            this.body = body;
            this.contentType = contentType;
            this.base = base;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public final Db db;
    /** The seed data's folder; its uploads folder holds the images the seed rows name. */
    public final File dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    private Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        db = new Db(dataDir);
        for (String area : AREAS) {
            try {
                Class.forName("com.telvemex.backend." + area).getMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that part of the app has no paths yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server seeded from stubs/backend/data (the folder is looked up from the working directory). */
    public static Backend start() {
        try {
            return new Backend(new File("stubs/backend/data"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app's server setting takes. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/Home/";
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves data/uploads/<img> at Uploads/<img>, for the img of each row of the table. */
    public void images(String table) {
        for (JSONObject row : db.table(table)) {
            File file = new File(dataDir, "uploads/" + row.optString("img"));
            on("Uploads/" + row.optString("img"), req -> new Raw("image/png", Files.readAllBytes(file.toPath())));
        }
    }

    /** Dates and times as the app reads them. */
    public static String time(Date date) {
        return new SimpleDateFormat(TIME, Locale.US).format(date);
    }

    public static String now() {
        return time(new Date());
    }

    /** Text put into an HTML page. */
    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static JSONObject reply(String status, Object message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static JSONObject ok(Object message) {
        return reply("1", message);
    }

    public static JSONObject fail(String message) {
        return reply("0", message);
    }

    private void serve(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getPath();
        String path = full.startsWith("/Home/") ? full.substring(6) : full.substring(1);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String host = ex.getRequestHeaders().getFirst("Host");
        Req req = new Req(path, body, type == null ? "" : type, "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/Home/");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Route route = routes.get(path);
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (route == null) {
                code = 404;
                out = fail("no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Object result;
                synchronized (db) {
                    result = route.handle(req);
                }
                if (result instanceof Raw) {
                    contentType = ((Raw) result).type;
                    out = ((Raw) result).body;
                } else if (result instanceof String) {
                    contentType = "text/html; charset=utf-8";
                    out = ((String) result).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
