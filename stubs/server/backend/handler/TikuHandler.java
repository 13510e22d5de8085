package backend.handler;

import backend.Assets;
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
 * Backend replacement, question bank: Tiku and Note acts. Holds categories/chapters, knowledge
 * points, questions (single 1, multiple 2, judge 3, composite 5 with sons, indefinite 7) with their
 * HTML, papers (past 1, group 2, VIP 3) and per-user state: one-by-one records, every answer given,
 * favourites, wrong book, notes, paper attempts with scores, error reports.
 */
public final class TikuHandler {
    public static final class Cat {
        public int icid, subjectId, parent, examRate;
        public String title;
        public final List<Integer> children = new ArrayList<>();
    }

    public static final class Item {
        public int id, subjectId, chapter, type, pid, difficulty;
        public String stem, key = "", analysis;
        public List<String> options = new ArrayList<>();
        public List<Integer> kps = new ArrayList<>();
        public boolean classic;
        public final List<Item> sons = new ArrayList<>();
    }

    public record Kp(int id, String title, String definition) {}

    public static final class Paper {
        public int id, subjectId, kind, answerTime;
        public String title, source, teacher = "";
        public double price;
        public List<Integer> items = new ArrayList<>();
    }

    public static final class Attempt {
        public int pdid, uid, paperId, etype, subjectId, status, timeUsed, score;
        public String title;
        public List<Integer> items = new ArrayList<>();
        public final Map<Integer, String> answers = new LinkedHashMap<>();
        public long created, submitted;
    }

    public record Answer(int uid, int itemId, String answer, boolean right, long time, String from) {}

    public static final class Note {
        public int id, uid, itemId, subjectId;
        public String content;
        public boolean priv;
        public long time;
        public final Set<Integer> collectors = new LinkedHashSet<>();
    }

    public final Map<Integer, Cat> cats = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final Map<Integer, Kp> kps = new LinkedHashMap<>();
    public final Map<Integer, Paper> papers = new LinkedHashMap<>();
    public final Map<Integer, Attempt> attempts = new LinkedHashMap<>();
    /** One-by-one records: key uid + "/" + ("normal"|"classic") -> item id -> answer. */
    public final Map<String, Map<Integer, String>> oneByOne = new HashMap<>();
    /** Every answer received, in order. */
    public final List<Answer> answers = new ArrayList<>();
    public final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
    public final Map<Integer, LinkedHashSet<Integer>> wrongBook = new HashMap<>();
    public final List<Note> notes = new ArrayList<>();
    public final List<Map<String, Object>> errorReports = new ArrayList<>();
    private final Backend b;
    private int nextPdid = 5001, nextNote = 1;

    public TikuHandler(Backend b) {
        this.b = b;
        seed();
    }

    public void register() {
        String T = "Tiku", N = "Note";
        b.api(T, "getFirstCate", false, this::firstCate);
        b.api(T, "getAnotherCate", false, this::anotherCate);
        b.api(T, "getItemCategoryHandout", true, new ArrayList<>(), this::handouts);
        b.api(T, "emptyOnebyOneData", true, this::emptyOneByOne);
        b.api(T, "doItemOneByOne", false, new ArrayList<>(), this::oneByOneItems);
        b.api(T, "doItemOneByOneSubmit", true, this::oneByOneSubmit);
        b.api(T, "getItemInfoByUrl", false, this::itemHtml);
        b.api(T, "favoriteExam", true, this::favorite);
        b.api(T, "testPaper", false, new ArrayList<>(), this::testPaper);
        b.api(T, "createPaper", false, this::createPaper);
        b.api(T, "exportPaper", true, this::exportPaper);
        b.api(T, "repeatExam", true, this::repeatExam);
        b.api(T, "submitPaper", true, this::submitPaper);
        b.api(T, "testReport", true, this::testReport);
        b.api(T, "getUserItem", true, this::userItems);
        b.api(T, "getOneItemDetails", false, this::itemDetail);
        b.api(T, "cancelErrorItem", true, this::cancelError);
        b.api(T, "correct", true, this::correct);
        b.api(T, "getLikeItem", false, this::likeItems);
        b.api(T, "abilityAssess", true, this::ability);
        b.api(T, "exerciesHistoryList", true, new ArrayList<>(), this::history);
        b.api(T, "getChargePaper", false, new ArrayList<>(), this::chargePapers);
        b.api(T, "getChargePaperDetail", false, this::chargePaperDetail);
        b.api(T, "itemCategoryList", false, new ArrayList<>(), this::categoryTree);
        b.api(N, "noteList", false, new ArrayList<>(), this::noteList);
        b.api(N, "noteHandle", true, this::noteHandle);
        b.api(N, "collect", true, this::collect);
        b.page(Store.STATIC_HOST, "file/handout/", this::handoutFile);
    }

    // ---- grading (the rule of the app's Question.isJudged) ----

    /** Whether a leaf answer is right: judge, single, or multiple/indefinite ignoring order, commas and spaces. */
    public static boolean judge(int type, String key, String user) {
        if (type == 3) {
            if (user == null || user.isEmpty()) return false;
            if (key == null || key.isEmpty() || "null".equals(key)) return "0".equals(user);
            return key.equals(user);
        }
        if (type == 1) return key.equals(user);
        if (user == null || user.isEmpty() || key == null || key.isEmpty()) return false;
        String u = user.replace(",", "").replace(" ", ""), k = key.replace(",", "").replace(" ", "");
        if (u.length() != k.length()) return false;
        for (int i = 0; i < u.length(); i++) if (k.indexOf(u.charAt(i)) < 0) return false;
        return true;
    }

    /** Whether a top-level item is right given leaf answers: composite needs every son right. */
    public static boolean right(Item it, Map<Integer, String> ans) {
        if (it.type == 5) {
            for (Item s : it.sons) if (!judge(s.type, s.key, ans.get(s.id))) return false;
            return true;
        }
        return judge(it.type, it.key, ans.get(it.id));
    }

    /** Points of a leaf: 2 for multiple/indefinite, else 1. */
    static int points(Item leaf) { return leaf.type == 2 || leaf.type == 7 ? 2 : 1; }

    static List<Item> leaves(Item it) { return it.type == 5 ? it.sons : List.of(it); }

    static int total(Item it) {
        int t = 0;
        for (Item l : leaves(it)) t += points(l);
        return t;
    }

    static String typeName(int type) {
        return switch (type) {
            case 1 -> "单项选择题";
            case 2 -> "多项选择题";
            case 3 -> "判断题";
            case 5 -> "综合题";
            case 7 -> "不定项选择题";
            default -> "其他";
        };
    }

