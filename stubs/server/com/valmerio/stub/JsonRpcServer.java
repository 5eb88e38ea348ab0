/*
 * Stand-in for the app's JSON-RPC 2.0 server (Constants.SERVER_URL), which can't be had: a small working replacement
 * on 127.0.0.1, written from what the app sends and reads. It keeps what it is sent in a Store for the run of the
 * server and answers from that and from its own data files (stubs/server/data). Each area's methods are in a group
 * class (CountryMethods, AccountMethods, ...).
 */
package com.valmerio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JsonRpcServer {

    /** One JSON-RPC method: gets the whole request, returns the whole reply envelope. */
    public interface Handler {
        JSONObject handle(JSONObject request, Store store) throws Exception;
    }

    private final Map<String, Handler> methods = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpServer http;

    /** Starts a server with every method group on 127.0.0.1 and an ephemeral port. */
    public static JsonRpcServer start() throws IOException {
        JsonRpcServer server = new JsonRpcServer();
        CountryMethods.register(server);
        AccountMethods.register(server);
        PregnancyMethods.register(server);
        LabMethods.register(server);
        TrackerMethods.register(server);
        ProfileMethods.register(server);
        DoctorMethods.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/json-rpc/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** A reply envelope carrying result. */
    public static JSONObject reply(JSONObject request, Object result) throws JSONException {
        return new JSONObject().put("jsonrpc", "2.0").put("result", result).put("id", request.opt("id"));
    }

    /** A JSON-RPC error envelope. */
    public static JSONObject error(JSONObject request, String message) throws JSONException {
        return new JSONObject().put("jsonrpc", "2.0")
                .put("error", new JSONObject().put("code", -32000).put("message", message))
                .put("id", request.opt("id"));
    }

    /** The text of a data file under stubs/server/data. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "server", "data", name)), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        JSONObject request = new JSONObject();
        try {
            request = new JSONObject(read(exchange.getRequestBody()));
            Handler handler = methods.get(request.optString("method"));
            if (handler == null) {
                reply = new JSONObject().put("jsonrpc", "2.0")
                        .put("error", new JSONObject().put("code", -32601).put("message", "Method not found"))
                        .put("id", request.opt("id"));
            } else {
                reply = handler.handle(request, store);
            }
        } catch (Exception e) {
            try {
                reply = new JSONObject().put("jsonrpc", "2.0")
                        .put("error", new JSONObject().put("code", -32602).put("message", String.valueOf(e.getMessage())))
                        .put("id", request.opt("id"));
            } catch (JSONException impossible) {
                throw new IOException(impossible);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        return body.toString(StandardCharsets.UTF_8.name());
    }
}
