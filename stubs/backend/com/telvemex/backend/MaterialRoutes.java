/*
 * Server replacement, materials: videos and evaluation forms by category, the doctor's collections
 * of both, and the HTML pages the app shows in its WebViews (video, evaluation form, medical
 * article). Tables: videos, evaluations, video_collections, eva_collections, medicals.
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MaterialRoutes {

    static final int PAGE_SIZE = 5;

    public static void register(Backend b) {
        Db db = b.db;

        // 视频列表 (按类别, 分页); page 回给下一页, 没有下一页时为 ""
        b.on("patients/allVideo", req -> {
            List<JSONObject> rows = db.where("videos", "category", req.param("category"));
            return page(req, rows, "没有视频", row -> video(req, row));
        });
        b.on("patients/getVideoInfo", req -> {
            JSONObject row = db.find("videos", "id", req.param("video_id"));
            return row == null ? Backend.fail("视频不存在") : Backend.ok(video(req, row));
        });
        b.on("patients/getVideo", req -> {
            JSONObject row = db.find("videos", "id", req.param("video_id"));
            if (row == null) {
                return html("视频不存在", "<p>视频不存在</p>");
            }
            JSONObject v = video(req, row);
            return html(v.getString("title"), "<video controls width=\"100%\" poster=\"" + Backend.esc(v.getString("img_url"))
                    + "\" src=\"" + Backend.esc(v.getString("url")) + "\"></video>\n<p>" + Backend.esc(v.getString("long_time")) + " · "
                    + Backend.esc(v.getString("times")) + "次播放</p>\n<p>" + Backend.esc(v.getString("instructions")) + "</p>");
        });
        // 是否已收藏: status "1" 未收藏 (可以收藏), "0" 已收藏 — 两个视频页都这样读
        b.on("Doctor/isCollection", req -> collected(db, "video_collections", "video_id", req)
                ? Backend.fail("已收藏") : Backend.ok("未收藏"));
        b.on("Doctor/doctorCollection", req -> collect(db, "videos", "video_collections", "video_id", req));
        b.on("Doctor/cancelCollection", req -> cancel(db, "video_collections", "video_id", req));
        // 我收藏的视频, 新收藏的在前, 分页
        b.on("Doctor/getCollection", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : newestFirst(db.where("video_collections", "doc_id", req.param("doc_id")))) {
                JSONObject row = db.find("videos", "id", c.getString("video_id"));
                if (row != null) {
                    rows.add(row);
                }
            }
            return page(req, rows, "暂无收藏", row -> video(req, row));
        });

        // 评估表列表 (按类别, 分页)
        b.on("doctor/allEva", req -> page(req, db.where("evaluations", "category", req.param("category")),
                "没有评估表", MaterialRoutes::eva));
        b.on("patients/getEva", req -> {
            JSONObject row = db.find("evaluations", "id", req.param("eva_id"));
            if (row == null) {
                return html("评估表不存在", "<p>评估表不存在</p>");
            }
            StringBuilder body = new StringBuilder("<p>" + Backend.esc(row.getString("date")) + "</p>\n<ol>\n");
            JSONArray questions = row.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                body.append("<li>").append(Backend.esc(questions.getString(i))).append("</li>\n");
            }
            return html(row.getString("title"), body.append("</ol>").toString());
        });
        b.on("Doctor/judgeEva", req -> collected(db, "eva_collections", "eva_id", req)
                ? Backend.fail("已收藏") : Backend.ok("未收藏"));
        b.on("Doctor/collectionEva", req -> collect(db, "evaluations", "eva_collections", "eva_id", req));
        b.on("Doctor/cancleEva", req -> cancel(db, "eva_collections", "eva_id", req));
        // 我收藏的评估表, 不分页
        b.on("Doctor/doctorEva", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : newestFirst(db.where("eva_collections", "doc_id", req.param("doc_id")))) {
                JSONObject row = db.find("evaluations", "id", c.getString("eva_id"));
                if (row != null) {
                    list.put(eva(row));
                }
            }
            return list.length() == 0 ? Backend.fail("暂无收藏") : Backend.ok(list);
        });

        // 医学百科
        b.on("patients/medicalViewShow", req -> {
            JSONObject row = db.find("medicals", "id", req.param("medical_id"));
            if (row == null) {
                return html("内容不存在", "<p>内容不存在</p>");
            }
            StringBuilder body = new StringBuilder();
            JSONArray content = row.getJSONArray("content");
            for (int i = 0; i < content.length(); i++) {
                body.append("<p>").append(Backend.esc(content.getString(i))).append("</p>\n");
            }
            return html(row.getString("title"), body.toString());
        });

        // 视频封面图
        b.images("videos");
    }

    interface Shape {
        JSONObject of(JSONObject row) throws Exception;
    }

    /** One page of rows, with the next page to ask for ("" after the last); no rows at all is status "0". */
    static JSONObject page(Backend.Req req, List<JSONObject> rows, String none, Shape shape) throws Exception {
        if (rows.isEmpty()) {
            return Backend.fail(none);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(req.param("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : Db.page(rows, page, PAGE_SIZE)) {
            list.put(shape.of(row));
        }
        JSONObject reply = Backend.ok(list);
        reply.put("page", page * PAGE_SIZE < rows.size() ? String.valueOf(page + 1) : "");
        return reply;
    }

    /** A video as the lists, the video screens and the recommend screens read it. */
    static JSONObject video(Backend.Req req, JSONObject row) throws Exception {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"id", "category", "title", "instructions", "long_time", "times", "date"}) {
            v.put(key, row.getString(key));
        }
        v.put("img_url", req.base + "Uploads/" + row.getString("img"));
        v.put("url", req.base + row.getString("url"));
        return v;
    }

    static JSONObject eva(JSONObject row) throws Exception {
        return new JSONObject().put("eva_id", row.getString("id")).put("title", row.getString("title"))
                .put("date", row.getString("date"));
    }

    static boolean collected(Db db, String table, String key, Backend.Req req) {
        return db.find(table, "doc_id", req.param("doc_id"), key, req.param(key)) != null;
    }

    static JSONObject collect(Db db, String items, String table, String key, Backend.Req req) throws Exception {
        if (db.find("doctors", "id", req.param("doc_id")) == null || db.find(items, "id", req.param(key)) == null) {
            return Backend.fail("收藏失败");
        }
        if (!collected(db, table, key, req)) {
            db.insert(table, new JSONObject().put("doc_id", req.param("doc_id")).put(key, req.param(key))
                    .put("date", Backend.now()));
        }
        return Backend.ok("收藏成功");
    }

    static JSONObject cancel(Db db, String table, String key, Backend.Req req) {
        JSONObject c = db.find(table, "doc_id", req.param("doc_id"), key, req.param(key));
        if (c == null) {
            return Backend.fail("未收藏");
        }
        db.delete(table, c);
        return Backend.ok("取消收藏成功");
    }

    /** Collections, the latest first (by date, then by id). */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort((a, b) -> {
            int d = b.optString("date").compareTo(a.optString("date"));
            return d != 0 ? d : Long.compare(b.optLong("id"), a.optLong("id"));
        });
        return rows;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + Backend.esc(title)
                + "</title></head>\n<body>\n<h3>" + Backend.esc(title) + "</h3>\n" + body + "\n</body></html>\n";
    }
}
