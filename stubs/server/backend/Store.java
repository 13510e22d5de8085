package backend;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the shared state (users, sessions, SMS codes, projects and subjects,
 * teachers) with its seed, and the helpers every area uses (md5, token, time, URLs).
 */
public final class Store {
    public static final String API_HOST = "api.edu-app.example";
    public static final String LIVE_HOST = "live.edu-app.example";
    public static final String SHOP_HOST = "v.edu-app.example";
    public static final String CDN_HOST = "video1.cdn.edu-app.example";
    public static final String STATIC_HOST = "static.edu-app.example";
    public static final String STATIC = "http://" + STATIC_HOST + "/";

    /** The seeded demo account. */
    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_USERNAME = "xiaoming";
    public static final String DEMO_PASSWORD = "123456";
    public static final int DEMO_ID = 10001;

    public static final class User {
        public int studentId, membersId, uid;
        public String username = "", phone = "", password = "", nickname = "", email = "", city = "";
        public int workStatus, timeType, projectId = 5;
        public String openId = "", platform = "";
        public byte[] avatar;
        public long avatarTime;
        public String img = "";
        public int pushLive = 2;
        /** Exam date (epoch s), 0 = unset. */
        public long countdown;
        public int signDays;
        public String lastSignDay = "";
        public String deviceTokens = "";
        public long created;
    }

    public record Subject(int projectId, int subjectId, String name) {}

    public record Teacher(String name, String intro, String time, String qq, List<String> tags) {}

    /** An SMS code bound to the app session id that sendMessage returned. */
    public static final class Sms {
        public String sessionId, phone, code;
        public int tag;
        public long expires;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new LinkedHashMap<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    public final Map<String, Sms> lastSmsByPhone = new LinkedHashMap<>();
    public final List<Subject> subjects = new ArrayList<>();
    public final Map<Integer, String> projects = new LinkedHashMap<>();
    public final List<Teacher> teachers = new ArrayList<>();
    private int nextId = 10001;
    private final SecureRandom random = new SecureRandom();

    Store() {
        projects.put(5, "会计从业资格");
        projects.put(14, "初级会计职称");
        subjects.add(new Subject(5, 28, "会计基础"));
        subjects.add(new Subject(5, 29, "财经法规"));
        subjects.add(new Subject(5, 30, "会计电算化"));
        subjects.add(new Subject(14, 130, "初级会计实务"));
        teachers.add(new Teacher("张明", "十年会计教学经验，擅长会计基础与会计等式讲解。", "周一至周五 9:00-18:00", "800001001", List.of("会计基础", "答疑", "真题解析")));
        teachers.add(new Teacher("李华", "注册会计师，主讲财经法规与职业道德。", "周一至周六 10:00-20:00", "800001002", List.of("财经法规", "法条记忆")));
        teachers.add(new Teacher("王芳", "会计电算化实操讲师。", "周末 9:00-17:00", "800001003", List.of("会计电算化", "上机实操", "软件操作")));
        User demo = addUser(DEMO_USERNAME, DEMO_PHONE, DEMO_PASSWORD, "小明");
        demo.city = "北京";
        addUser("xiaohong", "13800138001", "654321", "学霸小红").city = "上海";
        addUser("laowang", "13800138002", "888888", "老王").city = "广州";
        for (User u : users.values()) u.workStatus = 2; // the seeded users have completed their profile
    }

    public User addUser(String username, String phone, String password, String nickname) {
        User u = new User();
        u.studentId = nextId++;
        u.membersId = u.studentId + 10000;
        u.uid = u.studentId + 20000;
        u.username = username == null ? "" : username;
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.nickname = nickname == null ? "" : nickname;
        u.img = img("avatar_default");
        u.created = now();
        users.put(u.studentId, u);
        return u;
    }

