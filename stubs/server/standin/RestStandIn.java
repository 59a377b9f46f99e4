package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the app's REST API (com.prirora.v.remote.ApiService on Api.getHostApi(),
 * api*.example), which can't be had. Every answer is the envelope {code, message, data} from the
 * seed and what the calls changed since: praises, collections, subscriptions, play history,
 * comments, watchers, feedback. The public parameters ride on every call; user_id with a token of
 * a session (Seed.sessions: the sign-in's SCN, or a seed user's token) is the signed-in user, and
 * the calls of one's own lists and writes answer 401 without one. Pages go by page/size or by the
 * cursor the previous page gave. Logs (v1/log/...) are recorded with LogStandIn's.
 */
public class RestStandIn {
    private static final int NOT_SIGNED_IN = 401;
    private static final int DATA_EXITED = 409;

    private final Seed seed;
    private final DanmuStandIn danmu;
    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicInteger adTurn = new AtomicInteger();
    /** content id to the users (or devices) that praised it */
    private final Map<String, Set<String>> praises = new ConcurrentHashMap<String, Set<String>>();
    /** publisher id to its subscribers */
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<String, Set<String>>();
    /** programme id to the devices that watched it */
    private final Map<String, Set<String>> watchers = new ConcurrentHashMap<String, Set<String>>();
    /** user id to collect records {collect_id, video_id, create_time}, newest last */
    private final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<String, List<JsonObject>>();
    /** user id to history records {website_id, video_id, duration, create_time, update_time, platform, type} */
    private final Map<String, List<JsonObject>> histories = new ConcurrentHashMap<String, List<JsonObject>>();
    private final List<JsonObject> comments = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<JsonObject>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

    interface Handler {
        void handle(Http.Call call, JsonObject user) throws IOException;
    }

