/*
 * Requests the subject list for the given project id with the "getSubjectList" action. When the
 * reply status is 100, it keeps the raw "data" string in mData and passes it to Subject.list to
 * fill subjectList. Results are exposed as public fields.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Subject;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取科目列表 项目名称: kjcy
 * 
 */
public class GetSubjectListTask extends AbsNetThread {
	private String pid;
	private static final String ACTION = "getSubjectList";
	public String msg;// 返回状态值的结果
	public int statusCode;// 状态码
	public String mData;
	public List<Subject> subjectList;

	public GetSubjectListTask(INetEventListener mListener, short op_code,
			String pid) {
		super(mListener, op_code);
		this.pid = pid;
		delay = 0;
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_GETSUBJECT;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", pid);
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String json) throws Exception {
		JSONObject rootJson = new JSONObject(json);
		// optString and optInt give an empty string and 0 when the keys are absent, so a reply
		// without "status" ends parsing early with subjectList left null.
		msg = rootJson.optString("ret");
		statusCode = rootJson.optInt("status");
		if (statusCode != 100) {
			return;
		}
		mData = rootJson.optString("data");
		subjectList = Subject.list(mData);
	}

}
