/*
 * The server replacement's certification and profile paths: the pickers' lists (areas,
 * hospitals, departments), the certification form, the good-at text and the avatar. What they
 * store goes on the doctor's row in the doctors table.
 */
package com.telvemex.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CertRoutes {

    public static void register(Backend b) {
        // The districts under the given area, their hospitals, and all departments.
        b.on("Doctor/doctorArea", req -> {
            JSONObject reply = Backend.ok("");
            List<JSONObject> area = b.db.where("areas", "pid", req.param("area_id"));
            Set<String> ids = new HashSet<>();
            for (JSONObject row : area) {
                ids.add(row.getString("id"));
            }
            List<JSONObject> hospital = new ArrayList<>();
            for (JSONObject row : b.db.table("hospitals")) {
                if (ids.contains(row.getString("pid"))) {
                    hospital.add(row);
                }
            }
            reply.put("area", Db.array(area));
            reply.put("hospital", Db.array(hospital));
            reply.put("department", Db.array(b.db.table("departments")));
            return reply;
        });
        b.on("Doctor/getCertified", req -> {
            JSONObject reply = Backend.fail("");
            JSONObject doctor = b.db.find("doctors", "id", req.param("doc_id"));
            if (doctor == null) {
                return reply.put("message", "医生不存在");
            }
            if (req.param("name").trim().isEmpty()) {
                return reply.put("message", "请填写姓名");
            }
            // picked ids -> names, as the doctor's row keeps them
            String[][] picks = {{"areas", "city", "area"}, {"hospitals", "hospital", "hospital"},
                    {"departments", "department", "department"}};
            JSONObject found = new JSONObject();
            for (String[] pick : picks) {
                JSONObject row = b.db.find(pick[0], "id", req.param(pick[1]));
                if (row == null) {
                    return reply.put("message", "请选择" + pick[2]);
                }
                found.put(pick[2], row.getString("name"));
            }
            String cert = req.param("certification_one");
            String cert2 = req.param("certification_two");
            if (QiniuRoutes.url(b, req, cert).isEmpty() || !cert2.isEmpty() && QiniuRoutes.url(b, req, cert2).isEmpty()) {
                return reply.put("message", "请上传认证图片");
            }
            String avator = QiniuRoutes.url(b, req, req.param("avator"));
            if (!avator.isEmpty()) {
                doctor.put("avator", avator);
            }
            for (String field : new String[] {"area", "hospital", "department"}) {
                doctor.put(field, found.getString(field));
            }
            for (String field : new String[] {"name", "position", "good_at", "category_info", "certification_one", "certification_two"}) {
                doctor.put(field, req.param(field));
            }
            doctor.put("status", "1");
            return reply.put("status", "1").put("message", "提交成功").put("avator", doctor.getString("avator"));
        });
        b.on("Doctor/setInfo", req -> {
            JSONObject doctor = b.db.find("doctors", "id", req.param("doc_id"));
            if (doctor == null) {
                return Backend.fail("医生不存在");
            }
            doctor.put("good_at", req.param("good_at"));
            return Backend.ok("修改成功");
        });
        // The avatar (an uploaded key) and, when given, the name, birth year and sex (1 or 2).
        b.on("patients/patientsSet", req -> {
            JSONObject doctor = b.db.find("doctors", "id", req.param("doc_id"));
            String avator = QiniuRoutes.url(b, req, req.param("avator"));
            if (doctor == null || avator.isEmpty()) {
                return Backend.fail(doctor == null ? "医生不存在" : "头像上传失败");
            }
            doctor.put("avator", avator);
            for (String field : new String[] {"name", "birthday"}) {
                if (!req.param(field).isEmpty()) {
                    doctor.put(field, req.param(field));
                }
            }
            if (req.param("sex").matches("[12]")) {
                doctor.put("sex", req.param("sex"));
            }
            return Backend.ok(avator);
        });
    }
}
