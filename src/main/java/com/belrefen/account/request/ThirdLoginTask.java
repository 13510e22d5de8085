/*
 * Signs in or registers through a third-party account. The constructor builds the whole parameter
 * map once from the platform type, open id, nickname, avatar and device details, and getParams
 * just returns it. On status 100 the reply's data.userInfo becomes a User. setUser and
 * setStatusCode let the caller replace the parsed results.
 */
package com.belrefen.account.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方注册/登录
 * 
 * */
public class ThirdLoginTask extends AbsNetThread {

	private static final String ACTION = "otherLogin";
	private Map<String, String> param;
	private String msg;
	private int statusCode;// 错误码
	private User user;// 封装的用户对象

	/**
	 * ThirdLoginTask 构造方法
	 * 
	 * @param from
	 *            第三方平台类型
	 * @param context
	 *            上下文
	 * @param uid
	 *            第三方用户ID值
	 * @param name
	 *            第三方用户昵称
	 * @param imgpath
	 *            第三方用户头像
	 * @param mListener
	 * @param taskCode
	 */
	public ThirdLoginTask(int from, Context context, String uid, String name,
			String imgpath, INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.param = new ArrayMap<String, String>();
		param.put("open_id", uid);
		// from values 1, 2 and 3 map to the same digit under the key platfrom; any other value
		// leaves that key out, e.g. from 4 sends no platform at all.
		if (from == 1) {
			param.put("platfrom", "1");
		} else if (from == 2) {
			param.put("platfrom", "2");
		} else if (from == 3) {
			param.put("platfrom", "3");
		}
		param.put("other_nickname", name);
		param.put("other_img", imgpath);
		param.put("device_type", "1");

		// Without a context the device_code key is simply not added.
		if (context != null){
			param.put("device_code", Utils.getIMEI(context));
		}

		param.put("device_info", Build.MODEL);
		param.put("device_address", "");
		// Shared parameters are added here, and getParams returns this same map on each call, so
		// nothing in it follows state changed after construction.
		UrlSet.setDefParam(param, ACTION);
		super.url = UrlSet.URL_MEMBER;
	}

	@Override
	protected Map<String, String> getParams() {
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		statusCode = json.getInt("status");
		msg = json.getString("ret");

		// Other statuses leave user null unless setUser is called.
		if (statusCode == 100) {
			JSONObject dataJson = json.getJSONObject("data");
			JSONObject userJson = dataJson.getJSONObject("userInfo");
			// Building the User reads User.me() for the subject id.
			this.user = new User(userJson);

		}
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
