/*
 * Part of the JSON-RPC server stand-in: doctor visits and ultrasound tests the app sends (saveVisit,
 * saveUltrasound), and the doctor search (getSearchCountries, getSearchCities, searchDoctorList) over the
 * countries, cities and doctors of the data file doctors.json (invented names).
 */
package com.valmerio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

final class DoctorMethods {

    private DoctorMethods() {
    }

    static void register(JsonRpcServer s) {
        s.method("saveVisit", (request, store) -> save(request, store, "visits", "visit_id"));
        s.method("saveUltrasound", (request, store) -> save(request, store, "ultrasounds", "ultrasound_id"));

        // The app reads the countries under "cities", each with "name" and "country_id".
        s.method("getSearchCountries", (request, store) -> {
            JSONArray countries = doctors().getJSONArray("countries");
            return JsonRpcServer.reply(request, new JSONObject().put("cities", countries));
        });

        s.method("getSearchCities", (request, store) -> {
            String countryId = request.getJSONObject("params").get("country_id").toString();
            JSONArray all = doctors().getJSONArray("cities");
            JSONArray cities = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject city = all.getJSONObject(i);
                if (countryId.equals(city.getString("country_id"))) {
                    cities.put(new JSONObject().put("name", city.getString("name")).put("city_id", city.getString("city_id")));
                }
            }
            return JsonRpcServer.reply(request, new JSONObject().put("cities", cities));
        });

        // Doctors whose name holds the given text (any case); a country or city id narrows the search
        // unless it is absent, empty or "0".
        s.method("searchDoctorList", (request, store) -> {
            JSONObject params = request.getJSONObject("params");
            String name = params.optString("name", "").trim().toLowerCase(Locale.ROOT);
            String countryId = params.optString("country_id", "");
            String cityId = params.optString("city_id", "");
            JSONObject data = doctors();
            JSONArray doctors = data.getJSONArray("doctors");
            JSONArray found = new JSONArray();
            for (int i = 0; i < doctors.length(); i++) {
                JSONObject doctor = doctors.getJSONObject(i);
                JSONObject city = find(data.getJSONArray("cities"), "city_id", doctor.getString("city_id"));
                JSONObject country = find(data.getJSONArray("countries"), "country_id", city.getString("country_id"));
                if (!doctor.getString("name").toLowerCase(Locale.ROOT).contains(name)
                        || !matches(countryId, country.getString("country_id"))
                        || !matches(cityId, city.getString("city_id"))) {
                    continue;
                }
                found.put(new JSONObject().put("id", doctor.getString("id")).put("name", doctor.getString("name"))
                        .put("speciality", doctor.getString("speciality")).put("phone", doctor.getString("phone"))
                        .put("country_id", country.getString("country_id")).put("city_id", city.getString("city_id"))
                        .put("country", country.getString("name")).put("city", city.getString("name")));
            }
            return JsonRpcServer.reply(request, new JSONObject().put("result", found));
        });
    }

    /** Stores params.data for the patient of params.token under a new id; a visit_id/ultrasound_id of "0" means new. */
    private static JSONObject save(JSONObject request, Store store, String table, String idKey) throws Exception {
        JSONObject params = request.getJSONObject("params");
        JSONObject patient = store.patientByToken(params.optString("token", null));
        if (patient == null) {
            return JsonRpcServer.error(request, "Invalid token");
        }
        JSONObject data = params.getJSONObject("data");
        List<JSONObject> rows = store.table(table);
        JSONObject row = new JSONObject(data.toString()).put("patient", patient.opt("id"));
        synchronized (rows) {
            row.put(idKey, String.valueOf(rows.size() + 1));
            rows.add(row);
        }
        return JsonRpcServer.reply(request, new JSONObject().put(idKey, row.getString(idKey)));
    }

    private static boolean matches(String wanted, String actual) {
        return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(actual);
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        throw new IllegalStateException("doctors.json: no " + key + " " + value);
    }

    private static JSONObject doctors() throws Exception {
        return new JSONObject(JsonRpcServer.data("doctors.json"));
    }
}
