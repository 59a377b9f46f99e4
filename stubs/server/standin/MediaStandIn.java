/*
 * Serves play info, programme times, HLS playlists, null-packet segments and solid images computed
 * from the seed and the clock, with no media behind them. Play-info answers name playlist URLs
 * under MEDIA_HOST/stream/, which the stream route then answers. A live media playlist's window
 * and its end marker follow seed.liveStatus at the time of the request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the media-info service and the video CDN, which can't be had
 * (cn.com.prirora.network.net.Api / Host on api*.example, and video.example): video play info
 * (/video/play), live play info (/live/play) and programme times (/live/getProgramTime) from the
 * seed contents and programmes; the HLS playlists those answers name (a master playlist with one
 * variant per clarity, VOD media playlists of 10 s segments, live ones that slide with the clock
 * and honour ?offset=s), placeholder segments, and a solid placeholder image per image name.
 */
public class MediaStandIn {
    private static final int SEGMENT_SECONDS = 10;
    private final Seed seed;

    public MediaStandIn(Seed seed, Http http) {
        this.seed = seed;
        http.route("/video/play", this::videoPlay);
        http.route("/live/play", this::livePlay);
        http.route("/live/getProgramTime", this::programTime);
        http.route("/stream/", this::stream);
        http.route("/img/", this::image);
    }

    private void videoPlay(Http.Call call) throws IOException {
        String videoId = call.param("video_id", "");
        JsonObject content = seed.contentByVideoId(videoId);
        JsonObject data = new JsonObject();
        if (content == null || !"1".equals(Seed.text(content, "video_type"))) {
            data.addProperty("video_id", "");
            answer(call, "no video " + videoId, data);
            return;
        }
        data.addProperty("video_id", videoId);
        data.addProperty("title", Seed.text(content, "title"));
        data.addProperty("image", Seed.image(Seed.text(content, "image")));
        data.addProperty("length", Seed.text(content, "length"));
        data.add("clarity", content.get("clarity"));
        JsonArray videos = new JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("address", Seed.MEDIA_HOST + "/stream/vod/" + videoId + "/index.m3u8");
        videos.add(video);
        data.add("videos", videos);
        answer(call, "", data);
    }

    private void livePlay(Http.Call call) throws IOException {
        String programId = call.param("program_id", "");
        JsonObject programme = seed.programmes.get(programId);
        if (programme == null) {
            answer(call, "no programme " + programId, null);
            return;
        }
        JsonObject content = seed.contentByVideoId(programId);
        JsonObject data = times(programme);
        data.addProperty("program_id", programId);
        data.addProperty("video_id", Seed.text(content, "id"));
        data.addProperty("warm_video_id", Seed.text(programme, "warm_video_id"));
        data.addProperty("title", Seed.text(content, "title"));
        data.addProperty("description", Seed.text(content, "subhead"));
        data.addProperty("image", Seed.image(Seed.text(content, "image")));
        data.addProperty("default_stream", "hls");
        data.add("clarity", content.get("clarity"));
        String base = Seed.MEDIA_HOST + "/stream/live/" + programId + "/";
        JsonArray hls = new JsonArray();
        JsonObject master = new JsonObject();
        master.addProperty("name", "main");
        master.addProperty("address", base + "index.m3u8");
        hls.add(master);
        // No RTMP server stands in: each "rtmp" clarity names the HLS media playlist of that clarity.
        JsonArray addresses = new JsonArray();
        for (Map.Entry<String, JsonElement> clarity : content.getAsJsonObject("clarity").entrySet()) {
            JsonObject address = new JsonObject();
            address.addProperty("clarity", clarity.getKey());
            address.addProperty("address", base + clarity.getKey() + ".m3u8");
            addresses.add(address);
        }
        JsonObject rtmp = new JsonObject();
        rtmp.addProperty("name", "main");
        rtmp.add("address", addresses);
        JsonArray rtmps = new JsonArray();
        rtmps.add(rtmp);
        JsonObject play = new JsonObject();
        play.add("rtmp", rtmps);
        play.add("hls", hls);
        data.add("play", play);
        String status = seed.liveStatus(programme);
        answer(call, "1".equals(status) ? "" : "2".equals(status) ? "programme not started" : "programme over", data);
    }

