package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.model.User;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONObject;

/**
 * 保存考试倒计时日期 (Other, kJCYSetCountdown)
 */
public class SaveCountDownTask extends ApiRequest {

	public String message;
	public int code;

	/** yyyy-MM-dd */
	private String examDate;

	public SaveCountDownTask(String examDate, EventReceiver receiver, short what) {
		super(receiver, what);
		this.examDate = examDate;
		url = ApiUrls.otherUrl;
		delay = 0;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("exam_date", examDate);
		params.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(params, "kJCYSetCountdown");
		return params;
	}

	@Override
	protected void onResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		// ret 缺失时抛出异常, 按网络错误处理
		message = json.getString("ret");
		code = json.optInt("status");
	}

}
