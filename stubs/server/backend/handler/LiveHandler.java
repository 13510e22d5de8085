package backend.handler;

import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Req;
import backend.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement, live classes: Zhibo acts (list with paging and playback filter, detail,
 * booking, my lives), the web live room page on the live host, and the rooms shown on home.
 * A room's state is worked out at each request from its times, the caller's booking and purchase.
 */
public final class LiveHandler {
    public static final int PAGE = 6;

    public static final class Room {
        public long id, start, end;
        public int projectId, subjectId, genseeRoomId, countBespeak, countInlive;
        public String title, teacher, vid = "", summary;
        public double price;
        public boolean altPair, series;
        /** Recorded: the room will have (or has) a replay. */
        public boolean playback;
        /** The replay is encrypted: sent with a sewise source, served encrypted on the CDN. */
        public boolean sewise;
    }

    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** Bookings: student id -> live ids. */
    public final Map<Integer, Set<Long>> bookings = new HashMap<>();
    private final Backend b;

    public LiveHandler(Backend b) {
        this.b = b;
        long now = Store.now(), min = 60, hour = 3600, day = 86400;
        room(1, 28, "会计基础第一章精讲", "张明", now - 30 * min, 90 * min, 0, false, "").playback = true;
        room(2, 29, "财经法规考点串讲", "李华", now + 10 * min, 60 * min, 0, false, "");
        room(3, 30, "会计电算化实操演示", "王芳", now + 2 * hour, 60 * min, 0, true, "").playback = true;
        Room booked = room(4, 28, "考前冲刺答疑", "张明", now + day, 90 * min, 0, true, "");
        room(5, 28, "会计等式专题", "张明", now - day - 2 * hour, 60 * min, 0, false, "v5001").sewise = true;
        room(6, 28, "原始凭证专题", "李华", now - 2 * day, 60 * min, 0, false, "");
        room(7, 28, "押题密训营", "张明", now + 3 * day, 120 * min, 99, false, "");
        Room series = room(8, 28, "会计基础全程班", "张明", now + 5 * day, 60 * min, 0, false, "");
        series.series = true;
        series.vid = "8000"; // the replay of its first lesson (series_vid 8000), which the detail plays
        room(9, 29, "财经法规互动课", "李华", now + hour, 60 * min, 0, false, "").genseeRoomId = 12345;
        room(10, 130, "初级实务开班直播", "王芳", now + day, 90 * min, 0, false, "");
        bookings.computeIfAbsent(Store.DEMO_ID, k -> new LinkedHashSet<>()).add(booked.id);
        bookings.get(Store.DEMO_ID).add(5L); // booked before it ended: a replay in my lives
        booked.countBespeak++;
        booked.playback = true;
    }

    private Room room(long id, int subject, String title, String teacher, long start, long length, double price, boolean alt, String vid) {
        Room r = new Room();
        r.id = id;
        r.subjectId = subject;
        r.projectId = b.store.projectOfSubject(subject);
        r.title = title;
        r.teacher = teacher;
        r.start = start;
        r.end = start + length;
        r.price = price;
        r.altPair = alt;
        r.vid = vid;
        r.playback = !vid.isEmpty();
        r.summary = "<p>" + title + "：由" + teacher + "老师主讲，梳理考点并现场答疑。</p>";
        r.countBespeak = (int) (20 + id * 7);
        r.countInlive = (int) (id * 3);
        rooms.put(id, r);
        return r;
    }

    public void register() {
        b.api("Zhibo", "getListLive", false, this::list);
        b.api("Zhibo", "getLiveInfo", false, this::info);
        b.api("Zhibo", "bespeakLive", true, this::book);
        b.api("Zhibo", "getMyLiveList", true, this::myLives);
        b.page(Store.LIVE_HOST, "index/applaying/", this::webRoom);
    }

    // ---- state ----

    public boolean ended(Room r) { return Store.now() >= r.end; }

    private boolean booked(int uid, Room r) {
        return uid > 0 && (bookings.getOrDefault(uid, Set.of()).contains(r.id) || b.order.hasBought(uid, "live", r.id));
    }

    /** 1/2 (or 7/6) upcoming unbooked/booked, 3 live now, 4 ended with replay, 5 ended without. */
    public int status(int uid, Room r) {
        long now = Store.now();
        if (now >= r.end) return r.vid.isEmpty() ? 5 : 4;
        if (now >= r.start) return 3;
        return booked(uid, r) ? (r.altPair ? 6 : 2) : (r.altPair ? 7 : 1);
    }

    public Room room(long id) { return rooms.get(id); }

    /** The LiveRoom JSON the app parses. */
    public Map<String, Object> json(int uid, Room r) {
        Map<String, Object> m = Json.obj("liveId", r.id, "isnewlive", "0", "projectName", b.store.projects.get(r.projectId),
                "subjectName", b.store.subjectName(r.subjectId), "title", r.title, "teacherName", r.teacher,
                "imgUrl", Store.img("live_" + r.id), "teacherPic", Store.img("teacher_" + r.teacher.hashCode()),
                "nowStatus", status(uid, r), "countBespeak", r.countBespeak, "countInlive", r.countInlive,
                "startTime", r.start, "endTime", r.end, "isPlayback", r.playback ? 1 : 0, "price", r.price,
                "vid", r.vid, "project_id", String.valueOf(r.projectId), "isBuy", b.order.hasBought(uid, "live", r.id) ? 1 : 0,
                "isNeedPay", r.price > 0 ? 1 : 0, "isseries", r.series ? 1 : 0, "summary", r.summary,
                "livePwd", "", "liveSalt", "", "liveConfirm", "", "liveConfig", "", "livePPT", "",
                "gensee_room_id", r.genseeRoomId);
        if (r.sewise) m.put("sewise", Json.obj("enctype", 1, "sourceid", r.vid));
        if (r.series) {
            List<Object> s = new ArrayList<>();
            // lessons a week apart, the first one a week before the room: ended with a replay (4)
            for (int i = 0; i < 3; i++) {
                long start = r.start + (i - 1) * 7 * 86400L, end = r.end + (i - 1) * 7 * 86400L;
                int st = Store.now() >= end ? 4 : Store.now() >= start ? 3 : 1;
                s.add(Json.obj("series_title", r.title + " 第" + (i + 1) + "讲", "series_vid", st == 4 ? 8000 + i : 0,
                        "series_starttime", start, "series_endtime", end, "series_top", i == 0 ? 1 : 0, "series_status", st));
            }
            m.put("seriesList", s);
        }
        return m;
    }

