/*
 * Fetches a leaderboard for either questions and answers or notes, chosen by the type passed in:
 * 100 uses the question-bank endpoint with "getTopItems", and 200 uses the note endpoint with
 * "getTopNotes". decode turns the JSON array into ranked entries in rankList. When the last
 * element has no student id, decode also builds mine from it, using the current user's avatar and
 * nickname.
 */
package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.index.model.Rank;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答榜，笔记榜
 * 
 */
public class RankTask extends AbsJsonNetThread {

	private static final String ACTION_QUESTION = "getTopItems";
	private static final String ACTION_NOTE = "getTopNotes";
	public Rank mine;
	private int type;
	public List<Rank> rankList;

	public RankTask(INetEventListener l, short tag, int type) {
		super(l, tag);
		this.type = type;
		// Any type other than 100 or 200 sets no url here and adds no action in getParams.
		if (type == 100) {
			url = UrlSet.URL_TIKU;
		} else if (type == 200) {
			url = UrlSet.URL_NOTE;
		}
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		if (type == 100) {
			UrlSet.setDefParam(param, ACTION_QUESTION);
		} else if (type == 200) {
			UrlSet.setDefParam(param, ACTION_NOTE);
		}
		return param;
	}

	@Override
	protected void decode(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		JSONObject obj = null;
		rankList = new ArrayList<Rank>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			obj = array.optJSONObject(i);
			if (obj == null || !obj.has("student_id"))
				continue;// 只考虑正常的榜单信息

			Rank rank = new Rank();
			rank.setAvatar(obj.optString("pic_url"));
			rank.setNickname(obj.optString("nickname"));
			rank.setNum(obj.optInt("num"));
			rank.setStudentId(obj.optInt("student_id"));
			// The ranking comes from the array index, not from a counter, so skipped entries still
			// use up a place: if index 1 lacks student_id, the element at index 2 gets ranking 3.
			rank.setRanking(i + 1);
			rankList.add(rank);
		}

		// 判断最后面一个数据有没有“student_id”
		obj = array.optJSONObject(array.length() - 1);
		if (obj != null && !obj.has("student_id")) {// 最后面一个数据
			mine = new Rank();
			mine.setAvatar(User.me().getAvatar());
			mine.setNickname(User.me().getNickname());
			mine.setNum(obj.optInt("num"));
			// The user's own place comes from the "paiming" field, not from the element's position
			// in the array.
			mine.setRanking(obj.optInt("paiming"));
		}
	}
}