    /** Finds a user by phone or user name. */
    public User findAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values())
            if (account.equals(u.phone) || account.equals(u.username)) return u;
        return null;
    }

    public User findPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    /** Opens a new session for the user and returns its id. */
    public String newSession(User u) {
        String sid = hex(16);
        sessions.put(sid, u.studentId);
        return sid;
    }

    public void dropSessions(User u) {
        sessions.values().removeIf(id -> id == u.studentId);
    }

    /** The user of a session when student id, session id and token all match, else null. */
    public User check(String studentId, String sessionId, String act, String token) {
        if (sessionId == null || sessionId.isEmpty()) return null;
        Integer id = sessions.get(sessionId);
        if (id == null || !String.valueOf(id).equals(studentId)) return null;
        if (!token(studentId, sessionId, act).equalsIgnoreCase(token)) return null;
        return users.get(id);
    }

    /** Issues an SMS code for phone/tag and returns the app session id it is bound to. */
    public Sms issueSms(String phone, int tag) {
        Sms s = new Sms();
        s.sessionId = hex(16);
        s.phone = phone;
        s.tag = tag;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expires = now() + 600;
        sms.put(s.sessionId, s);
        lastSmsByPhone.put(phone, s);
        return s;
    }

    /** Checks (and on success uses up) a code; returns null when fine, else the message to show. */
    public String useSms(String appSessionId, String phone, String code, int tag) {
        Sms s = sms.get(appSessionId);
        if (s == null || s.tag != tag || !s.phone.equals(phone)) return "请先获取验证码";
        if (s.expires < now()) return "验证码已过期，请重新获取";
        if (!s.code.equals(code)) return "验证码错误";
        sms.remove(appSessionId);
        return null;
    }

    /** The userInfo object that login, register and otherLogin return. */
    public Map<String, Object> userInfo(User u, String sid) {
        return Json.obj("membersId", u.membersId, "studentId", u.studentId, "uid", u.uid, "sessionId", sid,
                "nickname", u.nickname, "img", u.img, "phone", u.phone, "email", u.email, "city", u.city,
                "isUserInfo", u.city.isEmpty() || u.workStatus == 0 ? 0 : 1);
    }

    public List<Subject> subjectsOf(int projectId) {
        List<Subject> l = new ArrayList<>();
        for (Subject s : subjects) if (s.projectId() == projectId) l.add(s);
        return l;
    }

    public String subjectName(int subjectId) {
        for (Subject s : subjects) if (s.subjectId() == subjectId) return s.name();
        return "";
    }

    public int projectOfSubject(int subjectId) {
        for (Subject s : subjects) if (s.subjectId() == subjectId) return s.projectId();
        return 5;
    }

    // ---- helpers ----

    public static long now() { return System.currentTimeMillis() / 1000L; }

    public static String today() { return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()); }

    public static String date(long epochSeconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(epochSeconds * 1000L));
    }

    /** The app's token: md5("TOKEN_SALT" + sid + act + uid), with "" sid and "0" uid when empty. */
    public static String token(String uid, String sid, String act) {
        return md5("TOKEN_SALT" + (sid == null ? "" : sid) + (act == null ? "" : act)
                + (uid == null || uid.isEmpty() ? "0" : uid));
    }

    /** AES/CBC/NoPadding with key and IV = the two halves of {@code sign}; plaintext padded with spaces. */
    public static String aes(String plain, String sign) {
        try {
            byte[] p = plain.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] padded = new byte[(p.length + 15) / 16 * 16];
            java.util.Arrays.fill(padded, (byte) ' ');
            System.arraycopy(p, 0, padded, 0, p.length);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(sign.substring(0, sign.length() / 2).getBytes(java.nio.charset.StandardCharsets.US_ASCII), "AES"),
                    new javax.crypto.spec.IvParameterSpec(sign.substring(sign.length() / 2).getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** URL of a generated placeholder image. */
    public static String img(String name) { return STATIC + "img/" + name + ".png"; }

    /** URL of a short HTML page served under static/page/. */
    public static String page(String path) { return STATIC + "page/" + path; }

    public static String file(String path) { return STATIC + "file/" + path; }
}
