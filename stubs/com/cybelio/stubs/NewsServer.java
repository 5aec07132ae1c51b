package com.cybelio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's news back end, which can't be had. It keeps a view count per news id:
 * GET /news/{id} serves a plain page for that item, POST /news/{id}/view counts one view and
 * answers {"id":..,"view":..}. Run it with: java stubs/com/cybelio/stubs/NewsServer.java [port]
 */
public class NewsServer {

    public static final int DEFAULT_PORT = 8765;

    private static final Pattern PATH = Pattern.compile("/news/(\\d+)(/view)?");

    private final Map<Integer, Integer> views = new ConcurrentHashMap<>();
    private final HttpServer server;

    public NewsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new NewsServer(port).start();
        System.out.println("News server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getViews(int newsId) {
        return views.getOrDefault(newsId, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
        } else if (m.group(2) != null) {
            int id = Integer.parseInt(m.group(1));
            int count = views.merge(id, 1, Integer::sum);
            send(exchange, HttpURLConnection.HTTP_OK, "application/json", "{\"id\":" + id + ",\"view\":" + count + "}");
        } else {
            int id = Integer.parseInt(m.group(1));
            send(exchange, HttpURLConnection.HTTP_OK, "text/html", "<html><head><title>News " + id + "</title></head><body><h1>News "
                    + id + "</h1><p>Views: " + getViews(id) + "</p></body></html>");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
