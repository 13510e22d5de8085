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
 * Backend replacement, recorded courses: Kjcy course carousel, Course info and favourites,
 * CourseLearning favourite list and video key, the course content pages and the videos on the CDN
 * host (a tiny MP4 for every known video id, encrypted for a replay marked sewise).
 */
public final class CourseHandler {
    public record Chapter(String title, String video) {}

    public static final class Course {
        public int id, projectId, subjectId, students;
        public String name, teacher, desc;
        public double price, appPrice;
        public final List<Chapter> chapters = new ArrayList<>();
    }

    /** The third-party video host of unencrypted videos: file/{account}/{vid}.mp4. */
    public static final String BOKECC_HOST = "union.bokecc.com";

    public final Map<Integer, Course> courses = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    private final Backend b;

    public CourseHandler(Backend b) {
        this.b = b;
        course(1, 28, "会计基础精讲班", "张明", 398, 298, "从总论到会计凭证，系统讲解会计基础全部考点。",
                "第一章 总论", "c1001", "第二章 会计要素与会计等式", "c1002", "第三章 会计凭证", "c1003");
        course(2, 29, "财经法规冲刺班", "李华", 198, 168, "高频法条串讲，配合真题演练。",
                "会计法律制度", "c2001", "支付结算法律制度", "c2002");
        course(3, 30, "会计电算化实操课", "王芳", 99, 79, "手把手演示会计软件操作。", "会计软件概述", "c3001");
        course(4, 130, "初级会计实务精讲", "王芳", 598, 498, "资产、负债、所有者权益逐章精讲。", "第一章 资产", "c4001", "第二章 负债", "c4002");
        favourites.computeIfAbsent(Store.DEMO_ID, k -> new LinkedHashSet<>()).add(2);
    }

    private void course(int id, int subject, String name, String teacher, double price, double appPrice, String desc, String... chapters) {
        Course c = new Course();
        c.id = id;
        c.subjectId = subject;
        c.projectId = b.store.projectOfSubject(subject);
        c.name = name;
        c.teacher = teacher;
        c.price = price;
        c.appPrice = appPrice;
        c.desc = desc;
        c.students = 100 * id + 56;
        for (int i = 0; i + 1 < chapters.length; i += 2) c.chapters.add(new Chapter(chapters[i], chapters[i + 1]));
        courses.put(id, c);
    }

    public void register() {
        b.api("Kjcy", "getTjcourseList", false, this::carousel);
        b.api("Course", "getCourseInfo", false, this::info);
        b.api("Course", "setCourseFavorite", true, this::setFavorite);
        b.api("CourseLearning", "CourseFavoriteList", true, new ArrayList<>(), this::favoriteList);
        b.api("CourseLearning", "getSewiseKey", false, this::sewiseKey);
        b.page(Store.STATIC_HOST, "page/course/", this::contentPage);
        b.page(Store.CDN_HOST, "pub/", this::video);
        b.page(BOKECC_HOST, "file/", this::video);
    }

    // ---- used by other areas ----

    public Integer firstCourse(int project) {
        for (Course c : courses.values()) if (c.projectId == project) return c.id;
        return null;
    }

    public Integer firstCourseOfSubject(int subject) {
        for (Course c : courses.values()) if (c.subjectId == subject) return c.id;
        return null;
    }

    public String courseName(int id) { return courses.containsKey(id) ? courses.get(id).name : ""; }

    public Course course(int id) { return courses.get(id); }

    // ---- acts ----

    private Map<String, Object> detail(Course c, int uid) {
        boolean bought = b.order.hasBought(uid, "course", c.id);
        List<Object> ch = new ArrayList<>();
        for (Chapter x : c.chapters) ch.add(Json.obj("title", x.title(), "video", x.video()));
        return Json.obj("courseId", c.id, "subjectId", c.subjectId, "courseName", c.name, "teacherName", c.teacher,
                "picUrl", Store.img("course_list_" + c.id), "courseImg", Store.img("course_" + c.id), "studentsNum", c.students,
                "appPrice", c.appPrice, "price", c.price, "content", Store.page("course/" + c.id),
                "is_favorite", uid > 0 && favourites.getOrDefault(uid, Set.of()).contains(c.id) ? 1 : 0,
                "video", c.chapters.isEmpty() ? "" : c.chapters.get(0).video(), "isPurchase", bought ? 1 : 0, "chapters", ch);
    }

