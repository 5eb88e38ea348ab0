/*
 * Part of the JSON-RPC server stand-in: the methods of one area of the app. Accounts: registration (newPatient,
 * which also signs a returning take_control account in) and login (login), kept in the table "patients" (every field the app sends, plus id, token and name).
 */
package com.valmerio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class AccountMethods {

    private AccountMethods() {
    }

    static void register(JsonRpcServer s) {
        // params {"data": {email, password, first_name, last_name?, country_id, add_password, ...}}: stores a new
        // patient; the reply carries result.token and, where the app reads it, the patient's id as the top-level id.
        s.method("newPatient", (request, store) -> {
            JSONObject data = request.getJSONObject("params").getJSONObject("data");
            String email = data.optString("email");
            List<JSONObject> patients = store.table("patients");
            JSONObject patient = new JSONObject();
            synchronized (patients) {
                JSONObject known = email.isEmpty() ? null : byEmail(patients, email);
                // A repeat sign-in by take_control (the Facebook path) with the stored password gets its session.
                if (known != null && data.has("take_control")
                        && known.optString("password").equals(data.optString("password"))) {
                    return session(request, known);
                }
                if (email.isEmpty() || known != null) {
                    return JsonRpcServer.reply(request, new JSONObject().put("error", "E-mail already registered"));
                }
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    patient.put(key, data.get(key));
                }
                int id = 1;
                for (JSONObject other : patients) {
                    id = Math.max(id, other.getInt("id") + 1);
                }
                patient.put("id", id);
                patient.put("token", UUID.randomUUID().toString());
                patient.put("name", (data.optString("first_name") + " " + data.optString("last_name")).trim());
                patients.add(patient);
            }
            return session(request, patient);
        });
        // params {email, password (as stored)}: the patient's token, or result.error.
        s.method("login", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            List<JSONObject> patients = store.table("patients");
            JSONObject patient;
            synchronized (patients) {
                patient = byEmail(patients, params.optString("email"));
            }
            if (patient == null || !patient.optString("password").equals(params.optString("password"))) {
                return JsonRpcServer.reply(request, new JSONObject().put("error", "Wrong e-mail or password"));
            }
            return session(request, patient);
        });
    }

    private static JSONObject session(JSONObject request, JSONObject patient) throws JSONException {
        return JsonRpcServer.reply(request, new JSONObject().put("token", patient.getString("token")))
                .put("id", patient.getInt("id"));
    }

    private static JSONObject byEmail(List<JSONObject> patients, String email) {
        for (JSONObject patient : patients) {
            if (patient.optString("email").equalsIgnoreCase(email)) {
                return patient;
            }
        }
        return null;
    }
}
