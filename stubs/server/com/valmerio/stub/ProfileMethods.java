/*
 * Part of the JSON-RPC server stand-in: the patient profile (getPatient, read by the profile and the pregnancy
 * question screens; updatePatient, sent by the profile edit screen). Patients are the rows of table "patients"
 * that newPatient stores.
 */
package com.valmerio.stub;

import org.json.JSONObject;

final class ProfileMethods {

    /** The profile fields the app reads and edits. */
    private static final String[] FIELDS = {"first_name", "middle_name", "last_name", "id_number", "age", "phone",
            "country_id", "city_id", "address_line", "email", "reset_token_created", "add_password", "take_control"};

    /** The fields updatePatient may change. */
    private static final String[] EDITABLE = {"first_name", "middle_name", "last_name", "id_number", "age", "phone",
            "address_line", "email", "country_id", "city_id"};

    private ProfileMethods() {
    }

    static void register(JsonRpcServer s) {
        s.method("getPatient", (request, store) -> {
            JSONObject patient = store.patientByToken(request.getJSONObject("params").optString("token"));
            if (patient == null) {
                return JsonRpcServer.error(request, "Invalid token");
            }
            return JsonRpcServer.reply(request, new JSONObject().put("patient", new JSONObject().put("patient", view(patient))));
        });
        s.method("updatePatient", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            JSONObject patient = store.patientByToken(params.optString("token"));
            if (patient == null) {
                return JsonRpcServer.error(request, "Invalid token");
            }
            JSONObject data = params.getJSONObject("data");
            synchronized (patient) {
                for (String field : EDITABLE) {
                    if (data.has(field)) {
                        patient.put(field, data.getString(field));
                    }
                }
            }
            return JsonRpcServer.reply(request, new JSONObject().put("patient", new JSONObject().put("patient", view(patient))));
        });
    }

    /** The patient as the app reads it: every field present (empty when never given), patient_id = the row's id. */
    private static JSONObject view(JSONObject patient) throws Exception {
        JSONObject view = new JSONObject().put("patient_id", String.valueOf(patient.opt("id")));
        synchronized (patient) {
            for (String field : FIELDS) {
                view.put(field, patient.has(field) ? String.valueOf(patient.get(field)) : "");
            }
            if (!patient.has("first_name") && patient.has("name")) {
                view.put("first_name", patient.getString("name"));
            }
        }
        return view;
    }
}
