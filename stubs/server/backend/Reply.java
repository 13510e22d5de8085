package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend replacement: one HTTP answer. API answers are the app's envelope
 * {@code {"status":..,"ret":"..","data":..}} sent with HTTP 200; files and pages carry their own type.
 */
public final class Reply {
    public final int code;
    public final String type;
    public final byte[] body;
    /** Envelope status, or 0 for files and pages (kept for the request log). */
    public final int status;

    public Reply(int code, String type, byte[] body, int status) {
        this.code = code;
        this.type = type;
        this.body = body;
        this.status = status;
    }

    /** Success (status 100) with data. */
    public static Reply ok(Object data) { return ok("操作成功", data); }

    public static Reply ok(String ret, Object data) { return env(100, ret, data); }

    /** A refusal the app shows as a toast; data is "" unless given. */
    public static Reply fail(int status, String ret) { return env(status, ret, ""); }

    public static Reply env(int status, String ret, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("ret", ret);
        m.put("data", data == null ? "" : data);
        return json(m);
    }

    /** A JSON object sent as it is (for replies that need keys beside the envelope). */
    public static Reply json(Map<String, Object> m) {
        Object st = m.get("status");
        int status = st instanceof Number n ? n.intValue() : 0;
        return new Reply(200, "application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8), status);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), 0);
    }

    public static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), 0);
    }

    public static Reply bytes(String type, byte[] b) { return new Reply(200, type, b, 0); }

    public static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 0); }

    /** A short HTML page with a title and body markup. */
    public static Reply page(String title, String bodyHtml) {
        return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + bodyHtml + "</body></html>");
    }

    public static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
