/*
 * Keeps the signed-in member's profile in one shared instance from getInstance, filled from server
 * userInfo JSON by the JSON constructor and kept across app starts through UserPrefs. updateUser
 * copies a fresh user into the instance and stores it, loadUser copies back what UserPrefs holds,
 * and clearUser resets the account fields but keeps the project and subject choice before storing
 * null. isLoggedIn and saveUser look at the shared instance whichever object they are called on.
 */
package com.belrefen.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.user.UserPrefs;

import org.json.JSONObject;

public final class User {
	private String nickname;
	private int studentId;
	private String sessionId;
	private int uid;
	private String email;
	private String img;
	private String city;
	private int membersId;
	private String phone;
	private long loginTime;
	// 专业id
	private String projectId;
	// 科目id
	private String subjectId;
	// 科目名称
	private String subjectName;
	// 是否启用
	private boolean enabled = true;
	/**
	 * Created lazily by getInstance; the JSON constructor and clearUser read their project and
	 * subject values from it.
	 */
	private static User instance = null;
	private String token;
	// 最近一次登录方式
	private int loginMode;

	/**
	 * 单例模式获取用户实例
	 */
	public static final User getInstance() {
		// The null check and the creation share the class lock, so concurrent first calls still
		// produce a single instance.
		synchronized (User.class) {
			if (instance == null) {
				instance = new User();
			}
		}
		return instance;
	}

	public User() {
	}

	/**
	 * Builds a user from a server userInfo object, where missing keys become 0 or "". Project and
	 * subject ids and the subject name are taken from the shared user, so the current choice
	 * survives a new login.
	 * Calling this also creates the shared instance if there is none.
	 */
	public User(JSONObject json) {
		membersId = json.optInt("membersId");
		studentId = json.optInt("studentId");
		nickname = json.optString("nickname");
		sessionId = json.optString("sessionId");
		uid = json.optInt("uid");
		img = json.optString("img");
		phone = json.optString("phone");
		email = json.optString("email");
		city = json.optString("city");
		// isUserInfo stays 0 until the profile is complete
		enabled = json.optInt("isUserInfo") == 1;
		subjectId = getInstance().getSubjectId();
		projectId = getInstance().getProjectId();
		subjectName = getInstance().getSubjectName();
		// loginTime marks when this object was built, and getTimedImgUrl appends it to the image
		// address.
		loginTime = System.currentTimeMillis();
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

	public final String getSessionId() {
		// Never returns null: an unset session id reads as an empty string.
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

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * If img is "a.jpg" and loginTime is 1500, the result is "a.jpg?time=1500", so the address
	 * changes with each new login time.
	 */
	public String getTimedImgUrl() {
		return img + "?time=" + loginTime;
	}
	
	public void setToken(String token){
		this.token = token;
	}

	@Override
	public String toString() {
		return "User [nickname=" + nickname + ", studentId=" + studentId
				+ ", sessionId=" + sessionId + ", uid=" + uid + ", email="
				+ email + ", img=" + img + ", city=" + city + ", membersId="
				+ membersId + ", phone=" + phone + ", projectId=" + projectId
				+ ", subjectId=" + subjectId + ", subjectName=" + subjectName;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param ctx
	 */
	public void saveUser(Context ctx) {
		// Writes only when the shared instance has a positive student id and a session id, and it
		// always stores the shared instance rather than this object.
		if (isLoggedIn()) {
			UserPrefs.saveUser(ctx, getInstance());
		}
	}

	/**
	 * 新用户,更新内部存储的用户信息
	 * 
	 * @param ctx
	 * @param user
	 */
	public void updateUser(Context ctx, User user) {
		// Copies the user's fields (all but token) into this object, then stores the argument
		// itself through UserPrefs.
		copyFrom(user);
		UserPrefs.saveUser(ctx, user);
	}

	/**
	 * 清空用户信息
	 * 
	 * @param ctx
	 */
	public void clearUser(Context ctx) {
		// Account fields become empty or zero and enabled goes back to true, while subjectName and
		// loginTime keep their values.
		city = "";
		email = "";
		img = "";
		membersId = 0;
		nickname = "";
		phone = "";
		sessionId = "";
		studentId = 0;
		uid = 0;
		enabled = true;
		loginMode = 0;
		// 保存专业科目信息
		projectId = getInstance().getProjectId();
		subjectId = getInstance().getSubjectId();
		// 清空用户信息
		UserPrefs.saveUser(ctx, null);
	}

	/**
	 * 加载用户信息
	 * 
	 * @param ctx
	 */
	public void loadUser(Context ctx) {
		// Leaves every field unchanged when UserPrefs has no stored user.
		User user = UserPrefs.loadUser(ctx);
		if (user != null) {
			copyFrom(user);
		}
	}

	/**
	 * 判断是否登录
	 */
	public boolean isLoggedIn() {
		User user = getInstance();
		return user.studentId > 0 && !TextUtils.isEmpty(user.sessionId);
	}

	/**
	 * 赋值
	 * 
	 * @param user
	 */
	private void copyFrom(User user) {
		// Copies every field except token.
		city = user.city;
		email = user.email;
		img = user.img;
		membersId = user.membersId;
		nickname = user.nickname;
		phone = user.phone;
		sessionId = user.sessionId;
		studentId = user.studentId;
		uid = user.uid;
		projectId = user.projectId;
		subjectId = user.subjectId;
		subjectName = user.subjectName;
		enabled = user.enabled;
		loginTime = user.loginTime;
		loginMode = user.getLoginMode();
	}

	/**
	 * 设置专业ID
	 * 
	 * @param projectId
	 */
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
	/**
	 * 最后一次是用哪种方式登录
	 * @param ctx
	 * @param loginMode
	 */
	public void setLoginMode(Context ctx, int loginMode){
		// Writes the mode through UserPrefs.saveExamCountDown before keeping it in memory.
		UserPrefs.saveExamCountDown(ctx, loginMode);
		this.loginMode = loginMode;
	}
	
	public int getLoginMode(){
		return this.loginMode;
	}
}
