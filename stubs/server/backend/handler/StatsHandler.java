package backend.handler;

import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement, statistics: the Sina behaviour collector. The app posts each stored event as
 * a one-element JSON array to {@code collector.example/behavior/write/<appId>} (over HTTP when the
 * system property {@code sina.statistics.api} points the app here); the events are kept in
 * {@link #events} with their app id under {@code "app_id"}. HTTP 200 tells the app the row is sent.
 */
public final class StatsHandler {
    public static final String COLLECTOR_HOST = "collector.example";
    /** The URL format for {@code sina.statistics.api} (appId goes in for %s). */
    public static final String COLLECTOR_API = "http://" + COLLECTOR_HOST + "/behavior/write/%s";

    /** The events received, in order. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    private final Backend b;

    public StatsHandler(Backend b) {
        this.b = b;
    }

    public void register() {
        b.page(COLLECTOR_HOST, "behavior/write/", this::write);
    }

    @SuppressWarnings("unchecked")
    private Reply write(Req r) {
        String appId = r.path.substring("behavior/write/".length());
        if (!"POST".equals(r.method) || appId.isEmpty()) return new Reply(400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8), 0);
        List<Object> list = Json.parseList(new String(r.body, StandardCharsets.UTF_8));
        if (list.isEmpty()) return new Reply(400, "text/plain", "no events".getBytes(StandardCharsets.UTF_8), 0);
        for (Object o : list) {
            if (!(o instanceof Map)) return new Reply(400, "text/plain", "bad event".getBytes(StandardCharsets.UTF_8), 0);
        }
        for (Object o : list) {
            Map<String, Object> e = (Map<String, Object>) o;
            e.put("app_id", appId);
            events.add(e);
        }
        return Reply.json(Json.obj("code", 0, "msg", "ok", "count", list.size()));
    }
}
