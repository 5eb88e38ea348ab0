/*
 * Part of the JSON-RPC server stand-in: the methods of one area of the app. Stands in for the server's health status
 * and pregnancy methods (syncHealthStatus, savePregnancy, getLastPregnancy) that FragmentHealthStatus1 calls: it keeps
 * each patient's health answers in table "health_status" and the pregnancies in table "pregnancies".
 */
package com.valmerio.stub;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class PregnancyMethods {

    private PregnancyMethods() {
    }

    static void register(JsonRpcServer s) {
        // params {token, data {gravida, parity, first_day_last_period?, expected_delivery_date?, blood_pressure,
        // diabetes, first_baby}}: one row per patient, replaced on each sync.
        s.method("syncHealthStatus", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            JSONObject patient = store.patientByToken(params.optString("token", null));
            if (patient == null) {
                return JsonRpcServer.error(request, "Invalid token");
            }
            JSONObject row = new JSONObject(params.getJSONObject("data").toString())
                    .put("patient_id", patient.get("id").toString());
            List<JSONObject> rows = store.table("health_status");
            synchronized (rows) {
                rows.removeIf(r -> r.optString("patient_id").equals(row.optString("patient_id")));
                rows.add(row);
            }
            return JsonRpcServer.reply(request, new JSONObject().put("result", true));
        });

        // params {token, data {patient_id, pregnancy_id ("0" = new), pregnancy_number, first_visit_date,
        // expected_delivery_place, expected_delivery_date?, expected_delivery_mode, important_notes}}.
        s.method("savePregnancy", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            JSONObject data = params.getJSONObject("data");
            String patientId = ownPatientId(store, params);
            if (patientId == null) {
                return JsonRpcServer.error(request, "Unknown patient");
            }
            List<JSONObject> pregnancies = store.table("pregnancies");
            synchronized (pregnancies) {
                JSONObject pregnancy = null;
                for (JSONObject p : pregnancies) {
                    if (p.getString("pregnancy_id").equals(data.optString("pregnancy_id"))
                            && p.getString("patient_id").equals(patientId)) {
                        pregnancy = p;
                    }
                }
                if (pregnancy == null) {
                    if (!"0".equals(data.optString("pregnancy_id", "0"))) {
                        return JsonRpcServer.error(request, "Unknown pregnancy");
                    }
                    pregnancy = new JSONObject().put("pregnancy_id", String.valueOf(pregnancies.size() + 1));
                    pregnancies.add(pregnancy);
                }
                pregnancy.put("patient_id", patientId);
                for (String key : new String[]{"pregnancy_number", "first_visit_date", "expected_delivery_place",
                        "expected_delivery_date", "expected_delivery_mode", "important_notes"}) {
                    pregnancy.put(key, data.opt(key));
                }
                return JsonRpcServer.reply(request, new JSONObject().put("result", true)
                        .put("pregnancy_id", pregnancy.getString("pregnancy_id")));
            }
        });

        // params {token, data {patient_id}}: the patient's last saved pregnancy, dates as date objects
        // {date, timezone_type, timezone} (null when not a yyyy-MM-dd date).
        s.method("getLastPregnancy", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            String patientId = ownPatientId(store, params);
            if (patientId == null) {
                return JsonRpcServer.error(request, "Unknown patient");
            }
            JSONObject last = null;
            List<JSONObject> pregnancies = store.table("pregnancies");
            synchronized (pregnancies) {
                for (JSONObject p : pregnancies) {
                    if (p.getString("patient_id").equals(patientId)) {
                        last = p;
                    }
                }
            }
            if (last == null) {
                return JsonRpcServer.error(request, "No pregnancy");
            }
            JSONObject pregnancy = new JSONObject()
                    .put("pregnancy_id", last.getString("pregnancy_id"))
                    .put("patient_id", patientId)
                    .put("pregnancy_number", last.optString("pregnancy_number"))
                    .put("first_visit_date", date(last.optString("first_visit_date")))
                    .put("expected_delivery_place", last.optString("expected_delivery_place"))
                    .put("expected_delivery_date", date(last.optString("expected_delivery_date")))
                    .put("expected_delivery_mode", last.optString("expected_delivery_mode"))
                    .put("important_notes", last.optString("important_notes"));
            return JsonRpcServer.reply(request, new JSONObject().put("pregnancy", pregnancy));
        });
    }

    /** data.patient_id when it is the id of the patient whose token was sent, else null. */
    private static String ownPatientId(Store store, JSONObject params) throws Exception {
        JSONObject patient = store.patientByToken(params.optString("token", null));
        String patientId = params.getJSONObject("data").optString("patient_id");
        return patient != null && patient.get("id").toString().equals(patientId) ? patientId : null;
    }

    private static Object date(String value) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000000", Locale.US);
        day.setLenient(false);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        full.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new JSONObject().put("date", full.format(day.parse(value)))
                    .put("timezone_type", 3).put("timezone", "UTC");
        } catch (ParseException e) {
            return JSONObject.NULL;
        }
    }
}
