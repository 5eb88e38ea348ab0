/*
 * Part of the JSON-RPC server stand-in: the fetal movement (kick counter) sessions the app sends
 * (saveFetalMovement).
 */
package com.valmerio.stub;

import org.json.JSONObject;

import java.util.List;

final class TrackerMethods {

    private TrackerMethods() {
    }

    static void register(JsonRpcServer s) {
        // Stores params.data (patient_id, pregnancy_id, date, number_of_movement) for the patient of
        // params.token under a new fetal_movement_id; the app sends "0" for a new session.
        s.method("saveFetalMovement", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            JSONObject patient = store.patientByToken(params.optString("token", null));
            if (patient == null) {
                return JsonRpcServer.error(request, "Invalid token");
            }
            List<JSONObject> rows = store.table("fetal_movements");
            JSONObject row = new JSONObject(params.getJSONObject("data").toString()).put("patient", patient.opt("id"));
            synchronized (rows) {
                row.put("fetal_movement_id", String.valueOf(rows.size() + 1));
                rows.add(row);
            }
            return JsonRpcServer.reply(request, new JSONObject().put("fetal_movement_id", row.getString("fetal_movement_id")));
        });
    }
}
