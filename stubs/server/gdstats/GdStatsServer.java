package gdstats;

import backend.Json;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the GD statistics server: a minimal socket.io 1.x server (Engine.IO protocol 3,
 * HTTP long-polling only, no upgrade), the protocol that the app's socket.io 0.6 client speaks. It
 * runs in-process on the loopback address, accepts connections to the default namespace and keeps
 * every event the app emits ({@link #events(String)}). {@link #start()} points the app's
 * {@code gdstatistic.server} setting at it.
 */
public final class GdStatsServer {
    /** One received socket.io event: its name and arguments (the app sends one JSON string). */
    public record Event(String name, List<Object> args) {}

    /** One Engine.IO client: packets waiting for its next poll. */
    private static final class Session {
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile boolean connected;
        volatile boolean closed;
    }

    private static final long POLL_WAIT_MS = 5000;
    private static GdStatsServer instance;

    private final HttpServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private GdStatsServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gdstats-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/socket.io/", this::exchange);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start, "gdstats-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once and sets the system property {@code gdstatistic.server} to its address. */
    public static synchronized GdStatsServer start() {
        if (instance == null) instance = new GdStatsServer();
        System.setProperty("gdstatistic.server", instance.url());
        return instance;
    }

    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** Forgets the events received so far and closes the open sessions. */
    public void reset() {
        for (Session s : sessions.values()) close(s);
        sessions.clear();
        events.clear();
    }

    /** The events of that name received so far, in order. */
    public List<Event> events(String name) {
        List<Event> out = new ArrayList<>();
        synchronized (events) {
            for (Event e : events) if (e.name.equals(name)) out.add(e);
        }
        return out;
    }

    /** How many clients are connected to the default namespace now. */
    public int connected() {
        int n = 0;
        for (Session s : sessions.values()) if (s.connected && !s.closed) n++;
        return n;
    }

    // ---- Engine.IO over HTTP long-polling ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"polling".equals(q.get("transport"))) {
                send(ex, 400, "{\"code\":0,\"message\":\"Transport unknown\"}");
                return;
            }
            String sid = q.get("sid");
            if (sid == null) {
                if (!"GET".equals(ex.getRequestMethod())) {
                    send(ex, 400, "{\"code\":2,\"message\":\"Bad handshake method\"}");
                    return;
                }
                sid = UUID.randomUUID().toString().replace("-", "");
                Session s = new Session();
                sessions.put(sid, s);
                // socket.io connects every client to the default namespace at once
                s.out.add("40");
                s.connected = true;
                send(ex, 200, payload(Collections.singletonList("0" + Json.write(Json.obj("sid", sid,
                        "upgrades", new ArrayList<>(), "pingInterval", 25000, "pingTimeout", 60000)))));
                return;
            }
            Session s = sessions.get(sid);
            if (s == null || s.closed) {
                send(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                List<String> packets = type != null && type.startsWith("application/octet-stream")
                        ? decodeBinary(body) : decodeText(new String(body, StandardCharsets.UTF_8));
                for (String p : packets) onPacket(sid, s, p);
                send(ex, 200, "ok");
            } else {
                List<String> out = new ArrayList<>();
                String first = s.out.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
                if (first != null) {
                    out.add(first);
                    s.out.drainTo(out);
                } else {
                    out.add("6"); // noop
                }
                send(ex, 200, payload(out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    private void onPacket(String sid, Session s, String p) {
        if (p.isEmpty()) return;
        switch (p.charAt(0)) {
            case '1': // close
                close(s);
                sessions.remove(sid);
                break;
            case '2': // ping
                s.out.add("3" + p.substring(1));
                break;
            case '4': // message: a socket.io packet
                onSocketPacket(s, p.substring(1));
                break;
            default:
                break;
        }
    }

    private void onSocketPacket(Session s, String p) {
        if (p.isEmpty()) return;
        char type = p.charAt(0);
        String rest = p.substring(1);
        if (rest.startsWith("/")) { // namespace other than "/": not served
            return;
        }
        if (type == '1') { // disconnect
            s.connected = false;
        } else if (type == '2') { // event: [ack id]["name", args...]
            int i = 0;
            while (i < rest.length() && Character.isDigit(rest.charAt(i))) i++;
            List<Object> arr = Json.parseList(rest.substring(i));
            if (!arr.isEmpty() && arr.get(0) instanceof String name) {
                events.add(new Event(name, new ArrayList<>(arr.subList(1, arr.size()))));
            }
        }
    }

    private static void close(Session s) {
        s.closed = true;
        s.connected = false;
        s.out.add("6"); // wakes a waiting poll
    }

    // ---- payload encoding: text "<length>:<packet>..." out; text or binary in ----

    private static String payload(List<String> packets) {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) sb.append(p.length()).append(':').append(p);
        return sb.toString();
    }

    private static List<String> decodeText(String data) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int colon = data.indexOf(':', i);
            if (colon < 0) break;
            int n = Integer.parseInt(data.substring(i, colon));
            out.add(data.substring(colon + 1, colon + 1 + n));
            i = colon + 1 + n;
        }
        return out;
    }

    /** Binary payload: per packet 0 (string) or 1 (binary), the length as decimal digit bytes, 255, the bytes. */
    private static List<String> decodeBinary(byte[] b) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < b.length) {
            boolean string = b[i++] == 0;
            int n = 0;
            while (i < b.length && (b[i] & 0xff) != 255) n = n * 10 + b[i++];
            i++;
            if (string) out.add(new String(b, i, n, StandardCharsets.UTF_8));
            i += n;
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }


    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }
}
