/*
 * Downloads a playlist on a new thread per call, pairs each #EXT-X-STREAM-INF tag's BANDWIDTH with
 * the resolved url that follows it, then sets on each clarity passed in the url of the variant
 * closest in bandwidth. The clarity objects are changed in place and gathered into a new
 * ResolutionData, which, or the message of an IOException, is posted through a main-looper Handler
 * to the listener.
 */
package cn.com.prirora.mediaservice.model;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a master m3u8 playlist and gives each clarity of the play info the url of the variant
 * stream whose BANDWIDTH is nearest to its own. A playlist without variants (a media playlist)
 * gives a null result, so the player plays the address as it is. Results arrive on the main thread.
 */
public class M3u8ContentParser {
    /**
     * The colon or comma before BANDWIDTH keeps a key such as AVERAGE-BANDWIDTH from matching;
     * group 1 holds the digits.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private final M3u8ParserListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public M3u8ContentParser(M3u8ParserListener listener) {
        mListener = listener;
    }

    public void startParserM3u8(final String m3u8Url, final List<ResolutionData.Resolution> resolutions) {
        // Each call runs on its own thread, so overlapping calls may finish in any order; the url
        // passed back to the listener tells their results apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResolutionData data = parse(m3u8Url, fetch(m3u8Url), resolutions);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onParcelResult(m3u8Url, data);
                        }
                    });
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "M3u8ContentParser").start();
    }

    private static List<String> fetch(String m3u8Url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(m3u8Url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            // Integer division accepts the 2xx codes: 204 / 100 is 2, while 304 / 100 is 3 and
            // throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + m3u8Url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets the prefix tests in parse ignore surrounding spaces and turns
                // whitespace-only lines into empty ones.
                lines.add(line.trim());
            }
            reader.close();
            return lines;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Matches the variants of the playlist lines to the clarities (their url is set in place), and
     * returns the clarities that got one, or null when the playlist has no variant.
     */
    static ResolutionData parse(String m3u8Url, List<String> lines, List<ResolutionData.Resolution> resolutions) throws IOException {
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + m3u8Url);
        }
        List<Long> bandwidths = new ArrayList<Long>();
        List<String> urls = new ArrayList<String>();
        // Bandwidth of the last variant tag still waiting for its url line, 0 when the tag has no
        // BANDWIDTH; null when no tag is pending.
        Long pending = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                Matcher m = BANDWIDTH.matcher(line);
                pending = m.find() ? Long.parseLong(m.group(1)) : 0L;
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                bandwidths.add(pending);
                urls.add(new URL(new URL(m3u8Url), line).toString());
                pending = null;
            }
        }
        if (urls.isEmpty() || resolutions.isEmpty()) {
            return null;
        }
        ResolutionData data = new ResolutionData();
        for (ResolutionData.Resolution resolution : resolutions) {
            // Only a strictly smaller distance wins, so ties keep the earlier variant. Example:
            // variants at 800000 and 1500000 with a clarity of 1000000 give distances 200000 and
            // 500000, and the first url is set. The long arithmetic keeps the difference from
            // overflowing int.
            int best = 0;
            for (int i = 1; i < urls.size(); i++) {
                if (Math.abs(bandwidths.get(i) - resolution.getBandWidth()) < Math.abs(bandwidths.get(best) - resolution.getBandWidth())) {
                    best = i;
                }
            }
            resolution.setUrl(urls.get(best));
            data.addResolution(resolution);
        }
        return data;
    }

    public interface M3u8ParserListener {
        void onParcelResult(String path, ResolutionData data);

        void updateVideoPlayUrl(String path);

        void onError(String msg);
    }
}
