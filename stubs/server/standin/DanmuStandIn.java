/*
 * The constructor turns each seed "danmu" entry into a comment and registers the three Barrage
 * routes on the given Http, while start only binds the WebSocket, trying again each second until
 * the wait runs out. store gives every comment the next id of one shared counter and keeps each
 * programme's list sorted by relative time, then id, under that list's lock, which liveHistory and
 * history also take. send stores a comment, then broadcasts it to the sockets that onOpen filed
 * under its room and onClose removes. liveHistory takes items with offset ≤ time < offset +
 * section·1000, skipping those at exactly offset whose id is not above message_id, up to size
 * items: offset 10000 and section 5 cover 10000 to 14999 ms.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the bullet-comment (barrage) servers, which can't be had: the HTTP calls of
 * cn.com.prirora.danmu.presenter.Host on barrage*.example (getBarrageTarget names the WebSocket
 * host, Barrage/group takes a sent comment whose token decrypts to its user_id, else 401,
 * live_history pages a programme's comments by time) and
 * the WebSocket on port 3001 (ws://danmu.example:3001/?data={user_id, token, program_id, nickename}:
 * the token must be the MD5 hex of user_id; "HeartMessage" heartbeats are counted; every comment
 * sent to a room is broadcast to the room's clients). Comments live in memory, from the seed on.
 * Java-WebSocket does the framing, pings and pongs.
 */
public class DanmuStandIn {
    public static final int WS_PORT = 3001;
    /** the host name that getBarrageTarget gives; stubs/hosts points it here */
    public static final String WS_HOST = "danmu.example";

    private final Seed seed;
    private final AtomicLong ids = new AtomicLong(1);
    /** per programme, its comments as live_history items */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<String, List<JsonObject>>();
    private final Map<String, Set<WebSocket>> rooms = new ConcurrentHashMap<String, Set<WebSocket>>();
    private final AtomicLong heartbeats = new AtomicLong();
    private Socket socket;

    public DanmuStandIn(Seed seed, Http http) {
        this.seed = seed;
        for (JsonElement element : seed.list("danmu")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject user = seed.users.get(Seed.text(item, "user_id"));
            JsonObject comment = comment(Seed.text(item, "content"), Seed.text(item, "program_id"), user);
            store(Seed.text(item, "program_id"), comment, item.get("relative_time").getAsLong());
        }
        http.route("/Barrage/getBarrageTarget", this::target);
        http.route("/Barrage/group", this::send);
        http.route("/Barrage/live_history", this::liveHistory);
    }

    /** Starts the WebSocket server, waiting for the port as long as another process holds it. */
    public void start(long waitMillis) throws InterruptedException {
        long deadline = Seed.nowMillis() + waitMillis;
        while (true) {
            Socket candidate = new Socket();
            candidate.start();
            if (candidate.started.await(10, TimeUnit.SECONDS) && candidate.failure == null) {
                socket = candidate;
                return;
            }
            if (Seed.nowMillis() > deadline) {
                throw new IllegalStateException("port " + WS_PORT + " stays taken", candidate.failure);
            }
            Thread.sleep(1000);
        }
    }

    public void stop() throws InterruptedException {
        if (socket != null) {
            socket.stop(1000);
        }
    }

    private void target(Http.Call call) throws IOException {
        if (call.param("program_id", "").isEmpty()) {
            call.envelope(400, 400, "program_id missing", null);
            return;
        }
        JsonArray hosts = new JsonArray();
        hosts.add(WS_HOST);
        call.envelope(200, "", hosts);
    }

    /** POST Barrage/group?user_id&token, body: the comment JSON of the chat screen; failures in the HTTP status. */
    private void send(Http.Call call) throws IOException {
        String userId = call.param("user_id", "");
        if (userId.isEmpty() || !userId.equals(decrypt(call.param("token", "")))) {
            call.envelope(401, 401, "unauthorised", null);
            return;
        }
        JsonObject comment;
        try {
            comment = new JsonParser().parse(call.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            call.envelope(400, 400, "not a comment: " + e.getMessage(), null);
            return;
        }
        String roomId = Seed.text(comment, "room_id");
        JsonObject programme = seed.programmes.get(roomId);
        if (programme == null || Seed.text(comment, "content").isEmpty()) {
            call.envelope(400, 400, "no room " + roomId + " or empty content", null);
            return;
        }
        JsonObject style = comment.has("style") ? comment.getAsJsonObject("style") : new JsonObject();
        if (!Seed.text(style, "color").startsWith("#")) {
            style.addProperty("color", "#ffffff");
        }
        comment.add("style", style);
        long relative = comment.has("time") ? comment.get("time").getAsLong()
                : Seed.nowMillis() - programme.get("start_time").getAsLong() * 1000;
        JsonObject item = store(roomId, comment, relative);
        JsonObject frame = new JsonObject();
        frame.add("isSensitive", item.get("isSensitive"));
        frame.add("content", comment);
        String text = frame.toString();
        Set<WebSocket> room = rooms.get(roomId);
        if (room != null) {
            for (WebSocket client : room) {
                if (client.isOpen()) {
                    client.send(text);
                }
            }
        }
        call.envelope(200, "", item.get("barrage_content_id"));
    }

    /** GET live_history?program_id&offset(ms)&section(s)&message_id&size: one window of comments. */
    private void liveHistory(Http.Call call) throws IOException {
        List<JsonObject> all = history.get(call.param("program_id", ""));
        long offset = Long.parseLong(call.param("offset", "0"));
        long end = offset + Long.parseLong(call.param("section", "5")) * 1000;
        long after = Long.parseLong(call.param("message_id", "0"));
        int size = Integer.parseInt(call.param("size", "20"));
        JsonArray page = new JsonArray();
        if (all != null) {
            synchronized (all) {
                for (JsonObject item : all) {
                    long time = item.get("relative_time").getAsLong();
                    long id = item.get("barrage_content_id").getAsLong();
                    if (time >= offset && time < end && (time > offset || id > after) && page.size() < size) {
                        page.add(item);
                    }
                }
            }
        }
        call.envelope(200, "", page);
    }

    /** A programme's comments as the live screen's history list: [{content:{content, sender}}]. */
    public JsonArray history(String programId) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = history.get(programId);
        if (all != null) {
            synchronized (all) {
                for (JsonObject item : all) {
                    JsonObject entry = new JsonObject();
                    entry.add("content", item.get("content"));
                    out.add(entry);
                }
            }
        }
        return out;
    }

