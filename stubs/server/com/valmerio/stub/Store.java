/*
 * Part of the JSON-RPC server stand-in: what the server is sent, kept in memory for the run of the server.
 */
package com.valmerio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();

    /** The rows of a table, created empty on first use. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** The stored patient whose token this is, or null. */
    public JSONObject patientByToken(String token) {
        if (token == null) {
            return null;
        }
        List<JSONObject> patients = table("patients");
        synchronized (patients) {
            for (JSONObject patient : patients) {
                if (token.equals(patient.optString("token", null))) {
                    return patient;
                }
            }
        }
        return null;
    }

    /** Writes every table to a file, so that a later run of the server can go on from it. */
    public void save(Path file) throws IOException, JSONException {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, List<JSONObject>> table : tables.entrySet()) {
            synchronized (table.getValue()) {
                all.put(table.getKey(), new JSONArray(table.getValue()));
            }
        }
        Files.write(file, all.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the tables a former run saved. */
    public void load(Path file) throws IOException, JSONException {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray rows = all.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                table(name).add(rows.getJSONObject(i));
            }
        }
    }
}
