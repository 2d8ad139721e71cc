package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on loopback,
 * with in-memory state, that implements the endpoints the app calls. The app reaches it through
 * the "torroto.backend" setting that com.torroto.volley.VolleySingleton reads; the server routes
 * on the request path alone (e.g. /api/login.php), whatever host the app's URL names.
 * Each area registers its endpoints in a class of its own (see {@link #start(int)}).
 * Run by hand: mvn -q test-compile && mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT]
 */
public class BackendServer {

    /** Answers one call. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** State shared by all endpoints. */
    public final Store store = new Store();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server with every area's endpoints; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        AccountEndpoints.register(backend);
        HomeEndpoints.register(backend);
        DrawerEndpoints.register(backend);
        StartEndpoints.register(backend);
        ProfileEndpoints.register(backend);
        RequestEndpoints.register(backend);
        ServicesEndpoints.register(backend);
        ChatEndpoints.register(backend);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    /**
     * Registers a handler for a path such as "/api/login.php", for any method; a path ending in "/"
     * also takes the paths below it (e.g. "/api/getStates/" takes "/api/getStates/3").
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            for (String below = path; handler == null && below.lastIndexOf('/') > 0; ) {
                below = below.substring(0, below.lastIndexOf('/'));
                handler = routes.get(below + "/");
            }
            if (handler == null) {
                status = 404;
                body = "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = handler.handle(new Call(exchange, readAll(exchange.getRequestBody())));
                if (answer instanceof byte[]) {
                    body = (byte[]) answer;
                } else {
                    body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Refused e) {
            status = e.status;
            body = ("{\"status\":false,\"message\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = ("{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Thrown by a handler to answer with an HTTP error status and a message. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query, form or JSON parameters, headers and raw body. */
    public static class Call {
        public final String method;
        public final String path;
        public final byte[] body;
        private final HttpExchange exchange;
        private final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange, byte[] body) throws org.json.JSONException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, String.valueOf(json.opt(key)));
                }
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query, form or JSON parameter; null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }
}
