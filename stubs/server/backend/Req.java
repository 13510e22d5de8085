package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend replacement: one received request. Query, form and multipart fields are merged into
 * {@link #params}; multipart file parts go to {@link #files}. {@link #user} is the logged-in user
 * when student_id, session_id and token match a live session, else null.
 */
public final class Req {
    public final String method;
    public final String host;
    /** Path without the leading slash, e.g. "Members" or "Version/index". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** The request body as received (e.g. a JSON body, which is not parsed into params). */
    public final byte[] body;
    public Store.User user;
    public final Backend backend;

    Req(Backend backend, String method, URI uri, Map<String, String> headers, InputStream body) throws IOException {
        this.backend = backend;
        this.method = method.toUpperCase();
        for (Map.Entry<String, String> e : headers.entrySet()) this.headers.put(e.getKey().toLowerCase(), e.getValue());
        String h = uri.getHost();
        if (h == null) h = header("host");
        int colon = h.indexOf(':');
        this.host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase();
        String p = uri.getRawPath() == null ? "" : uri.getRawPath();
        this.path = decode(p.startsWith("/") ? p.substring(1) : p);
        parseForm(uri.getRawQuery());
        byte[] b = body.readAllBytes();
        this.body = b;
        String ct = header("content-type").toLowerCase();
        if (ct.startsWith("multipart/form-data")) parseMultipart(b, header("content-type"));
        else if (b.length > 0 && (ct.isEmpty() || ct.contains("x-www-form-urlencoded")))
            parseForm(new String(b, StandardCharsets.UTF_8));
    }

    public String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) { return params.containsKey(name); }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The act as sent (case kept, for the token). */
    public String act() { return p("act"); }

    /** The caller's student id, 0 when anonymous. */
    public int uid() { return user == null ? 0 : user.studentId; }

    /** 1-based page number from the first present of the given names. */
    public int page(String... names) {
        for (String n : names) if (has(n)) return Math.max(1, i(n, 1));
        return 1;
    }

    /** project_id, with "", "null" and junk read as project 5. */
    public int projectId() {
        int v = i("project_id", 0);
        return v > 0 ? v : (user != null && user.projectId > 0 ? user.projectId : 5);
    }

    /** subject_id, with "", "null" and junk read as subject 28. */
    public int subjectId() {
        int v = i("subject_id", 0);
        return v > 0 ? v : 28;
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty()) params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] b, String contentType) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        String all = new String(b, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(delim, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) part = part.substring(2);
            if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
            int he = part.indexOf("\r\n\r\n");
            if (he >= 0) {
                String head = part.substring(0, he);
                String content = part.substring(he + 4);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (name != null) {
                    byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
                    if (filename != null) files.put(name, raw);
                    else params.put(name, new String(raw, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int k = -1;
        String lower = head.toLowerCase();
        String pat = key + "=\"";
        int from = 0;
        while ((k = lower.indexOf(pat, from)) >= 0) {
            char before = k == 0 ? ';' : lower.charAt(k - 1);
            if (before == ';' || before == ' ') break;
            from = k + 1;
        }
        if (k < 0) return null;
        int s = k + pat.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }
}
