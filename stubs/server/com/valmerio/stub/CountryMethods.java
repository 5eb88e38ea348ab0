/*
 * Part of the JSON-RPC server stand-in: the country list the app downloads on its first run (getCountries),
 * from the data file countries.json (English and Arabic names of each country).
 */
package com.valmerio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

final class CountryMethods {

    private CountryMethods() {
    }

    static void register(JsonRpcServer s) {
        s.method("getCountries", (request, store) -> {
            String language = request.getJSONObject("params").optString("language", "en");
            JSONArray all = new JSONArray(JsonRpcServer.data("countries.json"));
            JSONArray countries = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject country = all.getJSONObject(i);
                countries.put(new JSONObject().put("id", country.getString("id"))
                        .put("name", country.getString("ar".equals(language) ? "name_ar" : "name")));
            }
            return JsonRpcServer.reply(request, new JSONObject().put("countries", countries));
        });
    }
}
