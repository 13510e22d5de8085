package backend.handler;

import backend.Assets;
import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Req;
import backend.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement, account and home area: Members (accounts, SMS codes, profile, avatar),
 * StartPage home data, Project subject lists, Version/index update check (and the APK it offers),
 * Other openImg ads, Sign daily sign-in.
 */
public final class AccountHandler {
    private final Backend b;
    /** The newest app version; vtype 2 (forced) when the caller is below {@link #minVersion}. */
    public int latestVersion = 30;
    public int minVersion = 1;
    public String latestName = "3.0.0";

    public AccountHandler(Backend b) { this.b = b; }

    private Store s() { return b.store; }

    public void register() {
        b.api("Members", "login", false, this::login);
        b.api("Members", "sendMessage", false, this::sendMessage);
        b.api("Members", "register", false, this::registerUser);
        b.api("Members", "forgetPassword", false, this::forgetPassword);
        b.api("Members", "otherLogin", false, this::otherLogin);
        b.api("Members", "saveUserInfo", true, this::saveUserInfo);
        b.api("Members", "uploadAvatar", true, this::uploadAvatar);
        b.api("Members", "modifyPhone", true, this::modifyPhone);
        b.api("Members", "modifyPassword", true, this::modifyPassword);
        b.api("StartPage", "home", false, this::home);
        b.api("Other", "kJCYIndexPage", false, this::home);
        b.api("Project", "getManySubjectList", false, this::manySubjects);
        b.api("Project", "getSubjectList", false, this::subjects);
        b.api("Version/index", "getVersion", false, this::version);
        b.api("Other", "openImg", false, this::openImg);
        b.api("Sign", "signIn", true, Json.obj(), this::signIn);
        b.page(Store.STATIC_HOST, "avatar/", this::avatar);
        b.page(Store.STATIC_HOST, "file/app/", r -> Reply.bytes("application/vnd.android.package-archive", Assets.apk(latestVersion, latestName)));
        b.page(Store.STATIC_HOST, "page/ad/", r -> Reply.page("活动详情", "<p>报名享优惠，活动编号 " + Reply.esc(r.path.substring(8)) + "。</p>"));
    }

    private Reply login(Req r) {
        Store.User u = s().findAccount(r.p("account"));
        if (r.p("account").isEmpty() || r.p("password").isEmpty()) return Reply.fail(101, "请输入账号和密码");
        if (u == null || !u.password.equals(r.p("password"))) return Reply.fail(101, "账号或密码错误");
        u.deviceTokens = r.p("device_tokens");
        return Reply.ok("登录成功", Json.obj("userInfo", s().userInfo(u, s().newSession(u))));
    }

    private static boolean isPhone(String p) { return p.matches("1\\d{10}"); }

    private Reply sendMessage(Req r) {
        String phone = r.p("phone");
        int tag = r.i("tag", 1);
        if (!isPhone(phone)) return Reply.fail(102, "请输入正确的手机号");
        if (tag == 2 && s().findPhone(phone) == null) return Reply.fail(103, "该手机号尚未注册");
        Store.Sms sms = s().issueSms(phone, tag);
        return Reply.ok("验证码已发送，请注意查收", Json.obj("sessionId", sms.sessionId));
    }

    private Reply registerUser(Req r) {
        String phone = r.p("phone"), username = r.p("username"), password = r.p("password");
        if (!isPhone(phone)) return Reply.fail(102, "请输入正确的手机号");
        if (password.length() < 6) return Reply.fail(102, "密码至少6位");
        if (s().findPhone(phone) != null) return Reply.fail(103, "该手机号已注册");
        if (!username.isEmpty() && s().findAccount(username) != null) return Reply.fail(103, "该用户名已被使用");
        String bad = s().useSms(r.p("app_session_id"), phone, r.p("code"), 1);
        if (bad != null) return Reply.fail(102, bad);
        Store.User u = s().addUser(username, phone, password, username.isEmpty() ? "学员" + phone.substring(7) : username);
        b.settings.grantCoupon(u, "新人礼券", 20, 100, 30);
        Map<String, Object> info = s().userInfo(u, s().newSession(u));
        info.put("registeredGift", 1);
        info.put("giftUrl", Store.img("gift_register"));
        return Reply.ok("注册成功", Json.obj("userInfo", info));
    }

