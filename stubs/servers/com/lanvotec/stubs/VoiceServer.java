/*
 * Runs a loopback JDK HttpServer whose JSON routes share answer: a wrong Authorization gives 401,
 * while a body that fails to parse, is not an object or makes the route return null gives 400 with
 * no body, and anything else gives 200 with the route's object. Registrations sit in an in-memory
 * map under the instance lock, so login succeeds only after a register on the same instance. Any
 * path under call/ gets fixed HTML with no key check.
 */
package com.lanvotec.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the voice service that teachers' calls go through, which can't be reached from
 * here. account/register keeps a device (username and its push token); account/login answers a
 * registered user's call page. Both refuse a request whose Authorization is not the key this
 * stand-in was given, and a malformed body.
 */
public final class VoiceServer {

    private final HttpServer server;
    private final String apiKey;
    private final Map<String, String> devices = new HashMap<>();
    private int registrations;

    public VoiceServer(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/account/register", exchange -> answer(exchange, this::register));
        server.createContext("/v1/account/login", exchange -> answer(exchange, this::login));
        server.createContext("/v1/call/", this::callPage);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address that the app's voice setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    /** The push token registered for a user, or null. */
    public synchronized String device(String username) {
        return devices.get(username);
    }

    /** How many registrations were accepted. */
    public synchronized int registrations() {
        return registrations;
    }

    private synchronized JsonObject register(JsonObject body) {
        String username = text(body, "username");
        String token = text(body, "connectionData");
        if (username.isEmpty() || token.isEmpty()) {
            return null;
        }
        devices.put(username, token);
        registrations++;
        JsonObject answer = new JsonObject();
        answer.addProperty("username", username);
        answer.addProperty("registered", true);
        return answer;
    }

    private synchronized JsonObject login(JsonObject body) {
        String username = text(body, "username");
        if (!devices.containsKey(username)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", UUID.randomUUID().toString());
        answer.addProperty("rtcUrl", url() + "call/" + username);
        answer.addProperty("serviceUrl", url());
        return answer;
    }

    private interface Route {
        JsonObject apply(JsonObject body);
    }

    private void answer(HttpExchange exchange, Route route) throws IOException {
        JsonObject answer = null;
        int status = 401;
        if (apiKey.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 400;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement body = JsonParser.parseReader(reader);
                answer = body.isJsonObject() ? route.apply(body.getAsJsonObject()) : null;
            } catch (RuntimeException malformed) {
                answer = null;
            }
        }
        send(exchange, answer == null ? status : 200, answer == null ? "" : answer.toString(), "application/json");
    }

    private void callPage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "<html><body><h1>Teacher call</h1></body></html>", "text/html");
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
