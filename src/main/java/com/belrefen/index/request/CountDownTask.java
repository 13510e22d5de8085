/*
 * Sends the exam date given to the constructor to the home endpoint with the "kJCYSetCountdown"
 * action, together with the user's project id. The reply's "ret" and "status" are exposed through
 * public fields.
 */
package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 考试倒计时网络请求
 * 
 */
public class CountDownTask extends AbsNetThread {

	public String msg;
	public int statusCode;

	private String exam_date;
	private static final String ACTION = "kJCYSetCountdown";

	public CountDownTask(String exam_date, INetEventListener mListener,
			short tag) {
		super(mListener, tag);
		this.exam_date = exam_date;
		delay = 0;
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_HOME;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("exam_date", exam_date);
		param.put("project_id", User.me().getProjectId());
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {

		JSONObject json = new JSONObject(result);

		// getString throws when "ret" is absent, so parse fails on such a reply, whereas a missing
		// "status" just gives 0.
		msg = json.getString("ret");
		statusCode = json.optInt("status");
	}

}
