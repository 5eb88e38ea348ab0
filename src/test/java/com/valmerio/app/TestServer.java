package com.valmerio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valmerio.app.util.Constants;
import com.valmerio.stub.JsonRpcServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The JSON-RPC server stand-in for tests: started once, on 127.0.0.1, and applied to Constants.SERVER_URL through the
 * setting valmerio.server.url, as the start command does.
 */
public final class TestServer {

    private static JsonRpcServer server;

    private TestServer() {
    }

    /** Starts the server if it isn't running and points the app at it. */
    public static synchronized JsonRpcServer start() throws Exception {
        if (server == null) {
            server = JsonRpcServer.start();
        }
        System.setProperty("valmerio.server.url", server.url());
        Constants.SERVER_URL = System.getProperty("valmerio.server.url");
        return server;
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * A registered, logged-in user: the patient stored in the server and the preferences the sign-up screens write
     * (token, loginEmail, login, UserId) plus the patient_id that getPatient stores.
     */
    public static JSONObject logIn(String email) throws Exception {
        JsonRpcServer running = start();
        int id = running.store().table("patients").size() + 1;
        JSONObject patient = new JSONObject().put("id", id).put("token", "token-" + id).put("email", email)
                .put("first_name", "Test").put("last_name", "User").put("country_id", "1");
        running.store().table("patients").add(patient);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("token", "token-" + id).putString("loginEmail", email).putBoolean("login", true)
                .putInt("UserId", id).putString(Constants.USER_PATIENT_ID, String.valueOf(id)).commit();
        return patient;
    }
}
