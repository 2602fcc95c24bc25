/*
 * In-process HTTP server that receives every http request the app makes, since http.proxyHost
 * points here; each request arrives with its URL's path. Bodies of non-GET requests are kept by
 * path in received. answers holds canned bodies by path, and status sets the code for every reply
 * except a GET with no canned answer. Both maps are concurrent because server threads write while
 * the test thread reads.
 */
package com.example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's hosts on loopback: http.proxyHost sends every http URL here. GET answers, other methods are kept. */
public class Loopback {
    public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    public final Map<String, byte[]> received = new ConcurrentHashMap<>();
    public int status = 200;
    private final HttpServer server;

    public Loopback() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for http.proxyPort.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!exchange.getRequestMethod().equals("GET")) {
                received.put(path, body);
            }
            byte[] answer = answers.get(path);
            // A GET without an answer gets 404; otherwise status applies, so a PUT under status
            // 500 is still stored but answered with 500.
            int code = answer == null && exchange.getRequestMethod().equals("GET") ? 404 : status;
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(code, answer == null ? -1 : answer.length);
            if (answer != null) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        // Only the host is cleared; without it, the leftover port setting has no effect.
        System.clearProperty("http.proxyHost");
    }
}
