package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the log collectors, which can't be had: the play-log beacons
 * (beacon.example/log_videoplay?..., and /log_videolive, whose URL has no "?", so its pairs follow
 * the path), the user-action collector (collect*.example/recommend/useraction/collect) and the app
 * logs of the REST API (v1/log/app, v1/log/push). Each call is recorded as one map (host, path and
 * the parameters) and answered 200; a test reads them with {@link #records()}.
 */
public class LogStandIn {
    private static final String KEY = "stand-in.logs";

    public LogStandIn(Http http) {
        http.route("/log_videoplay", call -> record(call, Http.parse(call.exchange.getRequestURI().getRawQuery())));
        http.route("/log_videolive", call -> {
            Map<String, String> params = Http.parse(call.rest);
            params.putAll(Http.parse(call.exchange.getRequestURI().getRawQuery()));
            record(call, params);
        });
        http.route("/recommend/useraction/collect", call -> record(call, call.params));
    }

    static void record(Http.Call call, Map<String, String> params) throws IOException {
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("host", call.host);
        entry.put("path", call.exchange.getRequestURI().getPath().replaceAll("^(/log_videolive).+", "$1"));
        entry.putAll(params);
        records().add(Collections.unmodifiableMap(entry));
        call.envelope(200, "", null);
    }

    /**
     * Every log received, in order, since the stand-ins started. Kept in the system properties so
     * that every Robolectric sandbox of the JVM reads the same list.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> records() {
        synchronized (System.getProperties()) {
            Object list = System.getProperties().get(KEY);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                System.getProperties().put(KEY, list);
            }
            return (List<Map<String, String>>) list;
        }
    }
}
