package com.zaltalor.slotworld;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the game's own analytics server, which is not rebuilt here. It listens on 127.0.0.1
 * on a free port under {@link #base()}; the app is pointed at it by its own Analytics preference,
 * set to {@link #analytics()} before the app starts.
 * <ul>
 * <li>POST {base}/build-analytics: the compliance answer for the campaign sent (success when there
 * is one), the game page, its own base path, a new user id and the caller's address.</li>
 * <li>POST {base}/update/{id}: keeps the page report and answers success, plus the oldest
 * notification queued for that user.</li>
 * <li>POST {base}/notify/{id}: queues a notification (Notify, Value, pixel) for that user.</li>
 * <li>GET {base}/pixel/...: counts the hit.</li>
 * </ul>
 */
public class StatsServer {
    private final HttpServer server;
    private final String gamePage;
    private int lastUser = 1000;
    private int pixelHits = 0;
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Map<String, Queue<Map<String, String>>> notifications = new HashMap<>();

    public StatsServer(String gamePage) throws IOException {
        this.gamePage = gamePage;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game/", this::handle);
        server.start();
    }

    public String base() {
        return String.format("http://127.0.0.1:%d/game", server.getAddress().getPort());
    }

    public String analytics() {
        return base() + "/build-analytics";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> reports(String user) {
        return new ArrayList<>(reports.getOrDefault(user, new ArrayList<>()));
    }

    public synchronized void notify(String user, Map<String, String> notification) {
        notifications.computeIfAbsent(user, key -> new ArrayDeque<>()).add(notification);
    }

    public synchronized int pixelHits() {
        return pixelHits;
    }

    private synchronized JsonObject answer(HttpExchange exchange, String[] path, Map<String, String> form) {
        JsonObject answer = new JsonObject();
        switch (path.length > 2 ? path[2] : "") {
            case "build-analytics":
                String campaign = form.getOrDefault("campaign", "");
                answer.addProperty("success", !campaign.isEmpty());
                answer.addProperty("game-page", gamePage);
                answer.addProperty("campaign", campaign);
                answer.addProperty("path", base());
                answer.addProperty("user", ++lastUser);
                answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                return answer;
            case "update":
                reports.computeIfAbsent(path[3], key -> new ArrayList<>()).add(form);
                answer.addProperty("success", true);
                Map<String, String> notification = notifications.getOrDefault(path[3], new ArrayDeque<>()).poll();
                if (notification != null) {
                    notification.forEach(answer::addProperty);
                }
                return answer;
            case "notify":
                notify(path[3], form);
                answer.addProperty("success", true);
                return answer;
            case "pixel":
                pixelHits++;
                answer.addProperty("success", true);
                return answer;
            default:
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        reply(exchange, answer(exchange, exchange.getRequestURI().getPath().split("/"), form(exchange)));
    }

    //The form fields of a request: its query string, or else its url-encoded body.
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String encoded = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            encoded = encoded != null ? encoded : body;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    //Sends the answer as JSON, or a 404 where there is none.
    static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] reply = (answer != null ? answer.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer != null ? 200 : 404, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
