/*
 * Requests the header part of the home page with the "kJCYIndexPage" action. It sends the current
 * user's project and subject ids and the version given to the constructor, then turns the reply's
 * "data" string into a HomePageElement.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求（首页头部）
 *
 */
public class HomePageTask extends AbsNetThread {

	public String msg;// 返回状态值的结果
	public int statusCode;// 状态码
	public String mData;
	private String version;
	private static final String ACTION = "kJCYIndexPage";
	private HomePageElement homePageElement;
	
	
	public HomePageTask(String version,INetEventListener mListener,short op_code){
		super(mListener, op_code);
		this.version=version;
		delay = 0;
	}
	

	@Override
	protected Map<String, String> getParams() {
		
		url = UrlSet.URL_HOME;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		param.put("version", version);
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String json) throws Exception {
		JSONObject rootJson = new JSONObject(json);
		// getInt and getString throw if "status" or "ret" is missing, so such a reply fails
		// parsing instead of yielding defaults. A status other than 100 leaves homePageElement
		// null.
		statusCode=rootJson.getInt("status");
		msg=rootJson.getString("ret");
		if (statusCode!=100) {
			return;
		}
		mData=rootJson.optString("data");
		homePageElement=HomePageElement.parse(mData);
	}
	
	public HomePageElement getHomePageElement(){
		return homePageElement;
	}

}
