/*
 * Server replacement, My tab: the doctor's header (doctors), the wallet (doctors.money and the
 * table wallet_logs), withdrawals, service prices (prices, one row a doctor), accepting
 * consultations and the message sound (doctor_settings), the app's latest version (versions)
 * and feedback (opinions).
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyRoutes {

    /** Allowed price ranges "min~max" (yuan): once, week, month. */
    static final String ONCE = "10~200", WEEK = "50~1000", MONTH = "100~3000";
    static final String[] PAY_TYPES = {"余额", "支付宝", "微信"};
    static final int LOG_PAGE = 10;

    public static void register(Backend b) {
        Db db = b.db;

        // 个人中心: 认证通过("1")时给资料和收入, 未通过("2")可重新提交, 其余("0")审核中
        b.on("Doctor/doctorInfo", req -> {
            JSONObject d = db.find("doctors", "id", req.param("doc_id"));
            if (d == null) {
                return Backend.fail("医生不存在");
            }
            String status = d.optString("status");
            if (status.equals("2") || d.optString("certification_one").isEmpty() && !status.equals("1")) {
                String reason = d.optString("reason");
                return Backend.reply("2", reason.isEmpty() ? "您还没有通过认证,请提交认证资料" : "认证未通过: " + reason);
            }
            if (!status.equals("1")) {
                return Backend.fail("认证资料审核中,请耐心等待");
            }
            BigDecimal income = BigDecimal.ZERO;
            Set<String> patients = new HashSet<>();
            for (JSONObject log : db.where("wallet_logs", "doc_id", d.getString("id"))) {
                if (log.optString("type").equals("1")) {
                    income = income.add(new BigDecimal(log.getString("value")));
                    patients.add(log.optString("pat_id"));
                }
            }
            JSONObject info = new JSONObject().put("status", "1");
            for (String f : new String[] {"name", "avator", "area", "hospital", "department", "position", "good_at", "reason"}) {
                info.put(f, d.optString(f));
            }
            return Backend.ok(info).put("count", String.valueOf(patients.size())).put("value", income.setScale(2, RoundingMode.HALF_UP).toPlainString());
        });

        // 钱包: message 是余额, value 是可提现金额
        b.on("Doctor/doctorMoney", req -> {
            JSONObject d = db.find("doctors", "id", req.param("doc_id"));
            return d == null ? Backend.fail("医生不存在") : Backend.ok(money(d)).put("value", money(d));
        });
        b.on("Doctor/doctorLog", req -> {
            List<JSONObject> logs = new ArrayList<>(db.where("wallet_logs", "doc_id", req.param("doc_id")));
            logs.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
            int page = Math.max(1, number(req.param("page")).intValue());
            JSONArray list = new JSONArray();
            for (JSONObject log : Db.page(logs, page, LOG_PAGE)) {
                JSONObject row = new JSONObject();
                for (String f : new String[] {"id", "doc_id", "date", "remark", "type", "value"}) {
                    row.put(f, log.optString(f));
                }
                list.put(row);
            }
            return Backend.ok(list).put("page", page * LOG_PAGE < logs.size() ? String.valueOf(page + 1) : "");
        });
        b.on("Doctor/withdrawal", req -> {
            JSONObject d = db.find("doctors", "id", req.param("doc_id"));
            BigDecimal value = number(req.param("value"));
            int type = Arrays.asList("0", "1", "2").indexOf(req.param("type"));
            if (d == null) {
                return Backend.fail("医生不存在");
            }
            if (type < 0 || type >= PAY_TYPES.length) {
                return Backend.fail("请选择提现方式");
            }
            if (req.param("account").trim().isEmpty()) {
                return Backend.fail("请输入提现账号");
            }
            if (value.signum() <= 0 || value.stripTrailingZeros().scale() > 2) {
                return Backend.fail("请输入正确的提现金额");
            }
            BigDecimal balance = new BigDecimal(money(d));
            if (value.compareTo(balance) > 0) {
                return Backend.fail("提现金额不能超过余额" + money(d) + "元");
            }
            d.put("money", balance.subtract(value).toPlainString());
            db.insert("wallet_logs", new JSONObject().put("doc_id", d.getString("id")).put("date", Backend.now())
                    .put("remark", "提现到" + PAY_TYPES[type] + " " + req.param("account").trim())
                    .put("type", "2").put("value", "-" + value.setScale(2, RoundingMode.DOWN).toPlainString()));
            return Backend.ok("提现申请已提交");
        });

        // 定价: 价格带单位("30元/次"), 没开的服务是 ""; message 是对象的 JSON 文本
        b.on("Doctor/getPricing", req -> {
            JSONObject p = db.find("prices", "doc_id", req.param("doc_id"));
            JSONObject m = new JSONObject().put("once", ONCE).put("week", WEEK).put("month", MONTH);
            for (String f : new String[] {"one_time", "one_week", "one_month"}) {
                m.put(f, p == null ? "" : p.optString(f));
            }
            return Backend.ok(m.toString());
        });
        b.on("Doctor/pricing", req -> {
            if (db.find("doctors", "id", req.param("doc_id")) == null) {
                return Backend.fail("医生不存在");
            }
            JSONObject p = db.find("prices", "doc_id", req.param("doc_id"));
            if (p == null) {
                p = db.insert("prices", new JSONObject().put("doc_id", req.param("doc_id")));
            }
            for (String f : new String[] {"one_time", "one_week", "one_month"}) {
                p.put(f, req.param(f));
            }
            return Backend.ok("定价已保存");
        });

        // 接诊和消息提示音: "1" 开, "0" 关; 没有设置时都开着
        b.on("doctor/openCooperation", req ->
                Backend.ok(new JSONObject().put("type", settings(db, req.param("doc_id")).getString("cooperation"))));
        b.on("doctor/setCooperation", req -> {
            String type = req.param("type").equals("1") ? "1" : "0";
            settings(db, req.param("doc_id")).put("cooperation", type);
            return Backend.ok(type.equals("1") ? "已开启接诊" : "已关闭接诊");
        });
        b.on("Doctor/showSound", req -> Backend.ok(settings(db, req.param("doc_id")).getString("sound")));
        b.on("Doctor/sound", req -> {
            settings(db, req.param("doc_id")).put("sound", req.param("sound").equals("1") ? "1" : "0");
            return Backend.ok("设置成功");
        });

        // 最新版本(type "1" 医生端); url 是安装包地址
        b.on("Doctor/getVersion", req -> {
            JSONObject v = db.find("versions", "type", req.param("type"));
            if (v == null) {
                return Backend.fail("没有版本信息");
            }
            JSONObject m = new JSONObject().put("version", v.getString("version"))
                    .put("is_update", v.getString("is_update")).put("content", v.getString("content"));
            return Backend.ok(m).put("url", req.base + v.getString("url"));
        });

        b.on("Doctor/doctorOpinions", req -> {
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                return Backend.fail("请填写反馈内容");
            }
            db.insert("opinions", new JSONObject().put("doc_id", req.param("doc_id")).put("content", content).put("date", Backend.now()));
            return Backend.ok("感谢您的反馈,我们会尽快处理");
        });
    }

    static String money(JSONObject doctor) {
        return number(doctor.optString("money")).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static JSONObject settings(Db db, String docId) throws Exception {
        JSONObject s = db.find("doctor_settings", "doc_id", docId);
        return s != null ? s : db.insert("doctor_settings", new JSONObject().put("doc_id", docId).put("cooperation", "1").put("sound", "1"));
    }
}