    /** Rooms not yet ended of a project, soonest first, for home. */
    public List<Object> bestLives(int uid, int project, int max) {
        List<Object> l = new ArrayList<>();
        for (Room r : sorted()) if (r.projectId == project && !ended(r) && l.size() < max) l.add(json(uid, r));
        return l;
    }

    private List<Room> sorted() {
        List<Room> l = new ArrayList<>(rooms.values());
        l.sort((x, y) -> Long.compare(x.start, y.start));
        return l;
    }

    // ---- acts ----

    /** is_finish=0: rooms not ended; is_playback=1: only recorded rooms (isPlayback 1). The app drops ended rooms (4/5). */
    private Reply list(Req r) {
        boolean playback = "1".equals(r.p("is_playback"));
        boolean unfinished = "0".equals(r.p("is_finish"));
        int project = r.projectId();
        List<Room> match = new ArrayList<>();
        for (Room x : sorted()) {
            if (x.projectId != project) continue;
            if (unfinished && ended(x) || playback && !x.playback) continue;
            match.add(x);
        }
        List<Object> page = new ArrayList<>();
        int from = (r.page("page_num") - 1) * PAGE;
        for (int i = from; i < Math.min(match.size(), from + PAGE); i++) page.add(json(r.uid(), match.get(i)));
        return Reply.ok(page.isEmpty() ? "没有更多直播了" : "获取成功", Json.obj("listReturn", page));
    }

    private Reply info(Req r) {
        Room x = rooms.get((long) r.i("live_id", 0));
        if (x == null) return Reply.fail(102, "直播不存在");
        return Reply.ok(Json.obj("listReturn", json(r.uid(), x)));
    }

    private Reply book(Req r) {
        Room x = rooms.get((long) r.i("live_id", 0));
        if (x == null) return Reply.fail(102, "直播不存在");
        if (ended(x)) return Reply.fail(102, "直播已结束，无法预约");
        if (Store.now() >= x.start) return Reply.fail(102, "直播已开始，请直接进入");
        if (x.price > 0 && !b.order.hasBought(r.uid(), "live", x.id)) return Reply.fail(102, "该直播需购买后观看");
        if (!bookings.computeIfAbsent(r.uid(), k -> new LinkedHashSet<>()).add(x.id)) return Reply.fail(103, "您已预约过该直播");
        x.countBespeak++;
        return Reply.ok("预约成功，开播前会提醒您", "");
    }

    private Reply myLives(Req r) {
        boolean playback = "1".equals(r.p("is_playback"));
        List<Room> mine = new ArrayList<>();
        for (Room x : sorted()) {
            if (!booked(r.uid(), x)) continue;
            if (playback ? ended(x) && !x.vid.isEmpty() : !ended(x)) mine.add(x);
        }
        List<Object> page = new ArrayList<>();
        int from = (r.page("page_num") - 1) * PAGE;
        for (int i = from; i < Math.min(mine.size(), from + PAGE); i++) page.add(json(r.uid(), mine.get(i)));
        if (page.isEmpty()) return Reply.fail(107, from == 0 ? "您还没有预约直播" : "没有更多了");
        return Reply.ok(Json.obj("listReturn", page));
    }

    /** index/applaying/id/{id}/studentID/{uid}/.../token/{md5(uid + id + "YOUR_TOKEN_SALT")}. */
    private Reply webRoom(Req r) {
        String[] seg = r.path.substring("index/applaying/".length()).split("/");
        Map<String, String> kv = new HashMap<>();
        for (int i = 0; i + 1 < seg.length; i += 2) kv.put(seg[i], seg[i + 1]);
        Room x;
        try {
            x = rooms.get(Long.parseLong(kv.getOrDefault("id", "")));
        } catch (NumberFormatException e) {
            x = null;
        }
        if (x == null) return Reply.page("直播间", "<p>直播不存在。</p>");
        String uid = kv.getOrDefault("studentID", "0");
        if (!Store.md5(uid + x.id + "YOUR_TOKEN_SALT").equals(kv.get("token"))) return Reply.page(x.title, "<p>链接校验失败，请从应用内进入。</p>");
        int id = TikuHandler.toInt(uid);
        if (x.price > 0 && !b.order.hasBought(id, "live", x.id)) return Reply.page(x.title, "<p>该直播需购买后观看。</p>");
        int st = status(id, x);
        String body = switch (st) {
            case 3 -> "<p>直播进行中，主讲：" + Reply.esc(x.teacher) + "。</p><div id=\"player\" data-live=\"" + x.id + "\"></div>";
            case 4 -> "<p>直播已结束，可观看回放。</p><video src=\"" + "http://" + Store.CDN_HOST + "/pub/" + x.vid + "/LD.mp4\" controls></video>";
            case 5 -> "<p>直播已结束，回放制作中。</p>";
            default -> "<p>直播尚未开始，开始时间：" + Store.date(x.start) + "。</p>";
        };
        return Reply.page(x.title, body);
    }
}
