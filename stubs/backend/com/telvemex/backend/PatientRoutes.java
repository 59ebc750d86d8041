/*
 * Server replacement, the patient-facing screens: the home page (banners, recommended doctors, a
 * patient's picture-and-text consultations and their records), doctors by category, a doctor's
 * profile, prices, comments and follows, the patient's balance and coupons, and buying a
 * consultation.
 *
 * Tables:
 * - doctors.category: index into CATEGORIES; patients are shown certified doctors (status "1") only.
 * - patients.money: the patient's balance in whole yuan (the app reads it as an integer).
 * - banners: id, title, img (a file under data/uploads).
 * - comments: id, doc_id, pat_id, star (1 to 5), date, content.
 * - follows: id, pat_id, doc_id, date.
 * - coupons: id, pat_id, value, min_value (whole yuan), start_date, end_date, order_id ("" until
 *   used). Unused ones past their end_date are expired.
 * - consultings: id, pat_id, doc_id, category, title, question, describe, modify_date; their
 *   records in consulting_chats: id, consult_id, from ("pat" or "doc"), content, date.
 * Buying: the package is the doctor's price text as MyRoutes keeps it ("30元/次"); a usable coupon
 * takes its value off (not below 0) when the price reaches its min_value, and the app must send
 * the same pay_money. Paying by balance lowers the balance, uses the coupon, makes a "pending"
 * order (ConsultRoutes) and adds the income to the doctor (doctors.money, wallet_logs type "1").
 * Alipay and WeChat Pay are billing services that can't be had: in their place an "unpaid" order
 * is made and never marked paid (the Alipay reply's partner id and order signature are empty: no
 * merchant key is held here).
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientRoutes {

    static final String[] CATEGORIES = {"骨科", "脑血管", "小儿脑瘫", "老年痴呆", "其他"};
    static final String[] PACKAGES = {"once", "week", "month"};
    static final String[] PRICES = {"one_time", "one_week", "one_month"};
    static final String[] UNITS = {"元/次", "元/周", "元/月"};
    static final String[] NAMES = {"单次咨询", "包周咨询", "包月咨询"};
    static final int RECOMMEND = 6;

    public static void register(Backend b) {
        Db db = b.db;

        // 首页: 轮播图, 推荐医生 (评分高的在前), 患者的图文会诊和会诊记录
        b.on("patients/getBanner", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject banner : db.table("banners")) {
                rows.put(new JSONObject().put("title", banner.getString("title"))
                        .put("img_url", req.base + "Uploads/" + banner.getString("img")));
            }
            return Backend.ok(rows);
        });
        b.images("banners");
        b.on("patients/getDoctor", req -> {
            List<JSONObject> doctors = listed(db, null);
            doctors.sort((x, y) -> Double.compare(stars(db, y), stars(db, x)));
            JSONArray rows = new JSONArray();
            for (JSONObject d : doctors.subList(0, Math.min(RECOMMEND, doctors.size()))) {
                rows.put(doctor(d));
            }
            return Backend.ok(rows);
        });
        b.on("patients/consulting", req -> {
            List<JSONObject> list = new ArrayList<>(db.where("consultings", "pat_id", req.param("pat_id")));
            list.sort((x, y) -> y.optString("modify_date").compareTo(x.optString("modify_date")));
            JSONArray rows = new JSONArray();
            for (JSONObject c : list) {
                List<JSONObject> chats = db.where("consulting_chats", "consult_id", c.getString("id"));
                rows.put(new JSONObject(c, new String[] {"id", "title", "question", "describe", "modify_date"})
                        .put("category", category(c))
                        .put("chat", chats.isEmpty() ? "" : chats.get(chats.size() - 1).getString("content")));
            }
            return Backend.ok(rows);
        });
        b.on("patients/chatRecord", req -> {
            JSONObject c = db.find("consultings", "id", req.param("id"));
            if (c == null) {
                return Backend.fail("会诊不存在");
            }
            JSONObject patient = db.find("patients", "id", c.getString("pat_id"));
            JSONObject doctor = db.find("doctors", "id", c.getString("doc_id"));
            JSONArray rows = new JSONArray();
            for (JSONObject m : db.where("consulting_chats", "consult_id", c.getString("id"))) {
                JSONObject who = m.getString("from").equals("doc") ? doctor : patient;
                rows.put(new JSONObject().put("name", who == null ? "" : who.optString("name"))
                        .put("content", m.getString("content")).put("date", m.getString("date")));
            }
            return Backend.ok(rows).put("title", c.getString("title"));
        });

        // 医生: 按类别分页, 资料和价格 (没开的服务为 null), 评价分页, 关联
        b.on("patients/allDoctor", req -> MaterialRoutes.page(req, listed(db, req.param("category")), "暂无医生",
                d -> doctor(d).put("good_at", d.optString("good_at"))));
        b.on("patients/getServer", req -> {
            JSONObject d = certified(db, req.param("doc_id"));
            if (d == null) {
                return Backend.fail("医生不存在");
            }
            JSONObject info = new JSONObject(d, new String[] {"id", "name", "good_at", "avator", "hospital", "position", "department"});
            JSONObject prices = db.find("prices", "doc_id", d.getString("id"));
            for (String f : PRICES) {
                String price = prices == null ? "" : prices.optString(f);
                info.put(f, price.isEmpty() ? JSONObject.NULL : price);
            }
            return Backend.ok(new JSONArray().put(info)).put("code", follow(db, req) == null ? "0" : "1");
        });
        b.on("patients/evaluation", req -> {
            List<JSONObject> rows = new ArrayList<>(db.where("comments", "doc_id", req.param("doc_id")));
            rows.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
            return MaterialRoutes.page(req, rows, "暂无评价", c -> {
                JSONObject p = db.find("patients", "id", c.getString("pat_id"));
                String tel = p == null ? "" : p.optString("tel");
                return new JSONObject().put("id", c.getString("id"))
                        .put("tel", tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel)
                        .put("sex", p != null && p.optString("sex").equals("0") ? "男" : "女")
                        .put("date", c.getString("date").split(" ")[0])
                        .put("star", c.getString("star")).put("content", c.getString("content"));
            });
        });
        b.on("patients/associate", req -> {
            if (certified(db, req.param("doc_id")) == null || db.find("patients", "id", req.param("pat_id")) == null) {
                return Backend.fail("医生不存在");
            }
            if (follow(db, req) != null) {
                return Backend.fail("已关联该医生");
            }
            db.insert("follows", new JSONObject().put("pat_id", req.param("pat_id")).put("doc_id", req.param("doc_id"))
                    .put("date", Backend.now()));
            return Backend.ok("关联成功");
        });
        b.on("patients/cancelAssociate", req -> {
            JSONObject f = follow(db, req);
            if (f == null) {
                return Backend.fail("未关联该医生");
            }
            db.delete("follows", f);
            return Backend.ok("已取消关联");
        });

        // 余额和优惠券 (message 可用, isuse 已用, timeout 过期)
        b.on("patients/patientMoney", req -> {
            JSONObject p = db.find("patients", "id", req.param("pat_id"));
            return p == null ? Backend.fail("患者不存在") : Backend.ok(String.valueOf(money(p)));
        });
        b.on("patients/coupons", req -> {
            JSONArray usable = new JSONArray(), used = new JSONArray(), expired = new JSONArray();
            String now = Backend.now();
            for (JSONObject c : db.where("coupons", "pat_id", req.param("pat_id"))) {
                JSONObject row = new JSONObject(c, new String[] {"id", "value", "min_value", "start_date", "end_date"});
                (!c.optString("order_id").isEmpty() ? used : c.optString("end_date").compareTo(now) < 0 ? expired : usable).put(row);
            }
            return Backend.ok(usable).put("isuse", used).put("timeout", expired);
        });

        // 购买咨询
        b.on("patients/balcanePay", req -> {
            Purchase p = check(db, req);
            if (p.error != null) {
                return Backend.fail(p.error);
            }
            if (money(p.patient) < p.pay) {
                return Backend.fail("余额不足");
            }
            JSONObject order = order(db, p, "pending", "balance");
            p.patient.put("money", String.valueOf(money(p.patient) - p.pay));
            if (p.coupon != null) {
                p.coupon.put("order_id", order.getString("id"));
            }
            p.doctor.put("money", MyRoutes.number(p.doctor.optString("money")).add(BigDecimal.valueOf(p.pay))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            db.insert("wallet_logs", new JSONObject().put("doc_id", order.getString("doc_id")).put("pat_id", order.getString("pat_id"))
                    .put("date", order.getString("created")).put("remark", NAMES[p.kind] + "收入")
                    .put("type", "1").put("value", "+" + order.getString("price")));
            return Backend.ok(order.getString("id"));
        });
        b.on("patients/alipay", req -> {
            Purchase p = check(db, req);
            if (p.error != null) {
                return Backend.fail(p.error);
            }
            JSONObject order = order(db, p, "unpaid", "alipay");
            return new JSONObject().put("status", "1").put("title", NAMES[p.kind])
                    .put("describe", p.doctor.getString("name") + " " + NAMES[p.kind]).put("price", order.getString("price"))
                    .put("order_num", order.getString("id")).put("panter_id", "").put("sign", "");
        });
        b.on("patients/startOrder", req -> {
            Purchase p = check(db, req);
            if (p.error != null) {
                return Backend.fail(p.error);
            }
            order(db, p, "unpaid", "wechat");
            return Backend.fail("订单未支付");
        });
    }

    /** A purchase as checked: the refusal in error, or what is bought and what it costs. */
    static class Purchase {
        JSONObject doctor, patient, coupon;
        int kind, pay;
        String error;
    }

    static Purchase check(Db db, Backend.Req req) throws Exception {
        Purchase p = new Purchase();
        p.doctor = certified(db, req.param("doc_id"));
        p.patient = db.find("patients", "id", req.param("pat_id"));
        String pkg = req.param("package");
        p.kind = pkg.length() < 3 ? -1 : Arrays.asList(UNITS).indexOf(pkg.substring(pkg.length() - 3));
        JSONObject prices = db.find("prices", "doc_id", req.param("doc_id"));
        if (p.doctor == null || p.patient == null) {
            p.error = "医生或患者不存在";
            return p;
        }
        if (p.kind < 0 || prices == null || !prices.optString(PRICES[p.kind]).equals(pkg)) {
            p.error = "医生未开通该服务或价格已变更";
            return p;
        }
        int price = MyRoutes.number(pkg.substring(0, pkg.length() - 3)).intValue();
        p.pay = price;
        if (!req.param("coupons_id").isEmpty()) {
            p.coupon = db.find("coupons", "id", req.param("coupons_id"));
            if (p.coupon == null || !p.coupon.getString("pat_id").equals(p.patient.getString("id"))
                    || !p.coupon.optString("order_id").isEmpty() || p.coupon.optString("end_date").compareTo(Backend.now()) < 0) {
                p.error = "优惠券不可用";
                return p;
            }
            int min = MyRoutes.number(p.coupon.optString("min_value")).intValue();
            if (price < min) {
                p.error = "满" + min + "元才能使用该优惠券";
                return p;
            }
            p.pay = Math.max(0, price - MyRoutes.number(p.coupon.optString("value")).intValue());
        }
        if (!req.param("pay_money").equals(String.valueOf(p.pay))) {
            p.error = "支付金额有误";
        }
        return p;
    }

    static JSONObject order(Db db, Purchase p, String state, String payType) throws Exception {
        return db.insert("orders", new JSONObject().put("doc_id", p.doctor.getString("id")).put("pat_id", p.patient.getString("id"))
                .put("state", state).put("package", PACKAGES[p.kind]).put("price", p.pay + ".00")
                .put("created", Backend.now()).put("start_date", "").put("end_date", "")
                .put("pay_type", payType).put("coupons_id", p.coupon == null ? "" : p.coupon.getString("id")));
    }

    /** Certified doctors, of the category when one is given. */
    static List<JSONObject> listed(Db db, String category) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : db.where("doctors", "status", "1")) {
            if (category == null || d.optString("category").equals(category)) {
                rows.add(d);
            }
        }
        return rows;
    }

    static JSONObject certified(Db db, String id) {
        JSONObject d = db.find("doctors", "id", id);
        return d != null && d.optString("status").equals("1") ? d : null;
    }

    static JSONObject doctor(JSONObject d) throws Exception {
        return new JSONObject(d, new String[] {"id", "name", "avator", "hospital", "position"}).put("category", category(d));
    }

    static String category(JSONObject row) {
        int i = MyRoutes.number(row.optString("category")).intValue();
        return i >= 0 && i < CATEGORIES.length ? CATEGORIES[i] : "";
    }

    /** The doctor's mean star, 0 without comments. */
    static double stars(Db db, JSONObject doctor) {
        double sum = 0;
        List<JSONObject> comments = db.where("comments", "doc_id", doctor.optString("id"));
        for (JSONObject c : comments) {
            sum += c.optDouble("star");
        }
        return comments.isEmpty() ? 0 : sum / comments.size();
    }

    static JSONObject follow(Db db, Backend.Req req) {
        return db.find("follows", "pat_id", req.param("pat_id"), "doc_id", req.param("doc_id"));
    }

    static int money(JSONObject patient) {
        return MyRoutes.number(patient.optString("money")).intValue();
    }
}
