package push;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the push back end's HTTP API (AppConstants.URL_PUSH), which can't be had, and the
 * launcher of both push stand-ins. It takes the JSON the push tasks post and answers
 * {"isSuccess":"Y"} or {"isSuccess":"N","failReason":...} from what it holds:
 * - /MessagePush/UpdateDevice.ashx: registers the device of "clientId" (required);
 * - /MessagePush/UpdateMessageHistory.ashx: records the "status" ("2" arrived, "3" watched) of a
 *   "messageId" that the TCP stand-in pushed; an unknown id is refused;
 * - /MessagePush/DevicePushStatistic.ashx: records a device's push on/off "status".
 * And, for a try by hand: POST /stub/push?clientId=ID with a message's JSON content sends it as
 * a PUSH_MSG through the TCP stand-in (or keeps it for the client's next login).
 */
public class PushHttpStub implements HttpHandler {
    public static final String HTTP_HOST = "push.shop.example";
    public static final String TCP_HOST = "meimiao-push.shop.example";

    public final PushTcpStub tcp;
    /** registered devices: clientId -> the last registration body */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<String, JsonObject>();
    /** the feedback bodies accepted, in order */
    public final List<JsonObject> history = new CopyOnWriteArrayList<JsonObject>();
    /** the push setting bodies, in order */
    public final List<JsonObject> statistics = new CopyOnWriteArrayList<JsonObject>();
    private static PushHttpStub running;

    public PushHttpStub(PushTcpStub tcp) {
        this.tcp = tcp;
    }

    /**
     * Starts the TCP stand-in on port 5222 and this one on port 80, each on the address its host
     * name has in the hosts file of stubs/ (127.0.0.2, beside the other stand-ins' 127.0.0.1:80),
     * once a class loader (one Robolectric sandbox, or the start command): later calls return the
     * running pair.
     */
    public static synchronized PushHttpStub start() throws IOException {
        if (running == null) {
            PushTcpStub tcp = new PushTcpStub().start(InetAddress.getByName(TCP_HOST).getHostAddress(), PushTcpStub.PORT);
            PushHttpStub http = new PushHttpStub(tcp);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HTTP_HOST), 80), 0);
            server.createContext("/MessagePush/", http);
            server.createContext("/stub/push", http);
            server.start();
            running = http;
        }
        return running;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JsonObject answer;
        if (path.equals("/stub/push")) {
            String clientId = query(exchange.getRequestURI(), "clientId");
            answer = new JsonObject();
            answer.addProperty("pushMsgId", tcp.push(clientId, body));
            answer.addProperty("online", tcp.isOnline(clientId));
        } else {
            JsonObject request;
            try {
                request = new JsonParser().parse(body).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "{}");
                return;
            }
            String clientId = text(request, "clientId");
            if (path.endsWith("/UpdateDevice.ashx")) {
                answer = clientId.isEmpty() ? refuse("no clientId") : accept();
                if (!clientId.isEmpty()) {
                    devices.put(clientId, request);
                }
            } else if (path.endsWith("/UpdateMessageHistory.ashx")) {
                boolean known = tcp.messageIds.contains(text(request, "messageId"));
                answer = known ? accept() : refuse("unknown messageId");
                if (known) {
                    history.add(request);
                }
            } else if (path.endsWith("/DevicePushStatistic.ashx")) {
                statistics.add(request);
                answer = accept();
            } else {
                send(exchange, 404, "{}");
                return;
            }
        }
        send(exchange, 200, new Gson().toJson(answer));
    }

    private static JsonObject accept() {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", "Y");
        return answer;
    }

    private static JsonObject refuse(String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", "N");
        answer.addProperty("failReason", reason);
        return answer;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static String query(URI uri, String name) {
        String query = uri.getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
