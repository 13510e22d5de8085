package backend.handler;

import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Req;
import backend.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement, settings and index pages: Set (live push switch, feedback, system messages),
 * Other (hotline, exam countdown, QR image, news), Care (Q&A teachers), the two rank lists and the
 * user's coupons (Members userCouponList).
 */
public final class SettingsHandler {
    public static final String HOTLINE = "400-000-1234";

    public static final class Coupon {
        public int id, uid, offerPrice, needPrice, used;
        public String name, keycode, projDesc;
        public long start, end;
    }

    public static final class Feedback {
        public int id, uid, stat = 1;
        public String content, reply = "";
        public long time;
    }

    public record Message(int id, int projectId, String title, String summary, long time, int type) {}

    public record News(int id, int projectId, String title, String description, String detail, long time) {}

    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Integer, Set<Integer>> readMessages = new LinkedHashMap<>();
    public final List<News> news = new ArrayList<>();
    private final Backend b;
    private int nextId = 1;

    public SettingsHandler(Backend b) {
        this.b = b;
        long now = Store.now(), day = 86400;
        Store.User demo = b.store.users.get(Store.DEMO_ID);
        grantCoupon(demo, "满100减20", 20, 100, 30);
        Coupon old = grantCoupon0(demo, "满200减50", 50, 200, -10);
        old.start = now - 40 * day;
        Feedback f = new Feedback();
        f.id = nextId++;
        f.uid = Store.DEMO_ID;
        f.content = "视频课程能否增加倍速播放？";
        f.reply = "感谢建议，我们会在后续版本中加入。";
        f.stat = 2;
        f.time = now - 3 * day;
        feedback.add(f);
        messages.add(new Message(nextId++, 0, "系统升级通知", "本周六凌晨2点至4点系统升级，期间暂停服务，请提前安排学习。", now - 5 * day, 1));
        messages.add(new Message(nextId++, 5, "会计基础新题上线", "会计基础题库新增第三章会计凭证练习题，快去练习吧。", now - 2 * day, 2));
        messages.add(new Message(nextId++, 5, "直播预告", "本周五晚8点考点串讲直播，记得预约。", now - day, 2));
        messages.add(new Message(nextId++, 14, "初级职称报名提醒", "初级会计职称报名即将截止，请尽快完成报名。", now - day, 2));
        readMessages.computeIfAbsent(Store.DEMO_ID, k -> new HashSet<>()).add(messages.get(0).id());
        String[][] n = {
            {"2016年会计从业资格考试时间公布", "各地考试时间陆续公布，请考生关注报名安排。"},
            {"会计基础高频考点汇总", "会计要素、会计等式与会计凭证是历年必考内容。"},
            {"财经法规备考攻略", "法条较多，建议结合真题理解记忆。"},
            {"会计电算化上机考试注意事项", "考前熟悉考试系统，注意操作顺序。"},
            {"考前一个月如何冲刺", "以真题为纲，查漏补缺。"},
            {"无纸化考试常见问题解答", "考试采用机考形式，题型与纸笔考试相同。"},
            {"成绩查询方式说明", "考后一个月内可在官网查询成绩。"}};
        for (int i = 0; i < n.length; i++)
            news.add(new News(200 + i, 5, n[i][0], n[i][1], "<p>" + n[i][1] + "</p><p>更多内容请关注本栏目后续文章。</p>", now - i * day));
        news.add(new News(300, 14, "初级会计职称考试大纲发布", "新大纲变化解读。", "<p>新大纲变化解读。</p>", now));
    }

    public void register() {
        b.api("Set", "livePushSet", true, this::livePushSet);
        b.api("Set", "fankuiList", true, new ArrayList<>(), this::feedbackList);
        b.api("Set", "fankui", true, this::feedback);
        b.api("Set", "listSysMsg", true, new ArrayList<>(), this::listSysMsg);
        b.api("Set", "accessSysMsg", true, this::accessSysMsg);
        b.api("Other", "getPhone", false, r -> Reply.ok(HOTLINE));
        b.api("Other", "kJCYSetCountdown", true, this::setCountdown);
        b.api("Other", "kJCYPicQR", false, r -> Reply.ok(Store.img("qr_code")));
        b.api("Other", "getBdInfo", false, this::news);
        b.api("Care", "answerTeacherInfo", false, new ArrayList<>(), this::teachers);
        b.api("Tiku", "getTopItems", false, new ArrayList<>(), r -> rank(r, b.tiku.answerCounts()));
        b.api("Note", "getTopNotes", false, new ArrayList<>(), r -> rank(r, b.tiku.noteCounts()));
        b.api("Members", "userCouponList", true, new ArrayList<>(), this::couponList);
        b.page(Store.STATIC_HOST, "page/news/", this::newsPage);
    }