    private JsonObject store(String programId, JsonObject comment, long relativeTime) {
        JsonObject item = new JsonObject();
        long id = ids.getAndIncrement();
        comment.addProperty("time", relativeTime);
        item.addProperty("barrage_content_id", String.valueOf(id));
        item.addProperty("create_time", String.valueOf(Seed.nowSeconds()));
        item.addProperty("room_id", programId);
        item.add("content", comment);
        item.addProperty("isSensitive", sensitive(Seed.text(comment, "content")));
        item.addProperty("user_id", Seed.text(comment.getAsJsonObject("sender"), "user_id"));
        item.addProperty("relative_time", String.valueOf(relativeTime));
        List<JsonObject> list = history.computeIfAbsent(programId, key -> new ArrayList<JsonObject>());
        synchronized (list) {
            list.add(item);
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("relative_time").getAsLong())
                    .thenComparingLong(o -> o.get("barrage_content_id").getAsLong()));
        }
        return item;
    }

    private boolean sensitive(String text) {
        for (JsonElement word : seed.list("sensitive")) {
            if (text.contains(word.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A comment of the chat screen's form, sent by a seed user. */
    private static JsonObject comment(String text, String roomId, JsonObject user) {
        JsonObject style = new JsonObject();
        style.addProperty("fontSize", "20px");
        style.addProperty("color", "#ffffff");
        JsonObject sender = new JsonObject();
        sender.addProperty("user_id", Seed.text(user, "user_id"));
        sender.addProperty("nickname", Seed.text(user, "nickname"));
        sender.addProperty("avatar", Seed.image(Seed.text(user, "avatar")));
        sender.add("style", new JsonObject());
        JsonObject receiver = new JsonObject();
        receiver.addProperty("user_id", "");
        receiver.addProperty("nickname", "");
        receiver.add("style", new JsonObject());
        JsonObject comment = new JsonObject();
        comment.addProperty("content", text);
        comment.addProperty("room_id", roomId);
        comment.add("style", style);
        comment.add("sender", sender);
        comment.add("receiver", receiver);
        return comment;
    }

    /**
     * The user id in a send token: AES-128-ECB (PKCS#5) hex under the stub key that the JNI
     * stand-ins use (stubs/native/aes_key.h); null for a token that doesn't decrypt.
     */
    static String decrypt(String hex) {
        try {
            String header = new String(Files.readAllBytes(Paths.get("stubs/native/aes_key.h")), StandardCharsets.UTF_8);
            Matcher key = Pattern.compile("STUB_AES_KEY \"([^\"]+)\"").matcher(header);
            if (!key.find() || hex.isEmpty() || hex.length() % 2 != 0) {
                return null;
            }
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.group(1).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException | NumberFormatException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public long heartbeats() {
        return heartbeats.get();
    }

    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Socket() {
            super(new InetSocketAddress("127.0.0.1", WS_PORT));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String query = handshake.getResourceDescriptor().replaceFirst("^[^?]*\\??", "");
            JsonObject auth;
            try {
                auth = new JsonParser().parse(Http.parse(query).get("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                conn.close(1008, "no data");
                return;
            }
            String userId = Seed.text(auth, "user_id");
            String programId = Seed.text(auth, "program_id");
            if (userId.isEmpty() || !md5(userId).equalsIgnoreCase(Seed.text(auth, "token"))) {
                conn.close(1008, "unauthorised");
            } else if (!seed.programmes.containsKey(programId)) {
                conn.close(1008, "no room " + programId);
            } else {
                conn.setAttachment(programId);
                rooms.computeIfAbsent(programId, key -> ConcurrentHashMap.newKeySet()).add(conn);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Object programId = conn.getAttachment();
            if (programId != null && rooms.containsKey(programId)) {
                rooms.get(programId).remove(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if ("HeartMessage".equals(message)) {
                heartbeats.incrementAndGet();
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