    private static final int[] TYPE_ORDER = {1, 2, 3, 7, 5};

    private static int typeRank(int type) {
        for (int i = 0; i < TYPE_ORDER.length; i++) if (TYPE_ORDER[i] == type) return i;
        return TYPE_ORDER.length;
    }

    private Item top(int id) {
        Item it = items.get(id);
        return it != null && it.pid != 0 ? items.get(it.pid) : it;
    }

    private void log(int uid, Item leaf, String answer, String from) {
        answers.add(new Answer(uid, leaf.id, answer, judge(leaf.type, leaf.key, answer), Store.now(), from));
    }

    // ---- used by other areas ----

    /** Distinct items a user has answered. */
    public int answeredCount(int uid) {
        Set<Integer> s = new LinkedHashSet<>();
        for (Answer a : answers) if (a.uid() == uid) s.add(a.itemId());
        return s.size();
    }

    public Map<Integer, Integer> answerCounts() {
        Map<Integer, Set<Integer>> m = new HashMap<>();
        for (Answer a : answers) m.computeIfAbsent(a.uid(), k -> new LinkedHashSet<>()).add(a.itemId());
        Map<Integer, Integer> c = new HashMap<>();
        m.forEach((k, v) -> c.put(k, v.size()));
        return c;
    }

    public Map<Integer, Integer> noteCounts() {
        Map<Integer, Integer> c = new HashMap<>();
        for (Note n : notes) c.merge(n.uid, 1, Integer::sum);
        return c;
    }

    public int noteCount(int uid) { return noteCounts().getOrDefault(uid, 0); }

    /** The newest unfinished mock paper attempt as {pdid, type}, zeros when none. */
    public Map<String, Object> continueDo(int uid) {
        Attempt last = null;
        for (Attempt a : attempts.values()) if (uid > 0 && a.uid == uid && a.status == 0 && a.paperId > 0) last = a;
        return last == null ? Json.obj("pdid", 0, "type", 0) : Json.obj("pdid", last.pdid, "type", last.etype);
    }

    public Paper paper(int id) { return papers.get(id); }

    /** The user's attempts at a paper, oldest first. */
    public List<Attempt> attemptsOf(int uid, int paperId) {
        List<Attempt> l = new ArrayList<>();
        for (Attempt a : attempts.values()) if (a.uid == uid && a.paperId == paperId) l.add(a);
        return l;
    }

    // ---- question JSON and HTML ----

    private boolean isFav(int uid, int id) { return uid > 0 && favourites.getOrDefault(uid, new LinkedHashSet<>()).contains(id); }

    private int publicNotes(int itemId) {
        int n = 0;
        for (Note x : notes) if (x.itemId == itemId && !x.priv) n++;
        return n;
    }

    private List<Object> tags(Item it) {
        List<Object> l = new ArrayList<>();
        for (int k : (it.pid != 0 && it.kps.isEmpty() ? items.get(it.pid).kps : it.kps)) {
            Kp kp = kps.get(k);
            l.add(Json.obj("knowledge_id", kp.id(), "title", kp.title(), "definition", kp.definition()));
        }
        return l;
    }

    /**
     * The superset question object. {@code ans} gives user answers (null = none); {@code graded}
     * sets istrue 1/2 for every leaf (unanswered is wrong), else only answered leaves are marked.
     */
    private Map<String, Object> q(Item it, int uid, Map<Integer, String> ans, boolean graded, boolean nest) {
        String ua = ans == null || it.type == 5 ? "" : ans.getOrDefault(it.id, "");
        int istrue = 0;
        if (ans != null) {
            boolean answered = it.type == 5 ? it.sons.stream().anyMatch(s -> ans.containsKey(s.id)) : !ua.isEmpty();
            if (graded || answered) istrue = (it.type == 5 ? right(it, ans) : judge(it.type, it.key, ua)) ? 1 : 2;
        }
        int fav = isFav(uid, it.id) ? 2 : 1;
        Map<String, Object> m = Json.obj("ExamID", it.id, "item_id", it.id, "type", it.type, "pid", it.pid,
                "partnum", it.type == 3 ? 2 : it.options.size(), "yanswer", it.key, "answer", it.key, "correct_answer", it.key,
                "userAnswer", ua, "istrue", istrue, "favorite", fav, "is_favorite", fav, "isfavorite", fav,
                "notenum", publicNotes(it.id), "title", it.stem, "knowledge_point_tag", tags(it));
        if (nest && it.type == 5) {
            List<Object> sons = new ArrayList<>();
            for (Item s : it.sons) sons.add(q(s, uid, ans, graded, false));
            m.put("sonitem", sons);
        }
        return m;
    }

    private String stemHtml(Item it) {
        StringBuilder sb = new StringBuilder("<div class=\"stem\">").append(Reply.esc(it.stem)).append("</div>");
        if (!it.options.isEmpty()) {
            sb.append("<div class=\"options\">");
            for (int i = 0; i < it.options.size(); i++)
                sb.append("<p>").append((char) ('A' + i)).append(". ").append(Reply.esc(it.options.get(i))).append("</p>");
            sb.append("</div>");
        }
        return sb.toString();
    }

    private String analysisHtml(Item it) {
        String key = it.type == 3 ? ("1".equals(it.key) ? "正确" : "错误") : it.key;
        StringBuilder sb = new StringBuilder();
        if (it.type != 5) sb.append("<p><b>【答案】</b>").append(Reply.esc(key)).append("</p>");
        sb.append("<p><b>【解析】</b>").append(Reply.esc(it.analysis)).append("</p>");
        for (Object t : tags(it)) sb.append("<p><b>【考点】</b>").append(Reply.esc(String.valueOf(((Map<?, ?>) t).get("title")))).append("</p>");
        return sb.toString();
    }

