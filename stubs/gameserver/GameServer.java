/*
 * Stand-in for the game's server (dispatcher and pay notification), which is not rebuilt.
 * Bound to 127.0.0.1 on a free port: GET /dispatcher.jsp answers the game URL on this server and keeps
 * each query, POST /partner/ddg/notify.do answers 200 and keeps each body for whoever started the server.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /** the queries of the dispatcher's GETs, in order */
    public final List<String> dispatcherQueries = new CopyOnWriteArrayList<>();
    /** the bodies posted to notify.do, in order */
    public final List<String> notifications = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dispatcher.jsp", exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "");
                return;
            }
            dispatcherQueries.add(exchange.getRequestURI().getQuery());
            answer(exchange, 200, "{\"success\":true,\"url\":\"" + getBaseUrl() + "/partner/ddg/game.do\"}");
        });
        server.createContext("/partner/ddg/notify.do", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "");
                return;
            }
            notifications.add(read(exchange.getRequestBody()));
            answer(exchange, 200, "{\"success\":true}");
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getDispatcherUrl() {
        return getBaseUrl() + "/dispatcher.jsp";
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