    private Reply forgetPassword(Req r) {
        String phone = r.p("phone");
        Store.User u = s().findPhone(phone);
        if (u == null) return Reply.fail(103, "该手机号尚未注册");
        if (r.p("new_password").length() < 6) return Reply.fail(102, "密码至少6位");
        String bad = s().useSms(r.p("app_session_id"), phone, r.p("code"), 2);
        if (bad != null) return Reply.fail(102, bad);
        u.password = r.p("new_password");
        s().dropSessions(u);
        return Reply.ok("密码已重置，请重新登录", "");
    }

    private Reply otherLogin(Req r) {
        String openId = r.p("open_id"), platform = r.p("platfrom");
        if (openId.isEmpty() || platform.isEmpty()) return Reply.fail(102, "第三方登录信息不完整");
        Store.User u = null;
        for (Store.User x : s().users.values()) if (openId.equals(x.openId) && platform.equals(x.platform)) u = x;
        if (u == null) {
            u = s().addUser("", "", "", r.p("other_nickname").isEmpty() ? "学员" : r.p("other_nickname"));
            u.openId = openId;
            u.platform = platform;
            if (!r.p("other_img").isEmpty()) u.img = r.p("other_img");
        }
        return Reply.ok("登录成功", Json.obj("userInfo", s().userInfo(u, s().newSession(u))));
    }

    private Reply saveUserInfo(Req r) {
        Store.User u = r.user;
        if (r.has("nickname")) {
            String n = r.p("nickname");
            if (n.isEmpty() || n.length() > 20) return Reply.fail(102, "昵称须为1到20个字");
            u.nickname = n;
        }
        if (r.has("city") && !r.p("city").isEmpty()) u.city = r.p("city");
        if (r.has("workstatus")) u.workStatus = r.i("workstatus", u.workStatus);
        if (r.has("time_type")) u.timeType = r.i("time_type", u.timeType);
        if (r.i("project_id", 0) > 0) u.projectId = r.i("project_id", 0);
        return Reply.ok("保存成功", "");
    }

    private Reply uploadAvatar(Req r) {
        byte[] img = r.files.get("avatr_name");
        if (img == null || img.length == 0) return Reply.fail(102, "请选择头像图片");
        Store.User u = r.user;
        u.avatar = img;
        u.avatarTime = System.currentTimeMillis();
        u.img = Store.STATIC + "avatar/" + u.studentId + ".jpg";
        return Reply.ok("头像上传成功", Json.obj("img", u.img));
    }

    private Reply avatar(Req r) {
        String id = r.path.substring("avatar/".length()).replaceAll("\\..*$", "");
        Store.User u = null;
        try {
            u = s().users.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null || u.avatar == null) return Reply.bytes("image/png", Assets.png(r.path));
        return Reply.bytes("image/jpeg", u.avatar);
    }

    private Reply modifyPhone(Req r) {
        String phone = r.p("new_phone");
        if (!isPhone(phone)) return Reply.fail(102, "请输入正确的手机号");
        Store.User other = s().findPhone(phone);
        if (other != null) return Reply.fail(103, other == r.user ? "新手机号与当前手机号相同" : "该手机号已被绑定");
        String bad = s().useSms(r.p("app_session_id"), phone, r.p("code"), 1);
        if (bad != null) return Reply.fail(102, bad);
        r.user.phone = phone;
        return Reply.ok("手机号绑定成功", "");
    }

    private Reply modifyPassword(Req r) {
        if (!r.user.password.equals(r.p("old_password"))) return Reply.fail(102, "原密码错误");
        if (r.p("new_password").length() < 6) return Reply.fail(102, "新密码至少6位");
        r.user.password = r.p("new_password");
        return Reply.ok("密码修改成功", "");
    }

