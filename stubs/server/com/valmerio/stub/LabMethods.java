/*
 * Part of the JSON-RPC server stand-in: the lab test results the app sends (saveTest), kept in the table "tests",
 * one row per saved test (the patient's id, the form's data as sent and the test_id given here).
 */
package com.valmerio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class LabMethods {

    private LabMethods() {
    }

    static void register(JsonRpcServer s) {
        s.method("saveTest", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            JSONObject patient = store.patientByToken(params.optString("token", null));
            if (patient == null) {
                return JsonRpcServer.error(request, "Invalid token");
            }
            JSONObject data = params.optJSONObject("data");
            JSONArray values = data == null ? null : data.optJSONArray("values");
            if (values == null || data.optString("test_type_id").isEmpty() || data.optString("date").isEmpty()) {
                return JsonRpcServer.error(request, "Missing test data");
            }
            for (int i = 0; i < values.length(); i++) {
                if (values.getJSONObject(i).optString("value_type_id").isEmpty()) {
                    return JsonRpcServer.error(request, "Missing value_type_id");
                }
            }
            List<JSONObject> tests = store.table("tests");
            JSONObject test;
            synchronized (tests) {
                test = new JSONObject(data.toString()).put("test_id", String.valueOf(tests.size() + 1))
                        .put("patient", patient.opt("id"));
                tests.add(test);
            }
            return JsonRpcServer.reply(request, new JSONObject().put("test_id", test.getString("test_id")));
        });
    }
}
