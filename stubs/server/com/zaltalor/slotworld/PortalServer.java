package com.zaltalor.slotworld;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the registration portal's own server (api.portal.example), which is not rebuilt
 * here. It listens on 127.0.0.1 on a free port and answers POST
 * /bridge/registration.asmx/IsLoginNameAvailable with Available: a session id came with the
 * request and the login name is not taken.
 */
public class PortalServer {
    private final HttpServer server;
    private final Set<String> taken = new HashSet<>();

    public PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bridge/registration.asmx/IsLoginNameAvailable", exchange -> {
            Map<String, String> form = StatsServer.form(exchange);
            JsonObject answer = new JsonObject();
            synchronized (taken) {
                answer.addProperty("Available", !form.getOrDefault("sessionid", "").isEmpty()
                        && !taken.contains(form.get("loginName")));
            }
            StatsServer.reply(exchange, answer);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void take(String loginName) {
        synchronized (taken) {
            taken.add(loginName);
        }
    }
}
