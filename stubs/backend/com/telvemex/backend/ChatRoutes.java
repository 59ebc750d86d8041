/*
 * Server replacement, chat: a doctor's quick replies, and the videos and evaluation forms a doctor
 * recommends to a patient from the chat.
 *
 * Tables:
 * - replies: id, doc_id, type ("0" given with the account, "1" written by the doctor), content
 *   (1 to 32 characters, as the app lets it be typed).
 * The lists to recommend from read the materials tables (MaterialRoutes): every video, paged as
 * the material lists page, or those whose title or instructions hold the search text; every
 * evaluation form, unpaged.
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoutes {

    static final int REPLY_MAX = 32;

    public static void register(final Backend b) {
        b.on("DoctorInfo/doctorReply", req -> {
            if (b.db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject reply : b.db.where("replies", "doc_id", req.param("doc_id"))) {
                rows.put(new JSONObject().put("reply_id", reply.getString("id"))
                        .put("type", reply.getString("type")).put("content", reply.getString("content")));
            }
            return Backend.ok(rows);
        });
        b.on("DoctorInfo/addReply", req -> {
            String content = req.param("content").trim();
            if (b.db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            if (content.isEmpty() || content.length() > REPLY_MAX) {
                return Backend.fail("回复内容为1到" + REPLY_MAX + "个字");
            }
            b.db.insert("replies", new JSONObject().put("doc_id", req.param("doc_id")).put("type", "1").put("content", content));
            return Backend.ok("添加成功");
        });
        b.on("DoctorInfo/delReply", req -> {
            JSONObject reply = b.db.find("replies", "id", req.param("reply_id"), "doc_id", req.param("doc_id"));
            if (reply == null) {
                return Backend.fail("回复不存在");
            }
            b.db.delete("replies", reply);
            return Backend.ok("删除成功");
        });

        b.on("doctor/allVideo", req -> MaterialRoutes.page(req, b.db.table("videos"), "没有视频", row -> video(req, row)));
        b.on("doctor/searchVideo", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : b.db.table("videos")) {
                if (row.getString("title").contains(req.param("search")) || row.getString("instructions").contains(req.param("search"))) {
                    rows.put(video(req, row));
                }
            }
            return Backend.ok(rows);
        });
        b.on("Doctor/talkEva", req -> {
            if (b.db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject row : b.db.table("evaluations")) {
                rows.put(MaterialRoutes.eva(row));
            }
            return rows.length() == 0 ? Backend.fail("暂无评估") : Backend.ok(rows);
        });
    }

    /** A video as the recommend rows read it: its cover is the first picture, the others are left out. */
    static JSONObject video(Backend.Req req, JSONObject row) throws Exception {
        String cover = req.base + "Uploads/" + row.getString("img");
        return new JSONObject().put("id", row.getString("id")).put("title", row.getString("title"))
                .put("instructions", row.getString("instructions")).put("times", row.getString("times"))
                .put("picture", cover).put("pictureOne", cover);
    }
}
