/*
 * Routes each request to the route whose registered path prefix is the longest one matching the
 * raw path, whatever the host. Unmatched paths get 404, and a route that throws a RuntimeException
 * gets 500 with the exception text. Before the route runs, a Call reads the whole body and merges
 * the query and form parameters. The exchange is closed after every request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the server stand-ins (not of the app): one HTTP router for every port (80, 443, 8080),
 * dispatching by the longest path prefix that a stand-in registered, whatever the host; plus the
 * request parsing and the JSON answers that the stand-ins share.
 */
public class Http implements HttpHandler {
    public interface Route {
        void handle(Call call) throws IOException;
    }

    private final TreeMap<String, Route> routes = new TreeMap<String, Route>();

    public synchronized void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Route route = null;
        String prefix = "";
        synchronized (this) {
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                // Picks the longest matching key. With routes "/v1/log/" and "/v1", the path
                // "/v1/log/app" goes to "/v1/log/".
                if (path.startsWith(entry.getKey()) && entry.getKey().length() > prefix.length()) {
                    prefix = entry.getKey();
                    route = entry.getValue();
                }
            }
        }
        Call call = new Call(exchange, prefix);
        try {
            if (route == null) {
                call.send(404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * One request: its host, the raw path after the route's prefix, the query and form parameters
     * (URL-decoded, form values over query values), the body.
     */
    public static class Call {
        public final HttpExchange exchange;
        public final String host;
        public final String rest;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        Call(HttpExchange exchange, String prefix) throws IOException {
            this.exchange = exchange;
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            String raw = exchange.getRequestURI().getRawPath();
            rest = raw.substring(Math.min(prefix.length(), raw.length()));
            parse(exchange.getRequestURI().getRawQuery(), params);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText(), params);
            }
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // A length of -1 tells HttpServer that no body follows, so an empty answer sends
            // headers only.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }

        public void json(int status, Object body) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** The app's envelope {code, message, data} in an HTTP 200; code 200 is success. */
        public void envelope(int code, String message, Object data) throws IOException {
            envelope(200, code, message, data);
        }

        public void envelope(int status, int code, String message, Object data) throws IOException {
            JsonObject out = new JsonObject();
            out.addProperty("code", code);
            out.addProperty("message", message);
            out.add("data", GSON.toJsonTree(data));
            json(status, out);
        }
    }

    public static final Gson GSON = new Gson();

    /** Parses "a=1&b=x+y" pairs into the map; pairs without "=" get "". */
    public static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new TreeMap<String, String>();
        parse(query, map);
        return map;
    }
}