    private Reply itemHtml(Req r) {
        Item it = items.get(r.i("item_id", 0));
        if (it == null) return Reply.html("<html><body><p>试题不存在</p></body></html>");
        String body = "analysis".equals(r.p("type")) ? analysisHtml(it) : stemHtml(it);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>"
                + body + "</body></html>");
    }

    // ---- categories and chapter practice ----

    private List<Item> topItems(int chapter, boolean classicOnly) {
        List<Item> l = new ArrayList<>();
        for (Item it : items.values()) if (it.pid == 0 && it.chapter == chapter && (!classicOnly || it.classic)) l.add(it);
        return l;
    }

    /** Top items under a category or chapter (chapters of a category included). */
    private List<Item> itemsUnder(int icid, boolean classicOnly) {
        Cat c = cats.get(icid);
        if (c == null) return new ArrayList<>();
        List<Item> l = new ArrayList<>(topItems(icid, classicOnly));
        for (int ch : c.children) l.addAll(itemsUnder(ch, classicOnly));
        return l;
    }

    private static String obType(String t) { return "classic".equals(t) ? "classic" : "normal"; }

    private Map<Integer, String> records(int uid, String type) {
        return oneByOne.computeIfAbsent(uid + "/" + obType(type), k -> new LinkedHashMap<>());
    }

    private static boolean done(Item it, Map<Integer, String> rec) {
        for (Item l : leaves(it)) if (!rec.containsKey(l.id)) return false;
        return true;
    }

    private int doneCount(List<Item> l, Map<Integer, String> rec) {
        int n = 0;
        for (Item it : l) if (done(it, rec)) n++;
        return n;
    }

    private static int pct(int part, int whole) { return whole == 0 ? 0 : Math.round(100f * part / whole); }

    private List<Cat> topCats(int subject) {
        List<Cat> l = new ArrayList<>();
        for (Cat c : cats.values()) if (c.parent == 0 && c.subjectId == subject) l.add(c);
        return l;
    }

    private Reply firstCate(Req r) {
        List<Object> l = new ArrayList<>();
        Map<Integer, String> rec = records(r.uid(), "normal");
        for (Cat c : topCats(r.subjectId())) {
            List<Item> its = itemsUnder(c.icid, false);
            l.add(Json.obj("icid", c.icid, "title", c.title, "exam_rate", c.examRate,
                    "alread_do_rate", pct(doneCount(its, rec), its.size()), "num", its.size()));
        }
        return Reply.ok(l);
    }

    private Reply anotherCate(Req r) {
        Cat c = cats.get(r.i("icid", 0));
        if (c == null) return Reply.fail(102, "分类不存在");
        boolean classic = "classic".equals(r.p("type"));
        Map<Integer, String> rec = records(r.uid(), r.p("type"));
        List<Object> l = new ArrayList<>();
        for (int ch : c.children) {
            Cat x = cats.get(ch);
            List<Object> kids = new ArrayList<>();
            for (int g : x.children) {
                List<Item> its = itemsUnder(g, classic);
                kids.add(Json.obj("icid", g, "id", g, "num", its.size(), "title", cats.get(g).title, "already_rate", doneCount(its, rec)));
            }
            List<Item> its = itemsUnder(ch, classic);
            l.add(Json.obj("icid", ch, "id", ch, "num", its.size(), "title", x.title, "already_rate", doneCount(its, rec), "childlist", kids));
        }
        return Reply.ok(l);
    }

    private Reply emptyOneByOne(Req r) {
        Cat c = cats.get(r.i("icid", 0));
        if (c == null) return Reply.fail(102, "分类不存在");
        Map<Integer, String> rec = records(r.uid(), r.p("type"));
        for (Item it : itemsUnder(c.icid, false)) for (Item l : leaves(it)) rec.remove(l.id);
        return Reply.ok("练习记录已清空", "");
    }

    private Reply oneByOneItems(Req r) {
        int ch = r.i("icid", 0);
        if (!cats.containsKey(ch)) return Reply.fail(102, "章节不存在");
        Map<Integer, String> rec = records(r.uid(), r.p("type"));
        List<Object> l = new ArrayList<>();
        for (Item it : topItems(ch, "classic".equals(r.p("type")))) {
            l.add(q(it, r.uid(), rec, false, false));
            for (Item s : it.sons) l.add(q(s, r.uid(), rec, false, false));
        }
        if (l.isEmpty()) return Reply.fail(102, "本章节暂无试题");
        return Reply.ok(l);
    }

    private Reply oneByOneSubmit(Req r) {
        List<Object> list = Json.parseList(r.p("do_item_record"));
        if (list.isEmpty()) return Reply.fail(102, "没有需要提交的答案");
        Map<Integer, String> rec = records(r.uid(), r.p("type"));
        int right = 0, n = 0;
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> m)) continue;
            Item it = items.get(toInt(m.get("id")));
            if (it == null || it.type == 5) continue;
            String a = m.get("userAnswer") == null ? "" : String.valueOf(m.get("userAnswer"));
            if (a.isEmpty()) continue;
            rec.put(it.id, a);
            log(r.uid(), it, a, "chapter");
            n++;
            if (judge(it.type, it.key, a)) right++;
            else wrongBook.computeIfAbsent(r.uid(), k -> new LinkedHashSet<>()).add(top(it.id).id);
        }
        return Reply.ok("提交成功，答对" + right + "题，答错" + (n - right) + "题", Json.obj("right", right, "total", n));
    }

    private Reply handouts(Req r) {
        Cat c = cats.get(r.i("icid", 0));
        if (c == null) return Reply.fail(102, "分类不存在");
        List<Object> l = new ArrayList<>();
        for (int ch : c.children)
            l.add(Json.obj("icid", ch, "title", cats.get(ch).title, "handout", List.of(Json.obj(
                    "sizes", (long) handoutPdf(ch).length, "title", cats.get(ch).title + " 讲义", "url", Store.file("handout/" + ch + ".pdf")))));
        return Reply.ok(l);
    }

    private byte[] handoutPdf(int icid) {
        Cat c = cats.get(icid);
        List<String> lines = new ArrayList<>();
        lines.add("Handout - chapter " + icid + " (subject " + c.subjectId + ")");
        for (Item it : itemsUnder(icid, false)) lines.add("Item " + it.id + ": key " + it.key + ", knowledge " + it.kps);
        return Assets.pdf(lines.toArray(new String[0]));
    }

    private Reply handoutFile(Req r) {
        try {
            int icid = Integer.parseInt(r.path.substring("file/handout/".length()).replace(".pdf", ""));
            if (cats.containsKey(icid)) return Reply.bytes("application/pdf", handoutPdf(icid));
        } catch (NumberFormatException ignored) {
        }
        return Reply.notFound();
    }

    private Reply categoryTree(Req r) {
        List<Object> l = new ArrayList<>();
        for (Cat c : topCats(r.subjectId())) l.add(node(c, r.uid()));
        return Reply.ok(l);
    }

    private Map<String, Object> node(Cat c, int uid) {
        List<Item> its = itemsUnder(c.icid, false);
        Set<Integer> doneIds = new LinkedHashSet<>();
        for (Answer a : answers) if (a.uid() == uid && uid > 0) doneIds.add(top(a.itemId()).id);
        int fi = 0, fa = 0, wr = 0;
        for (Item it : its) {
            if (doneIds.contains(it.id)) fi++;
            if (isFav(uid, it.id)) fa++;
            if (uid > 0 && wrongBook.getOrDefault(uid, new LinkedHashSet<>()).contains(it.id)) wr++;
        }
        List<Object> kids = new ArrayList<>();
        for (int ch : c.children) kids.add(node(cats.get(ch), uid));
        return Json.obj("icid", c.icid, "title", c.title, "num", its.size(), "exam_rate", c.examRate,
                "alread_do_rate", pct(fi, its.size()), "finum", String.valueOf(fi), "fanum", String.valueOf(fa),
                "wrnum", String.valueOf(wr), "childlist", kids.isEmpty() ? null : kids);
    }

    // ---- single items ----

    private Reply favorite(Req r) {
        Item it = items.get(r.i("item_id", 0));
        if (it == null) return Reply.fail(102, "试题不存在");
        LinkedHashSet<Integer> s = favourites.computeIfAbsent(r.uid(), k -> new LinkedHashSet<>());
        if (r.i("isdel", 2) == 2) {
            s.add(top(it.id).id);
            return Reply.ok("收藏成功", "");
        }
        s.remove(top(it.id).id);
        return Reply.ok("已取消收藏", "");
    }

    private Reply itemDetail(Req r) {
        Item it = items.get(r.i("item_id", 0));
        if (it == null) return Reply.fail(102, "试题不存在");
        return Reply.ok(q(top(it.id), r.uid(), null, false, true));
    }

    private Reply cancelError(Req r) {
        Item it = items.get(r.i("item_id", 0));
        LinkedHashSet<Integer> s = wrongBook.get(r.uid());
        if (it == null || s == null || !s.remove(top(it.id).id)) return Reply.fail(102, "该题不在错题本中");
        return Reply.env(3666, "已从错题本移除", "");
    }

    private Reply correct(Req r) {
        Item it = items.get(r.i("question_id", 0));
        int type = r.i("error_type", 0);
        if (it == null) return Reply.fail(102, "试题不存在");
        if (type < 1 || type > 6) return Reply.fail(102, "请选择错误类型");
        errorReports.add(Json.obj("student_id", r.uid(), "question_id", it.id, "error_type", type,
                "error_string", r.p("error_string"), "time", Store.now()));
        return Reply.ok("感谢您的纠错，我们会尽快核实", "");
    }

    private Reply likeItems(Req r) {
        int kp = r.i("knowledge_id", 0);
        Item self = items.get(r.i("item_id", 0));
        int selfTop = self == null ? 0 : top(self.id).id;
        List<Object> l = new ArrayList<>();
        for (Item it : items.values())
            if (it.pid == 0 && it.id != selfTop && (it.kps.contains(kp) || it.sons.stream().anyMatch(s -> s.kps.contains(kp))))
                l.add(q(it, r.uid(), null, false, true));
        if (l.isEmpty()) return Reply.fail(102, "暂无相似题目");
        return Reply.env(3666, "获取成功", Json.obj("num", l.size(), "item_info", l));
    }

    private Reply userItems(Req r) {
        boolean fav = "favorite".equals(r.p("r_type"));
        Set<Integer> ids = (fav ? favourites : wrongBook).getOrDefault(r.uid(), new LinkedHashSet<>());
        int subject = r.subjectId(), type = r.i("type", 0);
        int[] cnt = new int[4];
        List<Item> match = new ArrayList<>();
        List<Integer> rev = new ArrayList<>(ids);
        java.util.Collections.reverse(rev);
        for (int id : rev) {
            Item it = items.get(id);
            if (it == null || it.subjectId != subject) continue;
            int g = it.type == 1 ? 0 : it.type == 2 || it.type == 7 ? 1 : it.type == 3 ? 2 : 3;
            cnt[g]++;
            int want = type == 1 ? 0 : type == 2 || type == 7 ? 1 : type == 3 ? 2 : type == 5 ? 3 : -1;
            if (want < 0 || want == g) match.add(it);
        }
        List<Object> l = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 20;
        for (int i = from; i < Math.min(match.size(), from + 20); i++) {
            Item it = match.get(i);
            l.add(Json.obj("item_id", it.id, "title", it.stem, "type", it.type));
        }
        Map<String, Object> data = Json.obj("item", l);
        if ("true".equals(r.p("is_num")))
            data.put("num", Json.obj("radio", "" + cnt[0], "multi", "" + cnt[1], "judge", "" + cnt[2], "comprehensive", "" + cnt[3]));
        return Reply.ok(data);
    }

    // ---- papers ----

    private Attempt newAttempt(int uid, Paper p, int etype, List<Integer> ids, int subject, String title) {
        Attempt a = new Attempt();
        a.pdid = nextPdid++;
        a.uid = uid;
        a.paperId = p == null ? 0 : p.id;
        a.etype = etype;
        a.subjectId = subject;
        a.title = title;
        a.items = new ArrayList<>(ids);
        a.items.sort((x, y) -> Integer.compare(typeRank(items.get(x).type), typeRank(items.get(y).type)));
        a.created = Store.now();
        attempts.put(a.pdid, a);
        return a;
    }

    private int totalPoints(List<Integer> ids) {
        int t = 0;
        for (int id : ids) t += total(items.get(id));
        return t;
    }

    private int score(Attempt a) {
        int s = 0;
        for (int id : a.items) for (Item l : leaves(items.get(id))) if (judge(l.type, l.key, a.answers.get(l.id))) s += points(l);
        return s;
    }

    private Reply paperReply(Attempt a, boolean withAnswers) {
        Paper p = papers.get(a.paperId);
        int runtime = p == null ? 0 : Math.max(0, p.answerTime * 60 - a.timeUsed);
        List<Object> groups = new ArrayList<>();
        List<Object> cur = null;
        int curType = -1;
        for (int id : a.items) {
            Item it = items.get(id);
            if (cur == null || it.type != curType) {
                cur = new ArrayList<>();
                curType = it.type;
                groups.add(Json.obj("examtype", typeName(it.type), "pdata", cur));
            }
            cur.add(q(it, a.uid, withAnswers ? a.answers : null, false, true));
        }
        return Reply.ok(Json.obj("paper", Json.obj("pdid", a.pdid, "paper_id", a.paperId, "type", a.etype,
                "itemcount", a.items.size(), "subject_id", String.valueOf(a.subjectId), "title", a.title,
                "runtime", runtime, "paper_data", groups)));
    }

    private Reply createPaper(Req r) {
        if ("point".equals(r.p("type_flag"))) return smartPaper(r);
        if (r.user == null) return Reply.fail(104, "请先登录");
        Paper p = papers.get(r.i("paper_id", 0));
        if (p == null) return Reply.fail(102, "试卷不存在");
        if (p.kind == 3 && !b.order.hasBought(r.uid(), "paper", p.id)) return Reply.fail(102, "请先购买该试卷");
        int etype = r.i("etype", p.kind == 1 ? 3 : p.kind == 2 ? 4 : 6);
        return paperReply(newAttempt(r.uid(), p, etype, p.items, p.subjectId, p.title), false);
    }

    private Reply smartPaper(Req r) {
        Set<Integer> done = new LinkedHashSet<>();
        for (Answer a : answers) if (a.uid() == r.uid() && r.uid() > 0) done.add(top(a.itemId()).id);
        boolean wantDone = "1".equals(r.p("type"));
        int itemsType = r.i("items_type", 0), rank = r.i("rank", 0), num = Math.max(1, r.i("num", 15));
        Set<Integer> picked = new LinkedHashSet<>();
        for (String s : r.p("icids").split(",")) {
            int icid;
            try {
                icid = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            for (Item it : itemsUnder(icid, false)) {
                if (picked.size() >= num) break;
                if (itemsType != 0 && it.type != itemsType && !(itemsType == 2 && it.type == 7)) continue;
                if (rank != 0 && it.difficulty != rank) continue;
                if (done.contains(it.id) != wantDone) continue;
                picked.add(it.id);
            }
        }
        if (picked.isEmpty()) return Reply.fail(3001, "没有符合条件的试题，请调整选择条件");
        int subject = items.get(picked.iterator().next()).subjectId;
        return paperReply(newAttempt(r.uid(), null, 1, new ArrayList<>(picked), subject, "智能练习 " + Store.today()), false);
    }

    private Attempt own(Req r) {
        Attempt a = attempts.get(r.i("pdid", 0));
        return a != null && a.uid == r.uid() ? a : null;
    }

    private Reply exportPaper(Req r) {
        Attempt a = own(r);
        if (a == null) return Reply.fail(102, "练习记录不存在");
        return paperReply(a, true);
    }

    private Reply repeatExam(Req r) {
        Attempt a = own(r);
        if (a == null) return Reply.fail(102, "练习记录不存在");
        Paper p = papers.get(a.paperId);
        if (p != null && p.kind == 3 && !b.order.hasBought(r.uid(), "paper", p.id)) return Reply.fail(102, "请先购买该试卷");
        return paperReply(newAttempt(r.uid(), p, a.etype, p == null ? a.items : p.items, a.subjectId, a.title), false);
    }

    private Reply submitPaper(Req r) {
        List<Object> list = Json.parseList(r.p("List"));
        if (list.isEmpty()) return Reply.fail(102, "提交内容为空");
        Attempt last = null;
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> m)) continue;
            Attempt a = attempts.get(toInt(m.get("pdid")));
            if (a == null || a.uid != r.uid()) return Reply.fail(102, "练习记录不存在");
            if (a.status == 1) return Reply.fail(102, "试卷已提交，不能重复提交");
            for (String pair : String.valueOf(m.get("ualist")).split(";")) {
                int bar = pair.indexOf('|');
                if (bar <= 0) continue;
                Item it = items.get(toInt(pair.substring(0, bar)));
                String ans = pair.substring(bar + 1).trim();
                if (it == null || !a.items.contains(top(it.id).id)) continue;
                if (ans.isEmpty()) a.answers.remove(it.id);
                else a.answers.put(it.id, ans);
            }
            a.timeUsed += Math.max(0, toInt(m.get("rt")));
            if ("1".equals(String.valueOf(m.get("submit_type")))) finish(a);
            last = a;
        }
        if (last == null) return Reply.fail(102, "提交内容为空");
        return Reply.ok(last.status == 1 ? "交卷成功" : "已保存，可稍后继续作答",
                Json.obj("pdid", last.pdid, "score", last.score, "status", last.status));
    }

    /** Hands an attempt in: grades it, records every answer and adds wrong items to the wrong book. */
    private void finish(Attempt a) {
        a.status = 1;
        a.submitted = Store.now();
        a.score = score(a);
        for (int id : a.items) {
            Item it = items.get(id);
            boolean wrong = false;
            for (Item l : leaves(it)) {
                String ans = a.answers.get(l.id);
                if (ans == null) continue;
                log(a.uid, l, ans, "paper" + a.pdid);
                wrong |= !judge(l.type, l.key, ans);
            }
            if (wrong && a.uid > 0) wrongBook.computeIfAbsent(a.uid, k -> new LinkedHashSet<>()).add(id);
        }
    }

    private Reply testReport(Req r) {
        Attempt a = own(r);
        if (a == null) return Reply.fail(102, "练习记录不存在");
        if (a.status != 1) return Reply.fail(102, "试卷尚未提交");
        List<Object> groups = new ArrayList<>();
        Map<Integer, List<Item>> byType = new LinkedHashMap<>();
        for (int id : a.items) byType.computeIfAbsent(items.get(id).type, k -> new ArrayList<>()).add(items.get(id));
        for (Map.Entry<Integer, List<Item>> e : byType.entrySet()) {
            int got = 0, all = 0, ok = 0;
            List<Object> pdata = new ArrayList<>();
            for (Item it : e.getValue()) {
                all += total(it);
                for (Item l : leaves(it)) if (judge(l.type, l.key, a.answers.get(l.id))) got += points(l);
                if (right(it, a.answers)) ok++;
                pdata.add(q(it, a.uid, a.answers, true, true));
            }
            groups.add(Json.obj("examtype", typeName(e.getKey()), "usertypesocre", got, "isture", ok, "len", e.getValue().size(),
                    "typesocre", all, "typepercentum", String.valueOf(pct(ok, e.getValue().size())), "pdata", pdata));
        }
        List<Attempt> peers = new ArrayList<>();
        for (Attempt x : attempts.values())
            if (x.status == 1 && (a.paperId > 0 ? x.paperId == a.paperId : x == a)) peers.add(x);
        int lower = 0;
        double sum = 0;
        for (Attempt x : peers) {
            sum += x.score;
            if (x != a && x.score < a.score) lower++;
        }
        int others = peers.size() - 1;
        return Reply.ok(Json.obj(
                "paperDetail", Json.obj("jb", pct(lower, others), "pnum", peers.size(),
                        "avgnum", String.format("%.1f", peers.isEmpty() ? 0 : sum / peers.size())),
                "paperData", Json.obj("score", String.valueOf(a.score), "total", String.valueOf(totalPoints(a.items)), "paper_data", groups)));
    }

    private Reply testPaper(Req r) {
        int kind = "2".equals(r.p("type")) ? 2 : 1, subject = r.subjectId(), uid = r.uid();
        List<Object> l = new ArrayList<>();
        for (Paper p : papers.values()) {
            if (p.kind != kind || p.subjectId != subject) continue;
            int best = 0, n = 0;
            double sum = 0;
            Set<Integer> takers = new LinkedHashSet<>();
            for (Attempt a : attempts.values())
                if (a.paperId == p.id && a.status == 1) {
                    best = Math.max(best, a.score);
                    sum += a.score;
                    n++;
                    takers.add(a.uid);
                }
            List<Attempt> mine = uid > 0 ? attemptsOf(uid, p.id) : List.of();
            Attempt last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            int mineScore = 0;
            for (Attempt a : mine) if (a.status == 1) mineScore = a.score;
            int total = totalPoints(p.items);
            l.add(Json.obj("paper_id", p.id, "title", p.title, "pdid", last == null ? 0 : last.pdid, "answer_time", p.answerTime,
                    "source", p.source, "student_score", mineScore, "score", String.valueOf(total),
                    "passscore", String.valueOf((int) Math.ceil(total * 0.6)), "average", String.format("%.1f", n == 0 ? 0 : sum / n),
                    "highest_score", best, "num", takers.size(), "isexam", last == null ? 999 : last.status == 1 ? 1 : 0));
        }
        return Reply.ok(l);
    }

    private Reply history(Req r) {
        int subject = r.subjectId();
        List<Attempt> mine = new ArrayList<>();
        for (Attempt a : attempts.values()) if (a.uid == r.uid() && a.subjectId == subject) mine.add(0, a);
        List<Object> l = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 10;
        for (int i = from; i < Math.min(mine.size(), from + 10); i++) {
            Attempt a = mine.get(i);
            l.add(Json.obj("pdid", a.pdid, "project_id", b.store.projectOfSubject(a.subjectId), "status", a.status,
                    "subject_id", a.subjectId, "sub_time", a.status == 1 ? a.submitted : a.created, "title", a.title, "type", a.etype));
        }
        return Reply.ok(l);
    }

    private Reply ability(Req r) {
        Map<Integer, Boolean> lastByItem = new LinkedHashMap<>();
        for (Answer a : answers)
            if (a.uid() == r.uid() && items.get(a.itemId()).subjectId == r.subjectId()) lastByItem.put(a.itemId(), a.right());
        List<Object> trend = new ArrayList<>();
        for (Attempt a : attempts.values())
            if (a.uid == r.uid() && a.status == 1 && a.subjectId == r.subjectId())
                trend.add(Json.obj("pdid", a.pdid, "title", a.title, "itemcount", a.items.size(), "modifydate", a.submitted,
                        "score", pct(a.score, totalPoints(a.items))));
        Map<String, Object> m = Json.obj("report_time", Store.today(), "item_total", lastByItem.size(), "trend_analysis", trend);
        if (lastByItem.isEmpty()) {
            m.put("isrecommend", 0);
            m.put("study_suggest", "还没有做题记录，先去章节练习吧。");
            m.put("assess_suggest", "做题后即可生成能力评估。");
            return Reply.ok(m);
        }
        int ok = 0;
        for (boolean x : lastByItem.values()) if (x) ok++;
        double score = Math.round(1000.0 * ok / lastByItem.size()) / 10.0;
        m.put("score", score);
        Integer course = b.course.firstCourseOfSubject(r.subjectId());
        boolean rec = score < 60 && course != null;
        m.put("isrecommend", rec ? 1 : 0);
        m.put("recommend_course_id", rec ? course : 0);
        m.put("recommend_course_name", rec ? b.course.courseName(course) : "");
        m.put("study_suggest", score < 60 ? "基础知识掌握不牢，建议系统学习课程并多做章节练习。"
                : score < 85 ? "掌握较好，建议针对错题本查漏补缺。" : "掌握扎实，可以多做真题模考保持状态。");
        m.put("assess_suggest", "已做" + lastByItem.size() + "题，正确率" + score + "%。");
        return Reply.ok(m);
    }

    private Reply chargePapers(Req r) {
        List<Paper> vip = new ArrayList<>();
        for (Paper p : papers.values()) if (p.kind == 3 && p.subjectId == r.subjectId()) vip.add(p);
        List<Object> l = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 10;
        for (int i = from; i < Math.min(vip.size(), from + 10); i++) {
            Paper p = vip.get(i);
            l.add(Json.obj("paper_id", p.id, "title", p.title, "price", p.price,
                    "orderstatus", b.order.hasBought(r.uid(), "paper", p.id) ? "3" : "0", "teacherName", p.teacher, "mj_num", String.valueOf(p.items.size())));
        }
        return Reply.ok(l);
    }

    private Reply chargePaperDetail(Req r) {
        Paper p = papers.get(r.i("paper_id", 0));
        if (p == null || p.kind != 3) return Reply.fail(102, "试卷不存在");
        return Reply.ok(Json.obj("num", p.items.size(), "img", Store.img("paper_" + p.id), "title", p.title, "name", p.teacher));
    }

    // ---- notes ----

    private Map<String, Object> noteJson(Note n, int uid) {
        Store.User u = b.store.users.get(n.uid);
        return Json.obj("item_id", n.itemId, "note_id", n.id, "num", n.collectors.size(), "content", n.content, "student_id", n.uid,
                "type", n.uid == uid ? 0 : 1, "isself", n.priv ? 1 : 0, "img", u == null ? "" : u.img,
                "nickname", u == null ? "" : u.nickname, "cai", n.collectors.contains(uid) ? 1 : 0, "regdate", n.time);
    }

    private Reply noteList(Req r) {
        int uid = r.uid(), type = r.i("type", 0);
        boolean one = "1".equals(r.p("style"));
        if (type == 1 && r.user == null) return Reply.env(104, "请先登录", new ArrayList<>());
        List<Note> l = new ArrayList<>();
        if (type == 0) {
            int item = r.i("item_id", 0);
            for (Note n : notes) if (n.itemId == item && n.uid == uid && uid > 0) l.add(n);
            for (int i = notes.size() - 1; i >= 0; i--) {
                Note n = notes.get(i);
                if (n.itemId == item && n.uid != uid && !n.priv) l.add(n);
            }
        } else {
            for (int i = notes.size() - 1; i >= 0; i--) {
                Note n = notes.get(i);
                if (one ? n.collectors.contains(uid) : n.uid == uid) l.add(n);
            }
        }
        List<Object> out = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 20;
        for (int i = from; i < Math.min(l.size(), from + 20); i++) out.add(noteJson(l.get(i), uid));
        return Reply.ok(out);
    }

    private Reply noteHandle(Req r) {
        String c = r.p("content");
        if (c.isEmpty()) return Reply.fail(102, "笔记内容不能为空");
        if (c.length() > 500) return Reply.fail(102, "笔记不能超过500字");
        Item it = items.get(r.i("item_id", 0));
        int id = r.i("type", 0);
        Note n = null;
        for (Note x : notes) if (id > 0 ? x.id == id : x.uid == r.uid() && it != null && x.itemId == it.id) n = x;
        if (id > 0 && (n == null || n.uid != r.uid())) return Reply.fail(102, "笔记不存在");
        if (n == null) {
            if (it == null) return Reply.fail(102, "试题不存在");
            n = new Note();
            n.id = nextNote++;
            n.uid = r.uid();
            n.itemId = it.id;
            n.subjectId = it.subjectId;
            notes.add(n);
        }
        n.content = c;
        n.priv = "1".equals(r.p("isself"));
        n.time = Store.now();
        return Reply.ok("笔记已保存", Json.obj("note_id", n.id));
    }

    private Reply collect(Req r) {
        Note n = null;
        for (Note x : notes) if (x.id == r.i("note_id", 0)) n = x;
        if (n == null || (n.priv && n.uid != r.uid())) return Reply.fail(102, "笔记不存在");
        if (n.uid == r.uid()) return Reply.fail(102, "不能收藏自己的笔记");
        if ("0".equals(r.p("status"))) {
            if (!n.collectors.add(r.uid())) return Reply.fail(102, "已经收藏过了");
            return Reply.ok("收藏成功", "");
        }
        if (!n.collectors.remove(r.uid())) return Reply.fail(102, "尚未收藏");
        return Reply.ok("已取消收藏", "");
    }

    static int toInt(Object o) {
        if (o instanceof Number n) return n.intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- seed ----

    private void cat(int icid, int subject, int parent, String title, int examRate) {
        Cat c = new Cat();
        c.icid = icid;
        c.subjectId = subject;
        c.parent = parent;
        c.title = title;
        c.examRate = examRate;
        cats.put(icid, c);
        if (parent != 0) cats.get(parent).children.add(icid);
    }

    private Item item(int id, int chapter, int type, int kp, boolean classic, int diff, String stem, String key, String analysis, String... options) {
        Item it = new Item();
        it.id = id;
        it.chapter = chapter;
        it.subjectId = cats.get(chapter).subjectId;
        it.type = type;
        it.difficulty = diff;
        it.stem = stem;
        it.key = key;
        it.analysis = analysis;
        it.classic = classic;
        it.options = List.of(options);
        if (kp > 0) it.kps.add(kp);
        items.put(id, it);
        return it;
    }

    private void son(Item parent, int id, int type, int kp, String stem, String key, String analysis, String... options) {
        Item s = item(id, parent.chapter, type, kp, parent.classic, parent.difficulty, stem, key, analysis, options);
        s.pid = parent.id;
        parent.sons.add(s);
    }

    private void paper(int id, int subject, int kind, String title, String source, int minutes, double price, String teacher, Integer... ids) {
        Paper p = new Paper();
        p.id = id;
        p.subjectId = subject;
        p.kind = kind;
        p.title = title;
        p.source = source;
        p.answerTime = minutes;
        p.price = price;
        p.teacher = teacher;
        p.items = List.of(ids);
        papers.put(id, p);
    }

    private void seed() {
        kps.put(501, new Kp(501, "会计的基本职能", "会计的基本职能是核算与监督，核算是首要职能。"));
        kps.put(502, new Kp(502, "会计主体假设", "会计主体规定了会计核算的空间范围。"));
        kps.put(503, new Kp(503, "持续经营假设", "企业在可预见的未来将持续经营下去，是会计分期的前提。"));
        kps.put(504, new Kp(504, "资产的定义", "资产是企业过去的交易或事项形成、由企业拥有或控制、预期会带来经济利益的资源。"));
        kps.put(505, new Kp(505, "会计等式", "资产 = 负债 + 所有者权益。"));
        kps.put(506, new Kp(506, "原始凭证的审核", "审核原始凭证的真实性、合法性、合理性、完整性、正确性和及时性。"));
        kps.put(507, new Kp(507, "会计法律制度的构成", "包括会计法律、会计行政法规、会计部门规章和地方性会计法规。"));
        kps.put(508, new Kp(508, "会计软件的功能模块", "会计软件以账务处理模块为核心。"));
        kps.put(509, new Kp(509, "固定资产的初始计量", "外购固定资产的成本包括买价、相关税费、运输费、装卸费等。"));

        cat(10, 28, 0, "第一章 总论", 12);
        cat(11, 28, 10, "第一节 会计概念与职能", 6);
        cat(12, 28, 10, "第二节 会计基本假设", 6);
        cat(20, 28, 0, "第二章 会计要素与会计等式", 20);
        cat(21, 28, 20, "第一节 会计要素", 12);
        cat(22, 28, 20, "第二节 会计等式", 8);
        cat(30, 28, 0, "第三章 会计凭证", 15);
        cat(31, 28, 30, "第一节 原始凭证", 15);
        cat(40, 29, 0, "第一章 会计法律制度", 25);
        cat(41, 29, 40, "第一节 会计法律制度的构成", 25);
        cat(50, 30, 0, "第一章 会计电算化概述", 20);
        cat(51, 30, 50, "第一节 会计软件", 20);
        cat(60, 130, 0, "第一章 资产", 30);
        cat(61, 130, 60, "第一节 固定资产", 30);

        item(1001, 11, 1, 501, true, 1, "会计的基本职能是（ ）。", "A", "会计的基本职能包括核算和监督，核算是首要职能。",
                "核算和监督", "预测和决策", "评价和分析", "计划和控制");
        item(1002, 11, 2, 501, false, 2, "下列各项中，属于会计拓展职能的有（ ）。", "ABC", "会计的拓展职能包括预测经济前景、参与经济决策、评价经营业绩。",
                "预测经济前景", "参与经济决策", "评价经营业绩", "进行会计核算");
        item(1003, 11, 3, 501, true, 1, "会计核算是会计监督的基础，会计监督是会计核算质量的保障。", "1", "两者相辅相成，说法正确。");
        item(1004, 12, 1, 502, true, 1, "界定会计核算空间范围的基本假设是（ ）。", "A", "会计主体假设界定了会计核算的空间范围。",
                "会计主体", "持续经营", "会计分期", "货币计量");
        item(1005, 12, 3, 502, false, 2, "法律主体必然是会计主体，会计主体也必然是法律主体。", "0", "会计主体不一定是法律主体，例如企业的分厂。");
        item(1006, 12, 2, 503, false, 3, "下列关于持续经营假设的说法中，正确的有（ ）。", "ABC", "持续经营是会计分期的前提，也是历史成本计量的基础；空间范围由会计主体规定。",
                "是会计分期的前提", "假定企业在可预见的未来不会停业", "是历史成本计量的基础", "规定了会计核算的空间范围");
        item(1007, 21, 1, 504, true, 1, "下列各项中，属于企业资产的是（ ）。", "B", "应收账款是资产；预收账款、应付账款是负债；实收资本是所有者权益。",
                "预收账款", "应收账款", "应付账款", "实收资本");
        Item mat = item(1008, 21, 5, 504, false, 2, "甲公司2015年1月发生如下业务：（1）购入原材料2万元，款项尚未支付；（2）收到投资者投入的货币资金10万元。要求：根据上述资料回答下列问题。",
                "", "业务（1）资产与负债同增；业务（2）资产与所有者权益同增。");
        son(mat, 1009, 1, 504, "业务（1）对会计要素的影响是（ ）。", "A", "原材料（资产）增加，应付账款（负债）增加。",
                "资产增加，负债增加", "资产增加，所有者权益增加", "资产减少，负债减少", "资产内部一增一减");
        son(mat, 1010, 7, 505, "业务（2）引起增加的会计要素有（ ）。", "AC", "银行存款（资产）与实收资本（所有者权益）同时增加。",
                "资产", "负债", "所有者权益", "收入");
        item(1011, 22, 1, 505, true, 2, "下列经济业务中，会引起资产和负债同时减少的是（ ）。", "A", "偿还借款使银行存款与短期借款同时减少。",
                "以银行存款偿还短期借款", "收到投资者投入的设备", "用银行存款购买材料", "从银行提取现金");
        item(1012, 22, 3, 505, false, 1, "任何经济业务的发生都不会破坏会计等式的平衡关系。", "1", "经济业务只会引起等式两边同增同减或一方内部此增彼减。");
        item(1013, 31, 1, 506, true, 2, "原始凭证金额有错误的，应当（ ）。", "B", "原始凭证金额有错误的，应当由出具单位重开，不得在原始凭证上更正。",
                "由出具单位更正并加盖印章", "由出具单位重开", "由接收单位更正", "由经办人员更正");
        item(1014, 31, 2, 506, false, 3, "原始凭证的审核内容包括（ ）。", "ABCD", "原始凭证审核包括真实性、合法性、合理性、完整性、正确性和及时性。",
                "真实性", "合法性", "完整性", "正确性");
        item(1015, 41, 1, 507, true, 1, "我国会计法律制度中层次最高的法律规范是（ ）。", "A", "《会计法》是会计法律制度中层次最高的法律规范。",
                "会计法", "总会计师条例", "企业会计准则", "会计基础工作规范");
        item(1016, 41, 3, 507, false, 2, "《企业会计准则——基本准则》属于会计行政法规。", "0", "基本准则由财政部制定，属于会计部门规章。");
        item(1017, 51, 1, 508, true, 1, "下列各项中，属于会计软件核心功能模块的是（ ）。", "A", "账务处理模块是会计软件的核心模块。",
                "账务处理模块", "文字处理模块", "图像编辑模块", "网页浏览模块");
        item(1018, 61, 1, 509, true, 1, "企业外购固定资产发生的运输费，应计入（ ）。", "A", "运输费属于使固定资产达到预定可使用状态前的必要支出，计入成本。",
                "固定资产成本", "管理费用", "销售费用", "财务费用");

        paper(1, 28, 1, "2015年会计基础真题（一）", "2015年", 60, 0, "", 1001, 1002, 1003, 1004, 1007, 1008, 1011, 1013);
        paper(2, 28, 2, "会计基础组卷模拟（一）", "组卷", 30, 0, "", 1004, 1005, 1006, 1011, 1012, 1014);
        paper(3, 28, 1, "2014年会计基础真题", "2014年", 45, 0, "", 1001, 1005, 1007, 1012);
        paper(4, 29, 1, "2015年财经法规真题", "2015年", 60, 0, "", 1015, 1016);
        paper(101, 28, 3, "考前押题卷（一）", "名师押题", 60, 19.9, "张明", 1002, 1006, 1008, 1013, 1014);
        paper(102, 28, 3, "考前押题卷（二）", "名师押题", 60, 29.9, "张明", 1001, 1003, 1011, 1012);
        paper(103, 28, 3, "名师密卷（三）", "名师密卷", 45, 39.0, "李华", 1004, 1007, 1013);
        paper(104, 29, 3, "财经法规冲刺卷", "名师押题", 45, 9.9, "李华", 1015, 1016);

        // Earlier activity of the seeded users, made through the same paths as live requests.
        int demo = Store.DEMO_ID, red = demo + 1, wang = demo + 2;
        Map<Integer, String> rec = records(demo, "normal");
        rec.put(1001, "A");
        log(demo, items.get(1001), "A", "chapter");
        favourites.computeIfAbsent(demo, k -> new LinkedHashSet<>()).add(1004);
        Attempt a = newAttempt(demo, papers.get(3), 3, papers.get(3).items, 28, papers.get(3).title);
        a.answers.putAll(Map.of(1001, "A", 1005, "1", 1007, "B", 1012, "1"));
        a.timeUsed = 900;
        finish(a);
        for (int id : new int[] {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1011, 1012, 1013}) {
            Item it = items.get(id);
            log(red, it, it.key, "chapter");
        }
        log(wang, items.get(1001), "B", "chapter");
        log(wang, items.get(1004), "A", "chapter");
        Attempt w = newAttempt(wang, papers.get(3), 3, papers.get(3).items, 28, papers.get(3).title);
        w.answers.putAll(Map.of(1001, "A", 1005, "0", 1007, "B", 1012, "1"));
        finish(w);
        note(red, 1001, "核算是首要职能，监督是保障，两者相辅相成。", false, wang);
        note(red, 1007, "预收是负债，应收是资产，别弄混。", false);
        note(wang, 1001, "记住：核算+监督。", false);
        note(wang, 1004, "自己的小结，不公开。", true);
    }

    private void note(int uid, int item, String content, boolean priv, Integer... collectors) {
        Note n = new Note();
        n.id = nextNote++;
        n.uid = uid;
        n.itemId = item;
        n.subjectId = items.get(item).subjectId;
        n.content = content;
        n.priv = priv;
        n.time = Store.now() - 86400L * (10 - n.id);
        n.collectors.addAll(List.of(collectors));
        notes.add(n);
    }
}
