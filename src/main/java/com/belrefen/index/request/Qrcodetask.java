/*
 * Asks the home endpoint for a QR picture with the "kJCYPicQR" action and default parameters only.
 * When the status is 100 it keeps the "data" string as the image URL.
 */
package com.belrefen.index.request;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Qrcodetask extends AbsNetThread {
	private String imgUrl;
	private int code;

	public Qrcodetask(INetEventListener listener, short tag) {
		super(listener, tag);

	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_HOME;
		Map<String, String> param = new HashMap<String, String>();

		UrlSet.setDefParam(param, "kJCYPicQR");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {

		JSONObject json = new JSONObject(result);

		code = json.optInt("status");
		// On any other status imgUrl keeps its earlier value, which is null until a status-100
		// reply arrives.
		if (code == 100) {
			setImgUrl(json.optString("data"));
		}

	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
