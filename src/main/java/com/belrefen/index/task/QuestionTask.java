package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.index.model.Answer;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答疑老师列表 (Care, answerTeacherInfo)
 */
public class QuestionTask extends ApiRequest {

	private int code;
	private String message;
	private List<Answer> answers = new ArrayList<Answer>();

	public QuestionTask(EventReceiver receiver, short what) {
		super(receiver, what);
		url = ApiUrls.careUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		ApiUrls.putCommonParams(params, "answerTeacherInfo");
		return params;
	}

	@Override
	protected void onResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		code = json.optInt("status");
		message = json.optString("ret");
		// data 必须是数组, 缺失时抛出异常
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Answer answer = new Answer();
			answer.setName(obj.optString("name"));
			answer.setAvatar(obj.optString("img"));
			answer.setIntroduction(obj.optString("jianjie"));
			answer.setWorkingTime(obj.optString("time"));
			answer.setQq(obj.optString("qq"));
			// 固定 5 个标签位, 未收到的为 null
			JSONArray tagArray = obj.optJSONArray("tag");
			String[] tags = new String[5];
			for (int j = 0; tagArray != null && j < tagArray.length() && j < tags.length; j++) {
				tags[j] = tagArray.optString(j);
			}
			answer.setTags(tags);
			answers.add(answer);
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

}
