package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-ins (not of the app): the state that they share, loaded from the seed
 * data stubs/data/seed.json (publishers, tags, products, contents, live programmes, comments,
 * bullet comments, users) and then kept in memory. Programme times in the seed are seconds from
 * the stand-ins' start, so a programme is live, coming or over whenever they start.
 */
public class Seed {
    public static final String MEDIA_HOST = "https://video.example";

    public final long startSeconds = nowSeconds();
    public final Map<String, JsonObject> publishers;
    public final Map<String, JsonObject> tags;
    public final Map<String, JsonObject> products;
    /** contents by content id; a live content's video_id is its programme id */
    public final Map<String, JsonObject> contents;
    public final Map<String, JsonObject> programmes;
    public final Map<String, JsonObject> users;
    /** signed-in sessions: token (the SCN cookie of the sign-in) to user id; seed users have one */
    public final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<String, String>();
    public final JsonObject raw;

    private static JsonObject loaded;

    public Seed() {
        raw = load();
        publishers = byKey("publishers", "id");
        tags = byKey("tags", "id");
        products = byKey("products", "id");
        contents = byKey("contents", "id");
        programmes = byKey("programmes", "program_id");
        users = byKey("users", "user_id");
        for (JsonObject user : users.values()) {
            sessions.put(text(user, "token"), text(user, "user_id"));
        }
        for (JsonObject programme : programmes.values()) {
            programme.addProperty("start_time", startSeconds + programme.get("start").getAsLong());
            programme.addProperty("end_time", startSeconds + programme.get("end").getAsLong());
        }
        for (JsonObject content : contents.values()) {
            content.addProperty("update_time", startSeconds + content.get("update_offset").getAsLong());
        }
    }

    /** Wall-clock seconds (java.time, which the Robolectric sandbox leaves at real time). */
    public static long nowSeconds() {
        return Instant.now().getEpochSecond();
    }

    public static long nowMillis() {
        return Instant.now().toEpochMilli();
    }

    /** The seed file: -Dstand-in.seed, else stubs/data/seed.json under the working directory. */
    private static synchronized JsonObject load() {
        if (loaded == null) {
            String path = System.getProperty("stand-in.seed", "stubs/data/seed.json");
            try {
                loaded = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("seed data " + path + " unreadable", e);
            }
        }
        return loaded.deepCopy();
    }

    private Map<String, JsonObject> byKey(String list, String key) {
        Map<String, JsonObject> map = new LinkedHashMap<String, JsonObject>();
        for (JsonElement element : raw.getAsJsonArray(list)) {
            map.put(element.getAsJsonObject().get(key).getAsString(), element.getAsJsonObject());
        }
        return map;
    }

    public JsonArray list(String name) {
        return raw.getAsJsonArray(name);
    }

    /** The URL of the placeholder image of a seed image name. */
    public static String image(String name) {
        return MEDIA_HOST + "/img/" + name + ".png";
    }

    /** The user whose token and user id of the public parameters belong together, else null. */
    public JsonObject user(Map<String, String> params) {
        String userId = params.get("user_id");
        String token = params.get("token");
        return userId != null && token != null && userId.equals(sessions.get(token)) ? users.get(userId) : null;
    }

    public JsonObject contentByVideoId(String videoId) {
        for (JsonObject content : contents.values()) {
            if (content.get("video_id").getAsString().equals(videoId)) {
                return content;
            }
        }
        return null;
    }

    /** "1" live, "2" coming, "3" over (replay). */
    public String liveStatus(JsonObject programme) {
        long now = nowSeconds();
        if (now < programme.get("start_time").getAsLong()) {
            return "2";
        }
        return now < programme.get("end_time").getAsLong() ? "1" : "3";
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static List<String> strings(JsonObject object, String key) {
        List<String> out = new ArrayList<String>();
        if (object.has(key)) {
            for (JsonElement element : object.getAsJsonArray(key)) {
                out.add(element.getAsString());
            }
        }
        return out;
    }
}
