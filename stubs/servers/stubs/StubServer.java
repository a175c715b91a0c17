// Base of the in-process stand-ins for the servers the app talks to (see README).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A JDK HttpServer on a free port of this machine. Starting it points the app's address setting
 * (a system property) at it; each call is answered from the path's last part and the query and
 * form fields it was sent.
 */
public abstract class StubServer {

    protected static final Gson gson = new Gson();

    private final HttpServer server;

    protected StubServer(String setting) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = new HashMap<>();
            read(exchange.getRequestURI().getRawQuery(), fields);
            read(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            answer(exchange, path.substring(path.lastIndexOf('/') + 1), fields);
            exchange.close();
        });
        server.start();
        System.setProperty(setting, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract void answer(HttpExchange exchange, String call, Map<String, String> fields) throws IOException;

    /** Sends a String as it is, anything else as JSON. */
    protected static void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void read(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }
}