    public RestStandIn(Seed seed, DanmuStandIn danmu, Http http) {
        this.seed = seed;
        this.danmu = danmu;
        for (JsonElement element : seed.list("comments")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            comment.addProperty("comment_id", String.valueOf(ids.incrementAndGet()));
            comment.addProperty("create_time", String.valueOf(seed.startSeconds + comment.get("offset").getAsLong()));
            comments.add(comment);
        }
        open(http, "/v1/app/init", this::appInit);
        open(http, "/v1/app/live_switch", (call, user) -> {
            JsonObject live = new JsonObject();
            boolean any = false;
            for (JsonObject programme : seed.programmes.values()) {
                any |= !"3".equals(seed.liveStatus(programme));
            }
            live.addProperty("is_effective", any ? 0 : -1);
            call.envelope(200, "", Collections.singletonMap("live", live));
        });
        open(http, "/v1/app/first_screen", this::firstScreen);
        signedIn(http, "/v1/user/info", (call, user) -> call.envelope(200, "", userInfo(user)));
        open(http, "/v1/video/praise", this::praise);
        signedIn(http, "/v1/video/collect", this::collect);
        signedIn(http, "/v1/collect/list", this::collectList);
        signedIn(http, "/v1/collect/delete", this::collectDelete);
        signedIn(http, "/v1/history/create", (call, user) -> call.envelope(200, "", history(user, call.param("video_id", ""), null)));
        signedIn(http, "/v1/history/update", (call, user) ->
                call.envelope(200, "", history(user, call.param("id", ""), call.param("duration", "0"))));
        signedIn(http, "/v1/history/list", this::historyList);
        signedIn(http, "/v1/history/delete", this::historyDelete);
        signedIn(http, "/v1/history/patch", this::historyPatch);
        open(http, "/v1/history/unlogin", (call, user) -> {
            JsonArray list = new JsonArray();
            for (String id : call.param("video_ids", "").split(",")) {
                if (seed.contents.containsKey(id)) {
                    list.add(content(seed.contents.get(id), user, call, false));
                }
            }
            call.envelope(200, "", list);
        });
        signedIn(http, "/v1/subscribe/set", this::subscribe);
        signedIn(http, "/v1/subscribe/user_publish_list", this::mySubscriptions);
        open(http, "/v1/subscribe/publish_list", (call, user) -> {
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonObject publisher : seed.publishers.values()) {
                all.add(publisher(publisher, user, call, true));
            }
            call.envelope(200, "", Collections.singletonMap("publisher", page(all, call)));
        });
        signedIn(http, "/v1/subscribe/logined_list", (call, user) -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject content : newestFirst()) {
                if (subscribersOf(Seed.text(content, "publisher")).contains(who(user, call))) {
                    list.add(content(content, user, call, false));
                }
            }
            call.envelope(200, "", Collections.singletonMap("multipleImageText", page(list, call)));
        });
        open(http, "/v1/subscribe/publish_info", this::publisherInfo);
        open(http, "/v1/home/list", (call, user) -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject content : newestFirst()) {
                if ("1".equals(Seed.text(content, "video_type"))) {
                    list.add(content(content, user, call, false));
                }
            }
            call.envelope(200, "", Collections.singletonMap("list", list));
        });
        open(http, "/v1/imagetext/detail", (call, user) -> {
            JsonObject content = seed.contents.get(call.param("id", ""));
            if (content == null) {
                call.envelope(404, "no content " + call.param("id", ""), null);
            } else {
                call.envelope(200, "", Collections.singletonMap("imageText", content(content, user, call, true)));
            }
        });
        open(http, "/v1/tag/list", this::tagList);
        open(http, "/v1/live/list", (call, user) -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject content : newestFirst()) {
                if (seed.programmes.containsKey(Seed.text(content, "video_id"))) {
                    list.add(content(content, user, call, false));
                }
            }
            call.envelope(200, "", Collections.singletonMap("liveVideoRecommend", page(list, call)));
        });
        open(http, "/v1/live/number", this::liveNumber);
        open(http, "/v1/danmu/history", (call, user) -> call.envelope(200, "", danmu.history(call.param("video_id", ""))));
        open(http, "/v1/comment/list", this::commentList);
        signedIn(http, "/v1/comment/post", this::commentPost);
        open(http, "/v1/search/all", this::searchAll);
        open(http, "/v1/search/content", (call, user) ->
                call.envelope(200, "", Collections.singletonMap("imageText", page(found(call, user), call))));
        open(http, "/v1/search/publisher", (call, user) ->
                call.envelope(200, "", Collections.singletonMap("publisher", page(foundPublishers(call, user), call))));
        open(http, "/v1/feedback/image", this::feedbackImage);
        open(http, "/v1/feedback/info", (call, user) -> {
            if (call.param("content", "").isEmpty()) {
                call.envelope(400, "content missing", null);
                return;
            }
            feedback.add(Http.GSON.toJsonTree(call.params).getAsJsonObject());
            call.envelope(200, "", null);
        });
        open(http, "/v1/log/", (call, user) -> LogStandIn.record(call, call.params));
        http.route("/upload/", call -> {
            byte[] bytes = uploads.get(call.rest);
            call.send(bytes == null ? 404 : 200, "image/*", bytes == null ? new byte[0] : bytes);
        });
        http.route("/apk/", call -> call.send(200, "application/vnd.android.package-archive",
                ("stand-in package " + call.rest).getBytes(StandardCharsets.UTF_8)));
    }

    private void open(Http http, String path, Handler handler) {
        http.route(path, call -> handler.handle(call, seed.user(call.params)));
    }

    private void signedIn(Http http, String path, Handler handler) {
        http.route(path, call -> {
            JsonObject user = seed.user(call.params);
            if (user == null) {
                call.envelope(NOT_SIGNED_IN, "not signed in", null);
            } else {
                handler.handle(call, user);
            }
        });
    }

    /** The signed-in user's id, else the device's. */
    private static String who(JsonObject user, Http.Call call) {
        return user != null ? Seed.text(user, "user_id") : "device:" + call.param("device_id", call.param("uuid", ""));
    }

    private void appInit(Http.Call call, JsonObject user) throws IOException {
        JsonObject app = seed.raw.getAsJsonObject("app");
        String version = call.param("app_version", call.param("version", "0"));
        String latest = Seed.text(app, "latest_version");
        JsonObject upgrade = new JsonObject();
        // Below min_version gives 1, below latest_version gives 2, otherwise 0. For example, with
        // min 1.2 and latest 1.10, version "1.9" gives 2, because the parts compare numerically (9
        // < 10).
        upgrade.addProperty("upgrade_status", compare(version, Seed.text(app, "min_version")) < 0 ? 1 : compare(version, latest) < 0 ? 2 : 0);
        upgrade.addProperty("upgrade_version", latest);
        upgrade.addProperty("upgrade_url", Seed.MEDIA_HOST + "/apk/" + latest + ".apk");
        JsonObject data = new JsonObject();
        data.addProperty("server_time", Seed.nowMillis());
        data.add("upgrade", upgrade);
        call.envelope(200, "", data);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            // Keeps the leading digits only: "3-beta" reads as 3, and a part with no leading digit
            // reads as 0.
            return Integer.parseInt(number.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The ads of the seed in turn; a content ad tells the content's live status ("4": no live). */
    private void firstScreen(Http.Call call, JsonObject user) throws IOException {
        JsonArray ads = seed.list("ads");
        // floorMod keeps the index in range even after the turn counter wraps to negative values.
        JsonObject ad = ads.get(Math.floorMod(adTurn.getAndIncrement(), ads.size())).getAsJsonObject().deepCopy();
        ad.addProperty("image", Seed.image(Seed.text(ad, "image")));
        ad.addProperty("salt", Integer.toHexString(ad.toString().hashCode()));
        JsonObject content = seed.contents.get(Seed.text(ad, "mid"));
        JsonObject programme = content == null ? null : seed.programmes.get(Seed.text(content, "video_id"));
        ad.addProperty("live_status", programme == null ? "4" : seed.liveStatus(programme));
        call.envelope(200, "", ad);
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", Seed.text(user, "user_id"));
        info.addProperty("nickname", Seed.text(user, "nickname"));
        info.addProperty("avatar", Seed.image(Seed.text(user, "avatar")));
        return info;
    }

    /** fields video_id (a content id), type "1" praise / "0" take back: the new praise count. */
    private void praise(Http.Call call, JsonObject user) throws IOException {
        JsonObject content = seed.contents.get(call.param("video_id", ""));
        if (content == null) {
            call.envelope(404, "no content " + call.param("video_id", ""), null);
            return;
        }
        Set<String> set = praises.computeIfAbsent(Seed.text(content, "id"), key -> ConcurrentHashMap.newKeySet());
        boolean on = "1".equals(call.param("type", "1"));
        // add or remove returns false when nothing changed, meaning already praised or never
        // praised. That case answers 409 with the unchanged count.
        if (on ? !set.add(who(user, call)) : !set.remove(who(user, call))) {
            call.envelope(DATA_EXITED, on ? "praised before" : "not praised", total(praiseNum(content)));
            return;
        }
        call.envelope(200, "", total(praiseNum(content)));
    }

    private int praiseNum(JsonObject content) {
        Set<String> set = praises.get(Seed.text(content, "id"));
        return content.get("praise_num").getAsInt() + (set == null ? 0 : set.size());
    }

    private static Map<String, Integer> total(int total) {
        return Collections.singletonMap("total", total);
    }

    /** fields video_id (a content id), type "1" collect / "0" drop: the count of one's collection. */
    private void collect(Http.Call call, JsonObject user) throws IOException {
        String contentId = call.param("video_id", "");
        if (!seed.contents.containsKey(contentId)) {
            call.envelope(404, "no content " + contentId, null);
            return;
        }
        List<JsonObject> list = mine(collections, user);
        JsonObject record = find(list, "video_id", contentId);
        if ("1".equals(call.param("type", "1"))) {
            if (record != null) {
                call.envelope(DATA_EXITED, "collected before", total(list.size()));
                return;
            }
            record = new JsonObject();
            record.addProperty("collect_id", String.valueOf(ids.incrementAndGet()));
            record.addProperty("video_id", contentId);
            list.add(record);
        } else if (record == null || !list.remove(record)) {
            call.envelope(DATA_EXITED, "not collected", total(list.size()));
            return;
        }
        call.envelope(200, "", total(list.size()));
    }

    /** size, order ("desc": newest first), cursor (the collect_id after which the page starts). */
    private void collectList(Http.Call call, JsonObject user) throws IOException {
        List<JsonObject> list = ordered(mine(collections, user), call);
        JsonArray page = new JsonArray();
        String next = "";
        for (JsonObject record : after(list, "collect_id", call)) {
            JsonObject item = record.deepCopy();
            item.add("video_info", content(seed.contents.get(Seed.text(record, "video_id")), user, call, false));
            page.add(item);
            next = Seed.text(record, "collect_id");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cursor", next);
        data.addProperty("total", list.size());
        data.add("collect_data", page);
        call.envelope(200, "", data);
    }

    private void collectDelete(Http.Call call, JsonObject user) throws IOException {
        List<JsonObject> list = mine(collections, user);
        List<String> ids = Arrays.asList(call.param("ids", "").split(","));
        list.removeIf(record -> ids.contains(Seed.text(record, "collect_id")));
        call.envelope(200, "", total(list.size()));
    }

    /** Creates (duration null) or updates one's history record of a content. */
    private JsonObject history(JsonObject user, String contentId, String duration) {
        List<JsonObject> list = mine(histories, user);
        String now = String.valueOf(Seed.nowSeconds());
        // Holding the list's lock makes find, remove and add one step. A touched record moves to
        // the end, which keeps the list oldest-updated first.
        synchronized (list) {
            JsonObject record = find(list, "video_id", contentId);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("website_id", String.valueOf(ids.incrementAndGet()));
                record.addProperty("video_id", contentId);
                record.addProperty("duration", "0");
                record.addProperty("create_time", now);
                record.addProperty("platform", "android");
                JsonObject content = seed.contents.get(contentId);
                record.addProperty("type", content == null ? "" : Seed.text(content, "type"));
            } else {
                list.remove(record);
            }
            if (duration != null) {
                record.addProperty("duration", duration);
            }
            record.addProperty("update_time", now);
            list.add(record);
            return record;
        }
    }

    private void historyList(Http.Call call, JsonObject user) throws IOException {
        JsonArray page = new JsonArray();
        String next = "";
        for (JsonObject record : after(ordered(mine(histories, user), call), "website_id", call)) {
            JsonObject item = record.deepCopy();
            JsonObject content = seed.contents.get(Seed.text(record, "video_id"));
            item.add("video_info", content == null ? null : content(content, user, call, false));
            page.add(item);
            next = Seed.text(record, "website_id");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cursor", next);
        data.add("list", page);
        call.envelope(200, "", data);
    }

    private void historyDelete(Http.Call call, JsonObject user) throws IOException {
        List<String> ids = Arrays.asList(call.param("ids", "").split(","));
        mine(histories, user).removeIf(record -> ids.contains(Seed.text(record, "website_id")));
        call.envelope(200, "", null);
    }

    /** video_infos: [{video_id, duration, create_time, update_time}] of the signed-out history, merged in. */
    private void historyPatch(Http.Call call, JsonObject user) throws IOException {
        JsonArray infos;
        try {
            infos = new JsonParser().parse(call.param("video_infos", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            call.envelope(400, "video_infos is no JSON array", null);
            return;
        }
        for (JsonElement element : infos) {
            JsonObject info = element.getAsJsonObject();
            JsonObject record = history(user, Seed.text(info, "video_id"), Seed.text(info, "duration"));
            for (String key : new String[]{"create_time", "update_time"}) {
                if (!Seed.text(info, key).isEmpty()) {
                    record.addProperty(key, Seed.text(info, key));
                }
            }
        }
        call.envelope(200, "", null);
    }

    /** fields publish_id, type "1" subscribe / "0" leave: the publisher's new subscriber count. */
    private void subscribe(Http.Call call, JsonObject user) throws IOException {
        JsonObject publisher = seed.publishers.get(call.param("publish_id", ""));
        if (publisher == null) {
            call.envelope(404, "no publisher " + call.param("publish_id", ""), null);
            return;
        }
        Set<String> set = subscribersOf(Seed.text(publisher, "id"));
        boolean on = "1".equals(call.param("type", "1"));
        boolean changed = on ? set.add(who(user, call)) : set.remove(who(user, call));
        call.envelope(changed ? 200 : DATA_EXITED, changed ? "" : "unchanged", total(subscribeNum(publisher)));
    }

    private Set<String> subscribersOf(String publisherId) {
        return subscribers.computeIfAbsent(publisherId, key -> ConcurrentHashMap.newKeySet());
    }

    private int subscribeNum(JsonObject publisher) {
        return publisher.get("subscribe_num").getAsInt() + subscribersOf(Seed.text(publisher, "id")).size();
    }

    /** One's publishers, each with its newest contents; size and cursor (a publisher id). */
    private void mySubscriptions(Http.Call call, JsonObject user) throws IOException {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject publisher : seed.publishers.values()) {
            if (subscribersOf(Seed.text(publisher, "id")).contains(who(user, call))) {
                JsonObject item = publisher(publisher, user, call, true);
                item.addProperty("id", Seed.text(publisher, "id"));
                mine.add(item);
            }
        }
        JsonArray page = new JsonArray();
        String next = "";
        for (JsonObject item : after(mine, "id", call)) {
            page.add(item);
            next = Seed.text(item, "id");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cursor", next);
        data.add("publisher", page);
        call.envelope(200, "", data);
    }

    private void publisherInfo(Http.Call call, JsonObject user) throws IOException {
        JsonObject publisher = seed.publishers.get(call.param("publish_id", ""));
        if (publisher == null) {
            call.envelope(404, "no publisher " + call.param("publish_id", ""), null);
            return;
        }
        JsonObject item = publisher(publisher, user, call, false);
        List<JsonObject> videos = contentsOf(Seed.text(publisher, "id"), user, call);
        item.addProperty("total", videos.size());
        item.add("video", Http.GSON.toJsonTree(page(videos, call)));
        call.envelope(200, "", Collections.singletonMap("publisher", item));
    }

    private void tagList(Http.Call call, JsonObject user) throws IOException {
        JsonObject tag = seed.tags.get(call.param("id", ""));
        if (tag == null) {
            call.envelope(404, "no tag " + call.param("id", ""), null);
            return;
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject content : newestFirst()) {
            if (Seed.strings(content, "tags").contains(Seed.text(tag, "id"))) {
                list.add(content(content, user, call, false));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(list.size()));
        data.addProperty("tagName", Seed.text(tag, "name"));
        data.add("tagToContents", Http.GSON.toJsonTree(page(list, call)));
        call.envelope(200, "", data);
    }

    /** video_id (a programme id): counts the asking device as a watcher. */
    private void liveNumber(Http.Call call, JsonObject user) throws IOException {
        String programId = call.param("video_id", "");
        JsonObject programme = seed.programmes.get(programId);
        if (programme == null) {
            call.envelope(404, "no programme " + programId, null);
            return;
        }
        watchers.computeIfAbsent(programId, key -> ConcurrentHashMap.newKeySet()).add(who(null, call));
        JsonObject data = new JsonObject();
        data.addProperty("video_id", Long.parseLong(programId));
        data.addProperty("watch_num", watchNum(programme));
        call.envelope(200, "", data);
    }

    private int watchNum(JsonObject programme) {
        Set<String> set = watchers.get(Seed.text(programme, "program_id"));
        return programme.get("watch_num").getAsInt() + (set == null ? 0 : set.size());
    }

    /** topic_id, cursor "topic:comment_id" of the last comment of the page before: newest first. */
    private void commentList(Http.Call call, JsonObject user) throws IOException {
        String cursor = call.param("cursor", "");
        String topic = cursor.contains(":") ? cursor.substring(0, cursor.indexOf(':')) : call.param("topic_id", "");
        // Cursor "42:1005" reads topic 42 and keeps only ids below 1005. Without a colon, the
        // topic comes from topic_id and there is no lower bound.
        long before = cursor.contains(":") ? Long.parseLong(cursor.substring(cursor.indexOf(':') + 1)) : Long.MAX_VALUE;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject comment : comments) {
            if (Seed.text(comment, "topic_id").equals(topic)) {
                list.add(comment);
            }
        }
        Collections.reverse(list);
        JsonArray page = new JsonArray();
        String next = "";
        for (JsonObject comment : list) {
            long id = comment.get("comment_id").getAsLong();
            // Walks newest first and skips ids at or above the cursor. next ends as the last id
            // taken, and it is empty when the page is empty.
            if (id < before && page.size() < size(call)) {
                next = topic + ":" + id;
                JsonObject item = new JsonObject();
                item.addProperty("comment_id", String.valueOf(id));
                item.addProperty("content", Seed.text(comment, "content"));
                item.addProperty("create_time", Seed.text(comment, "create_time"));
                item.addProperty("cursor", next);
                item.add("user", userInfo(seed.users.get(Seed.text(comment, "user_id"))));
                page.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(list.size()));
        data.addProperty("cursor", next);
        data.add("list", page);
        call.envelope(200, "", data);
    }

    private void commentPost(Http.Call call, JsonObject user) throws IOException {
        String topic = call.param("topic_id", "");
        if (call.param("content", "").trim().isEmpty() || !seed.contents.containsKey(topic)) {
            call.envelope(400, "empty comment or no topic " + topic, null);
            return;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(ids.incrementAndGet()));
        comment.addProperty("topic_id", topic);
        comment.addProperty("user_id", Seed.text(user, "user_id"));
        comment.addProperty("content", call.param("content", ""));
        comment.addProperty("create_time", String.valueOf(Seed.nowSeconds()));
        comments.add(comment);
        call.envelope(200, "", Collections.singletonMap("comment_id", Seed.text(comment, "comment_id")));
    }

    /** The search term: the app sends it as " name". */
    private static String term(Http.Call call) {
        return call.param(" name", call.param("name", "")).trim().toLowerCase();
    }

    private List<JsonObject> found(Http.Call call, JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String term = term(call);
        for (JsonObject content : newestFirst()) {
            if (!term.isEmpty() && (Seed.text(content, "title") + " " + Seed.text(content, "subhead")).toLowerCase().contains(term)) {
                list.add(content(content, user, call, false));
            }
        }
        return list;
    }

    private List<JsonObject> foundPublishers(Http.Call call, JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String term = term(call);
        for (JsonObject publisher : seed.publishers.values()) {
            if (!term.isEmpty() && (Seed.text(publisher, "name") + " " + Seed.text(publisher, "summary")).toLowerCase().contains(term)) {
                list.add(publisher(publisher, user, call, false));
            }
        }
        return list;
    }

    private void searchAll(Http.Call call, JsonObject user) throws IOException {
        List<JsonObject> contents = found(call, user);
        List<JsonObject> publishers = foundPublishers(call, user);
        JsonObject imageText = new JsonObject();
        imageText.add("imageText", Http.GSON.toJsonTree(page(contents, call)));
        imageText.addProperty("total", contents.size());
        JsonObject publisher = new JsonObject();
        publisher.add("publisher", Http.GSON.toJsonTree(page(publishers, call)));
        publisher.addProperty("has_more", publishers.size() > size(call) ? 1 : 0);
        publisher.addProperty("name", term(call));
        boolean live = false;
        for (JsonObject content : contents) {
            live |= "1".equals(Seed.text(content, "live_status"));
        }
        publisher.addProperty("live_channel_show", live ? 1 : 0);
        JsonObject data = new JsonObject();
        data.add("image_text", imageText);
        data.add("publisher", publisher);
        call.envelope(200, "", data);
    }

    /** Multipart parts named file[]: each image is kept and served back at the URL answered. */
    private void feedbackImage(Http.Call call, JsonObject user) throws IOException {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            call.envelope(400, "not multipart", null);
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<String>();
        for (String part : body.split(java.util.regex.Pattern.quote(mark))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"file[]\"")) {
                continue;
            }
            // Drops the CRLF that precedes the next boundary. ISO-8859-1 maps each byte to one
            // char and back, so the image bytes pass through unchanged.
            byte[] bytes = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = ids.incrementAndGet() + ".img";
            uploads.put(name, bytes);
            urls.add(Seed.MEDIA_HOST + "/upload/" + name);
        }
        if (urls.isEmpty()) {
            call.envelope(400, "no file[] part", null);
            return;
        }
        call.envelope(200, "", Collections.singletonMap("imgs", urls));
    }

    // -- the beans

    /** The seed keeps lengths in seconds (the media stand-in's segments); the app reads milliseconds. */
    private static String lengthMs(JsonObject content) {
        return String.valueOf(content.get("length").getAsLong() * 1000);
    }

    /** A ContentBean as the user sees it; detail adds description, tags and products. */
    private JsonObject content(JsonObject content, JsonObject user, Http.Call call, boolean detail) {
        String who = who(user, call);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "subhead", "type", "video_id", "video_type", "update_time"}) {
            out.addProperty(key, Seed.text(content, key));
        }
        out.addProperty("length", lengthMs(content));
        out.addProperty("image", Seed.image(Seed.text(content, "image")));
        out.addProperty("category", content.get("category").getAsInt());
        // "0" reads as offline on the detail screens, anything but "2" on the collection and history rows
        out.addProperty("online", content.has("online") ? Seed.text(content, "online") : "2");
        out.addProperty("status", "1");
        JsonObject programme = seed.programmes.get(Seed.text(content, "video_id"));
        if (programme != null) {
            out.addProperty("start_time", Seed.text(programme, "start_time"));
            out.addProperty("end_time", Seed.text(programme, "end_time"));
            out.addProperty("live_status", seed.liveStatus(programme));
            out.addProperty("watch_num", watchNum(programme));
        }
        out.addProperty("praise_num", praiseNum(content));
        Set<String> praised = praises.get(Seed.text(content, "id"));
        out.addProperty("is_praise", praised != null && praised.contains(who) ? 1 : 0);
        out.addProperty("is_collect", user != null && find(mine(collections, user), "video_id", Seed.text(content, "id")) != null ? 1 : 0);
        JsonObject publisher = seed.publishers.get(Seed.text(content, "publisher"));
        out.addProperty("is_subscribe", subscribersOf(Seed.text(publisher, "id")).contains(who) ? 1 : 0);
        out.addProperty("subscribe_num", String.valueOf(subscribeNum(publisher)));
        out.add("publisher", publisher(publisher, user, call, false));
        if (detail) {
            out.addProperty("description", Seed.text(content, "description"));
            JsonArray tags = new JsonArray();
            for (String id : Seed.strings(content, "tags")) {
                tags.add(seed.tags.get(id));
            }
            out.add("tags", tags);
            JsonArray products = new JsonArray();
            for (String id : Seed.strings(content, "products")) {
                JsonObject product = seed.products.get(id).deepCopy();
                product.addProperty("image", Seed.image(Seed.text(product, "image")));
                products.add(product);
            }
            out.add("products", products);
        }
        return out;
    }

    /** A PublisherBean; withContents adds its newest contents (imageText) and has_more. */
    private JsonObject publisher(JsonObject publisher, JsonObject user, Http.Call call, boolean withContents) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "name", "summary"}) {
            out.addProperty(key, Seed.text(publisher, key));
        }
        out.addProperty("icon", Seed.image(Seed.text(publisher, "icon")));
        out.addProperty("subscribe_num", subscribeNum(publisher));
        out.addProperty("is_subscribe", subscribersOf(Seed.text(publisher, "id")).contains(who(user, call)) ? 1 : 0);
        if (withContents) {
            List<JsonObject> contents = new ArrayList<JsonObject>();
            for (JsonObject content : newestFirst()) {
                if (Seed.text(content, "publisher").equals(Seed.text(publisher, "id"))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "video_type", "video_id"}) {
                        item.addProperty(key, Seed.text(content, key));
                    }
                    item.addProperty("length", lengthMs(content));
                    item.addProperty("image", Seed.image(Seed.text(content, "image")));
                    JsonObject programme = seed.programmes.get(Seed.text(content, "video_id"));
                    if (programme != null) {
                        item.addProperty("live_status", seed.liveStatus(programme));
                        item.addProperty("watch_num", watchNum(programme));
                    }
                    contents.add(item);
                }
            }
            out.addProperty("has_more", contents.size() > 3 ? 1 : 0);
            out.add("imageText", Http.GSON.toJsonTree(contents.subList(0, Math.min(3, contents.size()))));
        }
        return out;
    }

    private List<JsonObject> contentsOf(String publisherId, JsonObject user, Http.Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject content : newestFirst()) {
            if (Seed.text(content, "publisher").equals(publisherId)) {
                list.add(content(content, user, call, false));
            }
        }
        return list;
    }

    // -- paging and records

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<JsonObject>(seed.contents.values());
        list.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        return list;
    }

    private static int size(Http.Call call) {
        return Math.max(1, parse(call.param("size", "10")));
    }

    /** page (1-based) and size */
    private static List<JsonObject> page(List<JsonObject> list, Http.Call call) {
        int size = size(call);
        // Page 3 with size 10 starts at 20. A start past the end is clamped, which gives an empty
        // page; page 0 or a negative page reads as page 1.
        int from = Math.min(list.size(), (Math.max(1, parse(call.param("page", "1"))) - 1) * size);
        return new ArrayList<JsonObject>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The records after the one whose key is the cursor ("null" or none: from the first), at most size. */
    private static List<JsonObject> after(List<JsonObject> list, String key, Http.Call call) {
        String cursor = call.param("cursor", "null");
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Seed.text(list.get(i), key).equals(cursor)) {
                from = i + 1;
            }
        }
        // An unknown cursor starts from the first record. If several records carry the cursor's
        // key, the last of them wins.
        return list.subList(from, Math.min(list.size(), from + size(call)));
    }

    /** Records are kept oldest first; order "desc" gives them newest first. */
    private static List<JsonObject> ordered(List<JsonObject> list, Http.Call call) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        if ("desc".equalsIgnoreCase(call.param("order", "desc"))) {
            Collections.reverse(copy);
        }
        return copy;
    }

    private static List<JsonObject> mine(Map<String, List<JsonObject>> records, JsonObject user) {
        return records.computeIfAbsent(Seed.text(user, "user_id"), key -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        synchronized (list) {
            for (JsonObject record : list) {
                if (Seed.text(record, key).equals(value)) {
                    return record;
                }
            }
        }
        return null;
    }
}
