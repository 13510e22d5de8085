package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.index.model.Rank;
import com.belrefen.model.User;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜: 100 做题榜 (Tiku, getTopItems), 200 笔记榜 (Note, getTopNotes)
 */
public class RankRequest extends ApiRequest {

	private final int type;

	/** 自己的名次, 登录时服务器在最后附上一项没有 student_id 的数据 */
	public Rank headerData;

	public List<Rank> list;

	public RankRequest(EventReceiver receiver, short code, int type) {
		super(receiver, code);
		this.type = type;
		if (type == 100) {
			url = ApiUrls.tikuUrl;
		} else if (type == 200) {
			url = ApiUrls.noteUrl;
		}
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(params, type == 100 ? "getTopItems" : "getTopNotes");
		return params;
	}

	@Override
	protected void onData(String data) throws JSONException {
		JSONArray array = new JSONArray(data);
		list = new ArrayList<Rank>();
		int len = array.length();
		JSONObject obj;
		for (int i = 0; i < len; i++) {
			obj = array.optJSONObject(i);
			if (obj == null || !obj.has("student_id")) {
				continue;
			}
			// 名次即在数组中的位置
			Rank rank = new Rank();
			rank.setAvatar(obj.optString("pic_url"));
			rank.setNickname(obj.optString("nickname"));
			rank.setNum(obj.optInt("num"));
			rank.setRanking(i + 1);
			list.add(rank);
		}
		obj = array.optJSONObject(len - 1);
		if (obj != null && !obj.has("student_id")) {
			User user = User.getInstance();
			headerData = new Rank();
			headerData.setAvatar(user.getTimedImgUrl());
			headerData.setNickname(user.getNickname());
			headerData.setNum(obj.optInt("num"));
			headerData.setRanking(obj.optInt("paiming"));
		}
	}

}
