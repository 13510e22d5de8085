package backend;

import backend.handler.AccountHandler;
import backend.handler.CourseHandler;
import backend.handler.LiveHandler;
import backend.handler.OrderHandler;
import backend.handler.SettingsHandler;
import backend.handler.StatsHandler;
import backend.handler.TikuHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backend replacement for the app's servers: one in-process HTTP server on 127.0.0.1 that the app
 * reaches as its HTTP proxy ({@code http.proxyHost/http.proxyPort}). It answers proxy-form requests
 * by host, path and {@code act}; all state is in memory and seeded on start and on {@link #reset()}.
 * Each area's endpoints are in one handler class of {@code backend.handler}.
 */
public final class Backend {
    /** One endpoint's work. */
    public interface Action {
        Reply handle(Req r) throws Exception;
    }

    private record Api(boolean auth, Object failData, Action action) {}

    private record Page(String host, String prefix, Action action) {}

    private static Backend instance;

    private HttpServer server;
    private ExecutorService pool;
    private final Map<String, Api> apis = new LinkedHashMap<>();
    private final List<Page> pages = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public volatile Store store;
    public volatile AccountHandler account;
    public volatile SettingsHandler settings;
    public volatile TikuHandler tiku;
    public volatile LiveHandler live;
    public volatile CourseHandler course;
    public volatile OrderHandler order;
    public volatile StatsHandler stats;

    private Backend() {
        seed();
    }

    /** Starts the server once (later calls return the same one) and points the JVM's HTTP proxy at it. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend b = new Backend();
            b.listen();
            instance = b;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    /** The running instance, or null before {@link #start()}. */
    public static synchronized Backend get() { return instance; }

    public int port() { return server.getAddress().getPort(); }

    /** Drops all state and seeds it again (for tests that need a clean backend). */
    public synchronized void reset() {
        seed();
        log.clear();
    }

    private void seed() {
        synchronized (apis) {
            apis.clear();
            pages.clear();
            store = new Store();
            account = new AccountHandler(this);
            settings = new SettingsHandler(this);
            tiku = new TikuHandler(this);
            live = new LiveHandler(this);
            course = new CourseHandler(this);
            order = new OrderHandler(this);
            stats = new StatsHandler(this);
            page(Store.STATIC_HOST, "img/", r -> Reply.bytes("image/png", Assets.png(r.path)));
            account.register();
            settings.register();
            tiku.register();
            live.register();
            course.register();
            order.register();
            stats.register();
        }
    }

    // ---- registration (used by the handlers) ----

    /** An API act on api host path {@code path} (e.g. "Members"); auth acts answer 104 without a session. */
    public void api(String path, String act, boolean auth, Action a) { api(path, act, auth, "", a); }

    /** As {@link #api(String, String, boolean, Action)}, with the {@code data} sent on a 104 refusal. */
    public void api(String path, String act, boolean auth, Object failData, Action a) {
        apis.put(path.toLowerCase() + "#" + act.toLowerCase(), new Api(auth, failData, a));
    }

    /** A file or page route: every request to {@code host} whose path starts with {@code prefix}. */
    public void page(String host, String prefix, Action a) { pages.add(new Page(host, prefix, a)); }

    // ---- test hooks ----

    /** The last SMS code issued for a phone (or null). */
    public synchronized String lastSmsCode(String phone) {
        Store.Sms s = store.lastSmsByPhone.get(phone);
        return s == null ? null : s.code;
    }

    /** The app session id that the last SMS code for a phone is bound to (or null). */
    public synchronized String lastSmsSession(String phone) {
        Store.Sms s = store.lastSmsByPhone.get(phone);
        return s == null ? null : s.sessionId;
    }

    /** Opens a session for an account (phone or user name) and returns its userInfo map, or null. */
    public synchronized Map<String, Object> login(String account) {
        Store.User u = store.findAccount(account);
        return u == null ? null : store.userInfo(u, store.newSession(u));
    }

    /** The user of a student id (live object; read or change it under {@code synchronized(backend)}). */
    public synchronized Store.User user(int studentId) { return store.users.get(studentId); }

    /** Lines "METHOD host/path act -> status" of the requests received since start or reset. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---- server ----

    private void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String act = "";
        Req req = null;
        try {
            req = new Req(this, ex.getRequestMethod(), ex.getRequestURI(), flatHeaders(ex), ex.getRequestBody());
            act = req.act();
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(), 0);
        }
        if (req != null) log.add(ex.getRequestMethod() + " " + req.host + "/" + req.path + (act.isEmpty() ? "" : " " + act)
                + " -> " + (reply.status != 0 ? reply.status : reply.code));
        send(ex, reply);
    }

    private static Map<String, String> flatHeaders(HttpExchange ex) {
        Map<String, String> h = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            if (!e.getValue().isEmpty()) h.put(e.getKey(), e.getValue().get(0));
        return h;
    }

    private Reply dispatch(Req r) throws Exception {
        Page best = null;
        for (Page p : pages)
            if (p.host.equals(r.host) && r.path.startsWith(p.prefix) && (best == null || p.prefix.length() > best.prefix.length()))
                best = p;
        if (best != null) {
            r.user = store.check(r.p("student_id"), r.p("session_id"), r.act(), r.p("token"));
            return best.action.handle(r);
        }
        if (!Store.API_HOST.equals(r.host)) return Reply.notFound();
        Api api = apis.get(r.path.toLowerCase() + "#" + r.act().toLowerCase());
        if (api == null) return Reply.fail(110, "接口不存在: " + r.path + " " + r.act());
        r.user = store.check(r.p("student_id"), r.p("session_id"), r.act(), r.p("token"));
        if (api.auth && r.user == null) return Reply.env(104, "登录已失效，请重新登录", api.failData);
        return api.action.handle(r);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] body = reply.body;
        int code = reply.code;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && range.startsWith("bytes=") && !reply.type.startsWith("application/json")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                int from = se[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int to = se[0].isEmpty() || se.length < 2 || se[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(se[1]));
                if (from <= to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    byte[] part = new byte[to - from + 1];
                    System.arraycopy(body, from, part, 0, part.length);
                    body = part;
                    code = 206;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