    private void programTime(Http.Call call) throws IOException {
        JsonObject programme = seed.programmes.get(call.param("program_id", ""));
        if (programme == null) {
            answer(call, "no programme " + call.param("program_id", ""), null);
        } else {
            answer(call, "", times(programme));
        }
    }

    private JsonObject times(JsonObject programme) {
        JsonObject data = new JsonObject();
        data.addProperty("start_time", Seed.text(programme, "start_time"));
        data.addProperty("end_time", Seed.text(programme, "end_time"));
        data.addProperty("server_time", String.valueOf(Seed.nowSeconds()));
        return data;
    }

    private static void answer(Http.Call call, String message, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", data == null ? 404 : 200);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        call.json(200, body);
    }

    /** /stream/{vod|live}/{id}/index.m3u8, .../{clarity}.m3u8 and .../{clarity}/{n}.ts */
    private void stream(Http.Call call) throws IOException {
        String[] parts = call.rest.split("/");
        boolean live = parts[0].equals("live");
        JsonObject programme = live && parts.length > 2 ? seed.programmes.get(parts[1]) : null;
        JsonObject content = parts.length > 2 ? seed.contentByVideoId(parts[1]) : null;
        if (content == null || live && programme == null || !live && !parts[0].equals("vod")) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        String file = parts[2];
        String offset = call.param("offset", "0");
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        if (file.equals("index.m3u8")) {
            for (Map.Entry<String, JsonElement> clarity : content.getAsJsonObject("clarity").entrySet()) {
                m3u8.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(clarity.getValue().getAsString())
                        .append('\n').append(clarity.getKey()).append(".m3u8").append(live ? "?offset=" + offset : "").append('\n');
            }
        } else if (file.endsWith(".m3u8") && content.getAsJsonObject("clarity").has(file.replace(".m3u8", ""))) {
            String clarity = file.replace(".m3u8", "");
            m3u8.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
            long first;
            long last;
            if (live) {
                // On air, a window of the last segments up to offset seconds behind now; once
                // over, the whole recording (the replay).
                long start = programme.get("start_time").getAsLong();
                // Worked case: start 1000, now 1125 and offset 30 give edge 1095 and last 9. On
                // air, first is 7, so the list holds segments 7 and 8 and no ENDLIST.
                long edge = Math.min(Seed.nowSeconds() - Long.parseLong(offset), programme.get("end_time").getAsLong());
                last = Math.max(0, (edge - start) / SEGMENT_SECONDS);
                first = "3".equals(seed.liveStatus(programme)) ? 0 : Math.max(0, last - 2);
            } else {
                first = 0;
                // Rounds up to whole segments: a length of 25 s gives 3 segments, and a length of
                // 0 still gives 1.
                last = Math.max(1, (content.get("length").getAsLong() + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
            }
            m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            for (long n = first; n < last; n++) {
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(clarity).append('/').append(n).append(".ts\n");
            }
            if (!live || !"1".equals(seed.liveStatus(programme))) {
                m3u8.append("#EXT-X-ENDLIST\n");
            }
        } else if (file.length() > 0 && parts.length > 3 && parts[3].endsWith(".ts")) {
            // An MPEG-TS segment of null packets: the size of a segment, no picture.
            byte[] ts = new byte[188 * 64];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 2] = (byte) 0xFF;
                ts[i + 3] = 0x10;
            }
            call.send(200, "video/mp2t", ts);
            return;
        } else {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        call.send(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /img/{name}.png: a solid 64x64 image whose colour comes from the name. */
    private void image(Http.Call call) throws IOException {
        String name = call.rest.replaceAll("\\.\\w+$", "");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.send(200, "image/png", out.toByteArray());
    }
}