    private Reply carousel(Req r) {
        List<Object> l = new ArrayList<>();
        for (Course c : courses.values())
            if (c.projectId == r.projectId())
                l.add(Json.obj("course_id", c.id, "home_pic", Store.img("course_home_" + c.id), "list_pic", Store.img("course_list_" + c.id),
                        "detailurl", Store.page("course/" + c.id), "courseName", c.name, "price", c.price, "app_price", c.appPrice,
                        "studentsnum", c.students, "desc", c.desc));
        return Reply.ok(Json.obj("listReturn", l));
    }

    private Reply info(Req r) {
        Course c = courses.get(r.i("course_id", 0));
        if (c == null) return Reply.fail(102, "课程不存在");
        return Reply.ok(Json.obj("courseInfo", detail(c, r.uid())));
    }

    private Reply setFavorite(Req r) {
        Course c = courses.get(r.i("course_id", 0));
        if (c == null) return Reply.fail(102, "课程不存在");
        Set<Integer> s = favourites.computeIfAbsent(r.uid(), k -> new LinkedHashSet<>());
        if (r.i("type", 1) == 1) {
            s.add(c.id);
            return Reply.ok("收藏成功", "");
        }
        s.remove(c.id);
        return Reply.ok("已取消收藏", "");
    }

    private Reply favoriteList(Req r) {
        List<Object> l = new ArrayList<>();
        for (int id : favourites.getOrDefault(r.uid(), Set.of())) l.add(detail(courses.get(id), r.uid()));
        return Reply.ok(l);
    }

    /** The key of a video, encrypted as the app's AesUtils.decrypt expects (halves of the act's token). */
    private Reply sewiseKey(Req r) {
        String source = r.p("sourceid");
        if (source.isEmpty() && r.i("course_id", 0) > 0 && courses.containsKey(r.i("course_id", 0)))
            source = courses.get(r.i("course_id", 0)).chapters.get(0).video();
        if (source.isEmpty() && r.i("live_id", 0) > 0 && b.live.room(r.i("live_id", 0)) != null) source = b.live.room(r.i("live_id", 0)).vid;
        if (source.isEmpty()) return Reply.fail(102, "视频不存在");
        String plain = Store.md5("video-key-" + source) + "|" + Store.md5("video-iv-" + source);
        String sign = Store.token(r.p("student_id"), r.p("session_id"), r.act());
        return Reply.ok(Json.obj("sewise", Json.obj("key_iv", Store.aes(plain, sign))));
    }

    private Reply contentPage(Req r) {
        Course c = courses.get(TikuHandler.toInt(r.path.substring("page/course/".length())));
        if (c == null) return Reply.notFound();
        StringBuilder sb = new StringBuilder("<p>主讲：").append(Reply.esc(c.teacher)).append("</p><p>").append(Reply.esc(c.desc)).append("</p><ol>");
        for (Chapter x : c.chapters) sb.append("<li>").append(Reply.esc(x.title())).append("</li>");
        return Reply.page(c.name, sb.append("</ol>").toString());
    }

    /**
     * pub/{vid}/LD.mp4 or file/{account}/{vid}.mp4 for course chapter videos and live replays; the
     * pub/ copy of a replay marked sewise is encrypted with the key and iv that getSewiseKey hands out.
     */
    private Reply video(Req r) {
        String[] seg = r.path.split("/");
        if (seg.length < 3) return Reply.notFound();
        String vid = r.path.startsWith("file/") ? seg[2].replaceFirst("\\.mp4$", "") : seg[1];
        boolean known = false, sewise = false;
        for (Course c : courses.values()) for (Chapter x : c.chapters) known |= x.video().equals(vid);
        for (LiveHandler.Room x : b.live.rooms.values()) {
            known |= x.vid.equals(vid);
            sewise |= x.sewise && x.vid.equals(vid) && r.path.startsWith("pub/");
        }
        if (sewise) return Reply.bytes("video/mp4", Assets.sewise(Assets.mp4(), Store.md5("video-key-" + vid), Store.md5("video-iv-" + vid)));
        return known ? Reply.bytes("video/mp4", Assets.mp4()) : Reply.notFound();
    }
}
