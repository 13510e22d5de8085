/*
 * Stores the signed-in user's fields in the private "user" SharedPreferences file and rebuilds a
 * User object from that file. save writes every field in one edit, or, when given null, wipes the
 * file except the phone number. get returns null unless a "memberid" entry exists and fills any
 * missing entry with a default. The single-field savers change one key after a full save. Every
 * method does nothing when the context is null, returning false, null or "".
 */
package com.belrefen.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.model.User;
import com.belrefen.common.R;

public final class UserPreferences {

	/**
	 * Every method reads and writes this one file, so a key written by a single-field saver is the
	 * same key that get reads.
	 */
	private static final String USER_PREFERENCE_NAME = "user";

	private UserPreferences() {
	}

	/**
	 * Returns the result of commit(), which writes to disk before returning, so true means the
	 * write succeeded; a null context returns false.
	 */
	public static boolean save(Context context, User user) {
		boolean success = false;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// Clearing removes "memberid", so get returns null afterwards, while getLastPhone can
			// still return the kept phone.
			if (user == null) {
				// 只保存登录的电话号码，其他的数据就清除
				String savePhone = preferences.getString("phone", "");
				success = preferences.edit().clear().putString("phone", savePhone).commit();
			} else {
				// All keys go into one editor and one commit, so they are written together or not
				// at all.
				success = preferences.edit().putInt("memberid", user.getMembersId())
						.putString("sessionid", user.getSessionId())
						.putInt("uid", user.getUid()).putString("img", user.getImg()).putString("nickname", user.getNickname())
						.putString("email", user.getEmail()).putInt("studentId", user.getStudentId())
						.putString("city", user.getCity()).putString("phone", user.getPhone())
						.putString("projectId", user.getProjectId())
						.putString("subjectId", user.getSubjectId())
						.putString("subjectName", user.getSubjectName())// 科目名称
						.putLong("avatarModifyTime", user.getAvatarModifyTime())// 头像修改时间戳
						.putBoolean("isCompleteInfo", user.isCompleteInfo())// 是否完善过资料
						.putInt("exam_count_down_times", user.getExamCountdownTime()).commit();
			}
		}
		return success;
	}

	public static User get(Context context) {
		if (context == null) {
			return null;
		}
		User user = null;
		SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// "memberid" marks a stored user; save(null) removes it, so a file holding only the phone
		// yields null.
		if (preferences.contains("memberid")) {
			user = new User();
			user.setCity(preferences.getString("city", ""));
			user.setMembersId(preferences.getInt("memberid", 0));
			user.setSessionId(preferences.getString("sessionid", ""));
			user.setStudentId(preferences.getInt("studentId", 0));
			user.setUid(preferences.getInt("uid", 0));
			user.setImg(preferences.getString("img", ""));
			user.setEmail(preferences.getString("email", ""));
			user.setNickname(preferences.getString("nickname", ""));
			user.setPhone(preferences.getString("phone", ""));
			// Missing subject and project ids fall back to fixed string ids rather than to "",
			// unlike the other string fields.
			user.setSubjectId(preferences.getString("subjectId", "28"));
			user.setSubjectName(preferences.getString("subjectName",
					context.getResources().getString(R.string.gen_default_subject_name)));// 科目名称
			user.setProjectId(preferences.getString("projectId", "5"));
			user.setCompleteInfo(preferences.getBoolean("isCompleteInfo", false));
			user.setAvatarModifyTime(preferences.getLong("avatarModifyTime", 0));
			user.setExamCountdownTime(context, preferences.getInt("exam_count_down_times", 0));
		}

		return user;
	}

	/**
	 * 保存头像修改时间戳
	 * 
	 * @param context
	 * @param timestamp
	 * @return
	 */
	@SuppressLint("CommitPrefEdits")
	public static boolean saveAvatarModifyTime(Context context, long timestamp) {
		boolean success = false;
		if (context != null) {
			// Only the timestamp key changes; the other stored fields stay as they were.
			success = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit().putLong("avatarModifyTime", timestamp).commit();
		}
		return success;
	}


	@SuppressLint("CommitPrefEdits")
	public static void saveSubjectId(Context context, String sid) {
		if (context != null) {
			// apply() writes in the background and reports no result, unlike the commit() used in
			// save.
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit().putString("subjectId", sid).apply();
		}
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveSubjectName(Context context, String sName) {
		if (context != null) {
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit().putString("subjectName", sName).apply();
		}
	}

	/**
	 * 获取最后一次登陆的用户的手机号码
	 * 
	 * @param context
	 * @return phone
	 */
	public static String getLastPhone(Context context) {
		String phone = "";
		if (context == null) {
			return phone;
		}
		// The phone survives save(null), so this still returns the last saved number after the
		// other fields are cleared; it returns "" if none was ever saved.
		phone = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("phone", "");
		return phone;
	}

	/**
	 * 记录考试倒计时时间
	 * 
	 * @param context
	 * @param times
	 */
	@SuppressLint("CommitPrefEdits")
	public static void saveExamCountdownTimes(Context context, int times) {

		if (context != null) {
			// The result of commit() is ignored, so a failed write goes unreported to the caller.
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit().putInt("exam_count_down_times", times).commit();
		}

	}
}
