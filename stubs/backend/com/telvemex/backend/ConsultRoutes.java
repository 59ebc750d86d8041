/*
 * Server replacement, consultations: a doctor's pending and ongoing orders, accepting and refusing
 * them, the order history and the doctor's system notices.
 *
 * Tables:
 * - patients: id, name, sex ("0" male, "1" female), birthday (year, e.g. "1968"), avator (file URL
 *   or "" for none), tel.
 * - orders: id, doc_id, pat_id, state ("pending" paid and waiting for the doctor, "ongoing"
 *   accepted, "ended" past its end_date, "refused"), package ("once", "week", "month"), price,
 *   created, start_date and end_date ("yyyy-MM-dd HH:mm:ss"; "" while pending). Accepting starts
 *   the order now and ends it a day, a week or 30 days later; an ongoing order whose end_date has
 *   passed is ended when orders are next read.
 * - notices: id, doc_id, title, content, date. A doctor without any is answered status 0 (暂无通知),
 *   as the notice screen expects.
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ConsultRoutes {

    public static void register(final Backend b) {
        b.on("Doctor/getConsult", req -> {
            if (b.db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            JSONArray pending = new JSONArray();
            JSONArray ongoing = new JSONArray();
            for (JSONObject order : orders(b, req.param("doc_id"))) {
                JSONObject patient = patient(b, order);
                JSONObject row = new JSONObject()
                        .put("order_id", order.getString("id"))
                        .put("pat_id", order.getString("pat_id"))
                        .put("name", patient.optString("name"))
                        .put("avator", avatar(patient))
                        .put("tel", patient.optString("tel"))
                        .put("type", String.valueOf(packageIndex(order) + 1))
                        .put("end_date", order.optString("end_date"));
                if (order.getString("state").equals("pending")) {
                    pending.put(row.put("package", packageText(order)));
                } else if (order.getString("state").equals("ongoing")) {
                    ongoing.put(row.put("remain", remain(order.getString("end_date")))
                            .put("birthday", patient.optString("birthday"))
                            .put("sex", patient.optString("sex")));
                }
            }
            return Backend.ok(pending).put("start_order", ongoing);
        });
        b.on("Doctor/getOrder", req -> {
            JSONObject order = pendingOrder(b, req.param("order_id"));
            if (order == null) {
                return Backend.fail("订单已失效");
            }
            Calendar end = Calendar.getInstance();
            String start = Backend.time(end.getTime());
            end.add(Calendar.DAY_OF_MONTH, new int[] {1, 7, 30}[packageIndex(order)]);
            order.put("state", "ongoing").put("start_date", start).put("end_date", Backend.time(end.getTime()));
            return Backend.ok("接单成功");
        });
        b.on("Doctor/refuseOrder", req -> {
            JSONObject order = pendingOrder(b, req.param("order_id"));
            if (order == null) {
                return Backend.fail("订单已失效");
            }
            order.put("state", "refused");
            return Backend.ok("已拒绝该订单");
        });
        b.on("doctor/historyOrder", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject order : orders(b, req.param("doc_id"))) {
                if (order.getString("state").equals("ended")) {
                    JSONObject patient = patient(b, order);
                    rows.put(new JSONObject()
                            .put("name", patient.optString("name"))
                            .put("avator", avatar(patient))
                            .put("sex", patient.optString("sex").equals("0") ? "男" : "女")
                            .put("birthday", patient.optString("birthday"))
                            .put("package", packageText(order))
                            .put("start_date", order.getString("start_date").split(" ")[0]));
                }
            }
            return Backend.ok(rows);
        });
        b.on("Doctor/doctorMessage", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject notice : b.db.where("notices", "doc_id", req.param("doc_id"))) {
                rows.put(new JSONObject(notice, new String[] {"id", "title", "content", "date", "doc_id"}));
            }
            return rows.length() == 0 ? Backend.fail("暂无通知") : Backend.ok(rows);
        });
        b.on("Doctor/delDocMessage", req -> {
            JSONObject notice = b.db.find("notices", "id", req.param("message_id"), "doc_id", req.param("doc_id"));
            if (notice == null) {
                return Backend.fail("通知不存在");
            }
            b.db.delete("notices", notice);
            return Backend.ok("删除成功");
        });
    }

    /** The doctor's orders, newest first; ongoing ones past their end are ended first. */
    static List<JSONObject> orders(Backend b, String docId) throws Exception {
        String now = Backend.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : b.db.where("orders", "doc_id", docId)) {
            if (order.getString("state").equals("ongoing") && order.getString("end_date").compareTo(now) <= 0) {
                order.put("state", "ended");
            }
            rows.add(0, order);
        }
        return rows;
    }

    static JSONObject pendingOrder(Backend b, String id) throws Exception {
        JSONObject order = b.db.find("orders", "id", id);
        return order != null && order.getString("state").equals("pending") ? order : null;
    }

    static JSONObject patient(Backend b, JSONObject order) throws Exception {
        JSONObject patient = b.db.find("patients", "id", order.getString("pat_id"));
        return patient == null ? new JSONObject() : patient;
    }

    /** No avatar is sent as JSON null, which the rows read as "null" and show the default head. */
    static Object avatar(JSONObject patient) {
        return patient.optString("avator").isEmpty() ? JSONObject.NULL : patient.optString("avator");
    }

    static int packageIndex(JSONObject order) {
        return Math.max(0, java.util.Arrays.asList("once", "week", "month").indexOf(order.optString("package")));
    }

    static String packageText(JSONObject order) {
        return new String[] {"单次咨询", "包周咨询", "包月咨询"}[packageIndex(order)] + " " + order.optString("price") + "元";
    }

    /** Time left until the end: days and hours, or hours and minutes under a day. */
    static String remain(String end) throws Exception {
        long minutes = Math.max(0, (new SimpleDateFormat(Backend.TIME, Locale.US).parse(end).getTime() - System.currentTimeMillis()) / 60000);
        return minutes >= 24 * 60 ? minutes / (24 * 60) + "天" + minutes / 60 % 24 + "小时" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