    private Reply home(Req r) {
        Store.User u = r.user;
        int project = r.projectId(), uid = r.uid();
        boolean signed = u != null && Store.today().equals(u.lastSignDay);
        List<Object> banners = new ArrayList<>();
        banners.add(Json.obj("type", 2, "pic", Store.img("banner_signup"), "isurl", 1, "url", Store.page("ad/signup"), "course_id", 0));
        Integer course = b.course.firstCourse(project);
        if (course != null)
            banners.add(Json.obj("type", 3, "pic", Store.img("banner_course_" + course), "isurl", 0, "url", "", "course_id", course));
        Map<String, Object> cont = b.tiku.continueDo(uid);
        return Reply.ok(Json.obj(
                "countdown_data", u == null ? 0 : u.countdown,
                "app_status", "",
                "item_num", b.tiku.answeredCount(uid),
                "is_sign", signed ? 1 : 0,
                "sign", u == null ? 0 : u.signDays,
                "yhq_num", u == null ? 0 : b.settings.usableCoupons(uid),
                "system_message_num", u == null ? 0 : b.settings.unreadMessages(uid),
                "bdpic", Store.img("home_bd_" + project),
                "push_live_set", u == null ? 2 : u.pushLive,
                "layer", "",
                "service_qq", "800001000",
                "note_num", b.tiku.noteCount(uid),
                "continue_do", cont,
                "live_one", banners,
                "best_live", b.live.bestLives(uid, project, 5))); // the home opens the live list from 4 rooms on
    }

    private Reply manySubjects(Req r) {
        List<Object> l = new ArrayList<>();
        for (String p : r.p("project_id").split(",")) {
            int pid;
            try {
                pid = Integer.parseInt(p.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            for (Store.Subject sub : s().subjectsOf(pid))
                l.add(Json.obj("project_id", sub.projectId(), "subject_id", sub.subjectId(), "subject_name", sub.name()));
        }
        if (l.isEmpty()) return Reply.fail(102, "没有找到科目");
        return Reply.ok(l);
    }

    private Reply subjects(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.Subject sub : s().subjectsOf(r.projectId()))
            l.add(Json.obj("subject_id", sub.subjectId(), "subject_name", sub.name()));
        return Reply.ok(l);
    }

    private Reply version(Req r) {
        int have = r.i("appVersion", 0);
        int vtype = have >= latestVersion ? 0 : have < minVersion ? 2 : 1;
        return Reply.ok(Json.obj("listReturn", Json.obj("vtype", vtype,
                "vtitle", vtype == 0 ? "已是最新版本" : "发现新版本 " + latestName,
                "vinfo", vtype == 0 ? "" : "1. 题库练习体验优化\n2. 修复已知问题",
                "vpath", Store.file("app/app-" + latestVersion + ".apk"),
                "appVersion", latestVersion)));
    }

    private Reply openImg(Req r) {
        int project = r.projectId();
        if (!s().projects.containsKey(project)) return Reply.fail(107, "暂无广告");
        String type = r.p("type");
        if (type.isEmpty()) // splash
            return Reply.ok(Json.obj("url", Store.page("ad/splash" + project), "pic_url", Store.img("splash_" + project), "isurl", 1));
        if (!"10".equals(type)) return Reply.fail(107, "暂无广告");
        return Reply.ok(Json.obj("id", 100 + project, "isurl", 1, "url", Store.page("ad/float" + project),
                "pic_url", Store.img("float_ad_" + project), "title", "考前冲刺活动"));
    }

    private Reply signIn(Req r) {
        Store.User u = r.user;
        String today = Store.today();
        if (today.equals(u.lastSignDay)) return Reply.env(102, "今天已经签到过了", Json.obj("sign", u.signDays));
        u.lastSignDay = today;
        u.signDays++;
        int price = u.signDays % 7 == 0 ? 10 : 2;
        Map<String, Object> c = b.settings.grantCoupon(u, "签到奖励券", price, 0, 7);
        return Reply.ok("签到成功", Json.obj("sign", u.signDays, "coupons", Json.obj(
                "id", String.valueOf(c.get("id")), "coupon_group_id", "1", "days", "7",
                "info", "连续签到第" + u.signDays + "天奖励", "name", "签到奖励券", "offerprice", String.valueOf(price))));
    }
}
