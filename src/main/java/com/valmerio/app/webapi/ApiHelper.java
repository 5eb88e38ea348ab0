/*
 * Each call runs on a new thread of its own and posts the JSON body with fixed timeouts. A single
 * Handler on the main looper carries the outcome back, so the ApiCallBack methods run on the UI
 * thread. On success the caller gets onSuccess with its requestCode and then onComplete. Any
 * Exception, including an HTTP status of 400 or more, gives onError with the exception's message
 * and then onComplete. No state is kept between calls, so several requests can be in flight at
 * once, and their replies come back in the order their threads finish.
 */
package com.valmerio.app.webapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON-RPC request body to the server on a background thread and hands the reply body to the
 * callback on the UI thread, always after callService has returned.
 */
public class ApiHelper {

    /**
     * A callService ends in onSuccess or onError, depending on whether post returns or throws an
     * Exception, and onComplete follows in the same main-thread runnable, so a caller can hide its
     * wait dialog there.
     */
    public interface ApiCallBack {
        void onSuccess(String result, int requestCode);

        void onError(String error);

        void onComplete();
    }

    private final ApiCallBack callBack;
    /**
     * Bound to the main looper rather than the calling thread's, so the callbacks reach the UI
     * thread even when callService is called from a background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The context is the callers' screen; the reply goes back through callBack alone. */
    public ApiHelper(Context context, ApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns at once. requestCode is never sent to the server; it only comes back in onSuccess,
     * so one callback can tell several kinds of request apart.
     */
    public void callService(final String url, final String jsonBody, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking network work stays on this worker thread; reply is final so the
                    // posted runnable can capture it.
                    final String reply = post(url, jsonBody);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply, requestCode);
                            callBack.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null", so onError
                            // never receives null.
                            callBack.onError(String.valueOf(e.getMessage()));
                            callBack.onComplete();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends jsonBody as UTF-8 and reads the whole reply into memory. It throws on a connection
     * failure, a timeout or an error status, and the finally block disconnects on every path.
     */
    private static String post(String url, String jsonBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // 15 s to connect and 30 s for each read, so an unresponsive server ends in onError
            // instead of a thread that waits forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();
            // An error status becomes an exception that carries the code, so a 500 reply, for
            // example, reaches onError as "HTTP 500".
            if (connection.getResponseCode() >= 400) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. Each chunk is appended, so a reply longer
            // than 4096 bytes is read in full.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
