/*
 * Server replacement, Tools tab and partner doctors: the tool list (table tools, its icons in
 * data/tool_icons), the doctor's card page, calling the assistant (table assistant_calls), the
 * partner list (table partners, one row each way) and partnership requests (partner_requests).
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class ToolRoutes {

    public static void register(Backend b) {
        Db db = b.db;

        // 工具列表: icon 和 url 是相对本服务器的路径
        b.on("DoctorInfo/confPerson", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : db.table("tools")) {
                list.put(new JSONObject().put("title", t.getString("title"))
                        .put("icon", req.base + "DoctorInfo/toolIcon?name=" + t.getString("icon"))
                        .put("type", t.getString("type")).put("url", req.base + t.getString("url")));
            }
            return Backend.ok(list);
        });
        b.on("DoctorInfo/toolIcon", req -> {
            File f = new File(b.dataDir, "tool_icons/" + new File(req.param("name")).getName() + ".png");
            return f.isFile() ? new Backend.Raw("image/png", Files.readAllBytes(f.toPath())) : Backend.fail("no icon");
        });
        b.on("DoctorInfo/showCard", req -> {
            JSONObject d = db.find("doctors", "id", req.param("doc_id"));
            if (d == null) {
                return "<html><body><p>医生不存在</p></body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + Backend.esc(d.optString("name")) + "</title></head><body>"
                    + (d.optString("avator").isEmpty() ? "" : "<img src=\"" + Backend.esc(d.optString("avator")) + "\" width=\"96\">")
                    + "<h2>" + Backend.esc(d.optString("name")) + "</h2><p>" + Backend.esc(d.optString("position")) + " "
                    + Backend.esc(d.optString("department")) + "</p><p>" + Backend.esc(d.optString("hospital")) + "</p><p>擅长: "
                    + Backend.esc(d.optString("good_at")) + "</p><p>电话: " + Backend.esc(d.optString("tel")) + "</p></body></html>";
        });
        b.on("DoctorInfo/callAssistant", req -> {
            if (db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            db.insert("assistant_calls", new JSONObject().put("doc_id", req.param("doc_id")).put("date", Backend.now()));
            return Backend.ok("呼叫成功");
        });

        b.on("Doctor/partners", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : db.where("partners", "doc_id", req.param("doc_id"))) {
                JSONObject d = db.find("doctors", "id", p.getString("partner_id"));
                if (d != null) {
                    list.put(card(d).put("id", d.getString("id")));
                }
            }
            return Backend.ok(list);
        });
        b.on("Doctor/getDoctor", req -> {
            JSONObject d = req.param("tel").isEmpty() ? null : db.find("doctors", "tel", req.param("tel"));
            return d == null ? Backend.fail("没有找到该医生") : Backend.ok(card(d));
        });
        b.on("Doctor/addDoctor", req -> {
            String me = req.param("doc_id");
            JSONObject d = req.param("tel").isEmpty() ? null : db.find("doctors", "tel", req.param("tel"));
            if (d == null) {
                return Backend.fail("没有找到该医生");
            }
            String other = d.getString("id");
            if (other.equals(me)) {
                return Backend.fail("不能添加自己");
            }
            if (partner(db, me, other) != null) {
                return Backend.fail("已是合作医生");
            }
            if (request(db, me, other) != null) {
                return Backend.fail("已发送过申请, 请等待对方验证");
            }
            db.insert("partner_requests", new JSONObject().put("inviter_id", me).put("doc_id", other).put("date", Backend.now()));
            return Backend.ok("已发送合作申请");
        });
        b.on("Doctor/getMseeage", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : db.where("partner_requests", "doc_id", req.param("doc_id"))) {
                JSONObject d = db.find("doctors", "id", r.getString("inviter_id"));
                if (d != null) {
                    list.put(card(d).put("inviter_id", d.getString("id")));
                }
            }
            return Backend.ok(list);
        });
        b.on("Doctor/receiveFirend", req -> {
            String me = req.param("doc_id");
            String inviter = req.param("inviter_id");
            JSONObject r = request(db, inviter, me);
            if (r == null) {
                return Backend.fail("该申请已处理");
            }
            db.delete("partner_requests", r);
            if (partner(db, me, inviter) == null) {
                db.insert("partners", new JSONObject().put("doc_id", me).put("partner_id", inviter));
                db.insert("partners", new JSONObject().put("doc_id", inviter).put("partner_id", me));
            }
            return Backend.ok("已添加为合作医生");
        });
        b.on("Doctor/refuseFirend", req -> {
            JSONObject r = request(db, req.param("inviter_id"), req.param("doc_id"));
            if (r == null) {
                return Backend.fail("该申请已处理");
            }
            db.delete("partner_requests", r);
            return Backend.ok("已拒绝");
        });
    }

    /** The fields the partner screens show of a doctor. */
    private static JSONObject card(JSONObject d) throws Exception {
        return new JSONObject().put("avator", d.optString("avator")).put("name", d.optString("name"))
                .put("department", d.optString("department")).put("hospital", d.optString("hospital"))
                .put("position", d.optString("position"));
    }

    private static JSONObject partner(Db db, String docId, String partnerId) {
        return db.find("partners", "doc_id", docId, "partner_id", partnerId);
    }

    /** The pending request from inviter to doctor, or null. */
    private static JSONObject request(Db db, String inviterId, String docId) {
        return db.find("partner_requests", "doc_id", docId, "inviter_id", inviterId);
    }
}
