/*
 * Holds the signed-in account's profile and session in one shared instance reached through me(),
 * while further instances are built from server JSON. Request tasks build a User from a login or
 * register reply. login copies a User into the shared instance and persists it through
 * UserPreferences, and load restores it from preferences. logout blanks it and saves null. isLogin
 * reads only the shared instance, treating it as signed in when studentId is positive and
 * sessionId is non-empty.
 */
package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.db.UserPreferences;

import org.json.JSONObject;

public final class User {
	/**
	 * Shared instance returned by me(); it is created once and then changed only field by field,
	 * through copy and logout.
	 */
	private static User ME = null;
	private String nickname;
	private int studentId;
	private String sessionId;
	private int uid;
	private String img;
	private String phone;
	private String email;
	private String city;// 用户所在省
	private int membersId;

	private long avatarModifyTime;// 头像修改时间
	private boolean isCompleteInfo;

	/**
	 * 当前项目ID
	 */
	private String projectId = "5";
	/**
	 * 当前科目ID
	 */
	private String subjectId = "28";

	private String subjectName;

	private int curExamCountdownTime;    // 当前考试倒计时显示次数
	public static final String KEY_EXAM_COUNT_DOWN = "exam_count_down_times";
	public static final int EAAM_COUNTDOWN_MAX_TIMES = 3; // 考试倒计时最大显示次数为3

	public User() {

	}

	/**
	 * Builds a User from a server userInfo object; opt readers give 0 or "" for absent keys, so a
	 * partial object still yields a User.
	 */
	public User(JSONObject obj) {
		membersId = obj.optInt("membersId");
		studentId = obj.optInt("studentId");
		nickname = obj.optString("nickname");
		sessionId = obj.optString("sessionId");
		uid = obj.optInt("uid");
		img = obj.optString("img");
		phone = obj.optString("phone");
		email = obj.optString("email");
		city = obj.optString("city");
		// isUserInfo must be exactly 1 for complete info; any other value or an absent key means
		// false.
		isCompleteInfo = obj.optInt("isUserInfo") == 1;
		// The subject id comes from the shared instance, not the JSON, so this call creates that
		// instance through me() if it does not exist yet.
		subjectId = User.me().getSubjectId();
		// projectId is reset to "5" whatever the shared instance holds.
		projectId = "5";
		// The construction time stamped here becomes the time suffix in getAvatar.
		avatarModifyTime = System.currentTimeMillis();
	}

	/**
	 * Locks on the class so two threads calling at once cannot each create an instance; the field
	 * is read outside the lock only to return it.
	 */
	public final static User me() {
		synchronized (User.class) {
			if (ME == null) {
				ME = new User();
			}
		}
		return ME;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	/**
	 * Never returns null: a null session id comes back as "".
	 */
	public final String getSessionId() {
		return sessionId == null ? "" : sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getMembersId() {
		return membersId;
	}

	public void setMembersId(int membersId) {
		this.membersId = membersId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatarModifyTime(long avatarModifyTime) {
		this.avatarModifyTime = avatarModifyTime;
	}

	public long getAvatarModifyTime() {
		return avatarModifyTime;
	}

	/**
	 * Appends the avatar change time as a query value, e.g. img "a.png" with time 1000 gives
	 * "a.png?time=1000"; a null img gives "null?time=1000".
	 */
	public String getAvatar() {
		return new StringBuilder(String.valueOf(img)).append("?time=")
				.append(avatarModifyTime).toString();
	}

	public String toString() {
		return "";
	}

	/**
	 * Persists the shared instance, not this one, and does nothing unless isLogin reports a login.
	 */
	public void save(Context context) {
		if (!isLogin())
			return;
		UserPreferences.save(context, me());
	}

	/**
	 * Copies the given user into this object, then saves the given user itself to preferences.
	 */
	public void login(Context context, User user) {
		copy(user);
		UserPreferences.save(context, user);
	}

	/**
	 * Blanks identity and session fields to "" and 0, which makes isLogin false, and clears the
	 * stored copy by saving null; projectId, subjectId, subjectName and avatarModifyTime are kept.
	 */
	public void logout(Context context) {
		nickname = city = email = img = phone = sessionId = "";
		membersId = studentId = uid = 0;
		isCompleteInfo = false;
		curExamCountdownTime = 0;// 退出时也清空考试倒计时显示次数
		UserPreferences.save(context, null);
	}

	/**
	 * When nothing is stored, this object is left untouched.
	 */
	public void load(Context context) {
		User localUser = UserPreferences.get(context);
		if (localUser != null)
			copy(localUser);
	}

	/**
	 * Checks the shared instance, not this object; e.g. studentId 12 with sessionId "" is not
	 * logged in.
	 */
	public boolean isLogin() {
		User u = User.me();
		return u.studentId > 0 && !TextUtils.isEmpty(u.sessionId);
	}

	/**
	 * Copies all instance fields one by one, so the target object keeps its identity and holders
	 * of a reference to it see the new values.
	 */
	private void copy(User user) {
		nickname = user.nickname;
		city = user.city;
		email = user.email;
		img = user.img;
		phone = user.phone;
		sessionId = user.sessionId;
		membersId = user.membersId;
		studentId = user.studentId;
		uid = user.uid;
		projectId = user.projectId;
		subjectId = user.subjectId;
		subjectName = user.subjectName;
		isCompleteInfo = user.isCompleteInfo;
		avatarModifyTime = user.avatarModifyTime;
		curExamCountdownTime = user.getExamCountdownTime();
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectId() {
		return this.projectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public boolean isCompleteInfo() {
		return isCompleteInfo;
	}

	public void setCompleteInfo(boolean isCompleteInfo) {
		this.isCompleteInfo = isCompleteInfo;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * Saves the count to preferences first, then updates the in-memory counter, which logout sets
	 * back to 0.
	 */
	public void setExamCountdownTime(Context context, int countdownTime) {
		UserPreferences.saveExamCountdownTimes(context, countdownTime);
		this.curExamCountdownTime = countdownTime;
	}

	public int getExamCountdownTime() {
		return curExamCountdownTime;
	}
}
