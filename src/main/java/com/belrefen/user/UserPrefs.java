/*
 * Stores the logged-in user in the private "user" SharedPreferences file and rebuilds a User from
 * it. saveUser() writes every field, or, given null, clears the file but keeps phone, project and
 * subject. loadUser() always restores project and subject but treats the member id key as the
 * login marker for the rest. The other methods read or write single keys of the same file, each
 * returning a default when the context is null.
 */
package com.belrefen.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.model.User;

public final class UserPrefs {

	private static final String USER_SP = "user";

	/* 会员ID */
	private static final String MEMBERS_ID = "memberid";

	/* SESSION ID */
	private static final String SESSION_ID = "sessionid";

	/* STUDENT ID */
	private static final String STUDENT_ID = "studentId";

	/* 用户id */
	private static final String USER_ID = "uid";

	/* 头像 */
	private static final String PIC_URL = "img";

	/* 手机号 */
	private static final String PHONE = "phone";

	/* 昵称 */
	private static final String NICKNAME = "nickname";

	/* 邮箱 */
	private static final String EMAIL = "email";

	/* 城市 */
	private static final String CITY = "city";

	/* 科目id */
	private static final String SUBJECT_ID = "subjectId";

	/* 项目id */
	private static final String PROJECT_ID = "projectId";

	/* 科目名称 */
	private static final String SUBJECT_NAME = "subjectName";

	/* 头像修改时间 */
	private static final String AVATAR_MODIFY_TIME = "avatarModifyTime";

	/* 是否完善资料 */
	private static final String HAS_COMPLETE_INFO = "isCompleteInfo";

	/* 考试倒计时次数 */
	private static final String EXAM_COUNT_DOWN_TIMES = "exam_count_down_times";

	/**
	 * 保存用户信息；user 为 null 时清除登录信息，只保留手机号、项目和科目
	 */
	public static boolean saveUser(Context ctx, User user) {
		boolean result = false;
		if (null != ctx) {
			SharedPreferences sp = ctx.getSharedPreferences(USER_SP, ctx.MODE_PRIVATE);
			if (null == user) {
				// Phone comes from the file, but project and subject come from the in-memory User
				// singleton, so the singleton must still hold them at this point.
				String phone = sp.getString(PHONE, "");
				result = sp.edit().clear().putString(PHONE, phone).putString(PROJECT_ID, User.getInstance().getProjectId()).putString(SUBJECT_ID,
						User.getInstance().getSubjectId()).putString(SUBJECT_NAME, User.getInstance().getSubjectName()).commit();
			} else {
				// Some keys hold other fields than their names say: the avatar time key gets the
				// login time, the complete-info key gets isEnabled, and the countdown key gets the
				// login mode; loadUser reads them back the same way.
				result = sp.edit().putInt(MEMBERS_ID, user.getMembersId()).putString(SESSION_ID, user.getSessionId()).putInt(USER_ID, user.getUid())
						.putString(PIC_URL, user.getImg()).putString(NICKNAME, user.getNickname()).putString(EMAIL, user.getEmail())
						.putInt(STUDENT_ID, user.getStudentId()).putString(CITY, user.getCity()).putString(PHONE, user.getPhone()).putString(PROJECT_ID, user.getProjectId())
						.putString(SUBJECT_ID, user.getSubjectId()).putString(SUBJECT_NAME, user.getSubjectName()).putLong(AVATAR_MODIFY_TIME,
								user.getLoginTime()).putBoolean(HAS_COMPLETE_INFO, user.isEnabled()).putInt(EXAM_COUNT_DOWN_TIMES, user.getLoginMode()).commit();
			}
		}
		return result;
	}

	/**
	 * 读取当前登录用户
	 */
	public static User loadUser(Context ctx) {
		User rs = null;
		if (null != ctx) {
			SharedPreferences sp = ctx.getSharedPreferences(USER_SP, ctx.MODE_PRIVATE);
			rs = new User();
			rs.setSubjectId(sp.getString(SUBJECT_ID, ""));
			rs.setSubjectName(sp.getString(SUBJECT_NAME, ""));
			rs.setProjectId(sp.getString(PROJECT_ID, ""));
			// After saveUser(null) this key is gone, so the phone kept in the file is not loaded
			// here; getPhone() reads it instead.
			if (sp.contains(MEMBERS_ID)) {
				rs.setCity(sp.getString(CITY, ""));
				rs.setMembersId(sp.getInt(MEMBERS_ID, 0));
				rs.setSessionId(sp.getString(SESSION_ID, ""));
				rs.setStudentId(sp.getInt(STUDENT_ID, 0));
				rs.setUid(sp.getInt(USER_ID, 0));
				rs.setImg(sp.getString(PIC_URL, ""));
				rs.setEmail(sp.getString(EMAIL, ""));
				rs.setNickname(sp.getString(NICKNAME, ""));
				rs.setPhone(sp.getString(PHONE, ""));
				rs.setLoginTime(sp.getLong(AVATAR_MODIFY_TIME, 0));
				// A missing flag defaults to true.
				rs.setEnabled(sp.getBoolean(HAS_COMPLETE_INFO, true));
				rs.setLoginMode(ctx, sp.getInt(EXAM_COUNT_DOWN_TIMES, 0));
			}
		}
		return rs;
	}

	/**
	 * Writes the slot that loadUser() reads into the login time.
	 */
	public static boolean saveAvatarModifyTime(Context ctx, long time) {
		boolean result = false;
		if (null != ctx) {
			SharedPreferences sp = ctx.getSharedPreferences(UserPrefs.USER_SP, ctx.MODE_PRIVATE);
			result = sp.edit().putLong(AVATAR_MODIFY_TIME, time).commit();
		}
		return result;
	}

	public static String getPhone(Context context) {
		String phone = "";
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(UserPrefs.USER_SP, context.MODE_PRIVATE);
			phone = sp.getString(PHONE, "");
		}
		return phone;
	}

	/**
	 * 保存考试倒计时次数
	 */
	public static void saveExamCountDown(Context context, int time) {
		// This is the key loadUser() passes to setLoginMode(), so it changes the value seen on the
		// next load.
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(UserPrefs.USER_SP, context.MODE_PRIVATE);
			// commit() writes synchronously; its result is dropped here.
			sp.edit().putInt(EXAM_COUNT_DOWN_TIMES,time).commit();
		}
	}
}