    // ---- used by other areas ----

    /** Gives a user a coupon worth {@code price} (for orders of at least {@code need}), valid {@code days}. */
    public Map<String, Object> grantCoupon(Store.User u, String name, int price, int need, int days) {
        Coupon c = grantCoupon0(u, name, price, need, days);
        return couponJson(c);
    }

    private Coupon grantCoupon0(Store.User u, String name, int price, int need, int days) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.uid = u.studentId;
        c.name = name;
        c.offerPrice = price;
        c.needPrice = need;
        c.keycode = "YH" + (100000 + c.id);
        c.projDesc = "全部课程通用";
        c.start = Store.now();
        c.end = c.start + days * 86400L;
        coupons.add(c);
        return c;
    }

    public int usableCoupons(int uid) {
        int n = 0;
        long now = Store.now();
        for (Coupon c : coupons) if (c.uid == uid && c.used == 0 && c.end > now) n++;
        return n;
    }

    public int unreadMessages(int uid) {
        Store.User u = b.store.users.get(uid);
        int n = 0;
        for (Message m : messages)
            if ((m.projectId() == 0 || u == null || m.projectId() == u.projectId) && !read(uid, m.id())) n++;
        return n;
    }

    private boolean read(int uid, int id) {
        Set<Integer> s = readMessages.get(uid);
        return s != null && s.contains(id);
    }

    // ---- acts ----

    private Reply livePushSet(Req r) {
        String v = r.p("setval");
        if (!"1".equals(v) && !"2".equals(v)) return Reply.json(Json.obj("status", 102, "ret", "参数错误", "desc", "参数错误", "data", ""));
        r.user.pushLive = Integer.parseInt(v);
        String d = "2".equals(v) ? "已开启直播提醒" : "已关闭直播提醒";
        return Reply.json(Json.obj("status", 100, "ret", d, "desc", d, "data", ""));
    }

    private Reply feedbackList(Req r) {
        List<Feedback> mine = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) if (feedback.get(i).uid == r.uid()) mine.add(feedback.get(i));
        List<Object> page = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 10;
        for (int i = from; i < Math.min(mine.size(), from + 10); i++) {
            Feedback f = mine.get(i);
            page.add(Json.obj("id", String.valueOf(f.id), "content", f.content, "ret", f.reply, "stat", String.valueOf(f.stat), "stime", f.time));
        }
        return Reply.ok(page.isEmpty() ? (from == 0 ? "还没有反馈记录" : "没有更多了") : "获取成功", page);
    }

    private Reply feedback(Req r) {
        String c = r.p("content");
        if (c.isEmpty()) return Reply.fail(102, "请输入反馈内容");
        if (c.length() > 500) return Reply.fail(102, "反馈内容不能超过500字");
        Feedback f = new Feedback();
        f.id = nextId++;
        f.uid = r.uid();
        f.content = c;
        f.time = Store.now();
        feedback.add(f);
        return Reply.ok("感谢您的反馈", "");
    }

    /** Test hook: staff answer a feedback (stat 2). */
    public void replyFeedback(int id, String text) {
        synchronized (b) {
            for (Feedback f : feedback) if (f.id == id) { f.reply = text; f.stat = 2; }
        }
    }

    private Reply listSysMsg(Req r) {
        int project = r.projectId();
        List<Object> l = new ArrayList<>();
        List<Message> sorted = new ArrayList<>(messages);
        sorted.sort((x, y) -> Long.compare(y.time(), x.time()));
        int from = (r.page("page", "page_num") - 1) * 10, i = 0;
        for (Message m : sorted) {
            if (m.projectId() != 0 && m.projectId() != project) continue;
            if (i++ < from || l.size() >= 10) continue;
            l.add(Json.obj("sysId", m.id(), "sysTitle", m.title(), "sysUrl", "", "sysSummary", m.summary(),
                    "sysDate", Store.date(m.time()), "sysType", m.type(), "mark", read(r.uid(), m.id()) ? 0 : 1));
        }
        return Reply.ok(l);
    }

    private Reply accessSysMsg(Req r) {
        int id = r.i("sys_id", 0);
        for (Message m : messages)
            if (m.id() == id) {
                readMessages.computeIfAbsent(r.uid(), k -> new HashSet<>()).add(id);
                return Reply.ok("", "");
            }
        return Reply.fail(102, "消息不存在");
    }

    private Reply setCountdown(Req r) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        long t;
        try {
            t = f.parse(r.p("exam_date")).getTime() / 1000L;
        } catch (ParseException e) {
            return Reply.fail(102, "请选择正确的考试日期");
        }
        if (t + 86400 <= Store.now()) return Reply.fail(102, "考试日期不能早于今天");
        r.user.countdown = t;
        return Reply.ok("考试倒计时设置成功", "");
    }

    private Reply news(Req r) {
        int project = r.projectId();
        if ("xq".equals(r.p("type"))) {
            for (News n : news)
                if (String.valueOf(n.id()).equals(r.p("bdid")))
                    return Reply.ok(Json.obj("xq", Json.obj("title", n.title(), "litpic", Store.img("news_" + n.id()),
                            "detail", n.detail(), "arcurl", Store.page("news/" + n.id()))));
            return Reply.fail(102, "资讯不存在");
        }
        List<Object> l = new ArrayList<>();
        int from = (r.page("page") - 1) * 5, i = 0;
        for (News n : news) {
            if (n.projectId() != project) continue;
            if (i++ < from || l.size() >= 5) continue;
            l.add(Json.obj("bdid", String.valueOf(n.id()), "title", n.title(), "litpic", Store.img("news_" + n.id()),
                    "description", n.description(), "redirect_url", ""));
        }
        return Reply.ok(l.isEmpty() ? "没有更多资讯了" : "获取成功", Json.obj("list", l));
    }

    private Reply newsPage(Req r) {
        for (News n : news)
            if (r.path.equals("page/news/" + n.id())) return Reply.page(n.title(), n.detail());
        return Reply.notFound();
    }

    private Reply teachers(Req r) {
        List<Object> l = new ArrayList<>();
        int i = 0;
        for (Store.Teacher t : b.store.teachers)
            l.add(Json.obj("name", t.name(), "img", Store.img("teacher_" + i++), "jianjie", t.intro(), "time", t.time(),
                    "qq", t.qq(), "tag", t.tags(), "url", "mqqwpa://im/chat?chat_type=wpa&uin=" + t.qq() + "&version=1"));
        return Reply.ok(l);
    }

    /** Top ten by count, then (for a logged-in caller) {num, paiming} as the last element. */
    private Reply rank(Req r, Map<Integer, Integer> counts) {
        List<Store.User> all = new ArrayList<>(b.store.users.values());
        all.sort((x, y) -> {
            int c = Integer.compare(counts.getOrDefault(y.studentId, 0), counts.getOrDefault(x.studentId, 0));
            return c != 0 ? c : Integer.compare(x.studentId, y.studentId);
        });
        List<Object> l = new ArrayList<>();
        for (Store.User u : all) {
            int n = counts.getOrDefault(u.studentId, 0);
            if (n == 0 || l.size() >= 10) break;
            l.add(Json.obj("student_id", u.studentId, "nickname", u.nickname, "pic_url", u.img, "num", n));
        }
        if (r.user != null) {
            int mine = counts.getOrDefault(r.uid(), 0);
            l.add(Json.obj("num", mine, "paiming", mine == 0 ? 0 : all.indexOf(r.user) + 1));
        }
        return Reply.ok(l);
    }

    private Reply couponList(Req r) {
        List<Object> l = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) if (coupons.get(i).uid == r.uid()) l.add(couponJson(coupons.get(i)));
        return Reply.ok(l.isEmpty() ? "暂无优惠券" : "获取成功", l);
    }

    private Map<String, Object> couponJson(Coupon c) {
        long now = Store.now();
        return Json.obj("id", c.id, "keycode", c.keycode, "name", c.name, "starttime", c.start, "endtime", c.end,
                "offerprice", c.offerPrice, "projDesc", c.projDesc, "needPrice", c.needPrice, "usecnt", c.used,
                "istimevalid", c.start <= now && now < c.end ? 1 : 0);
    }
}
