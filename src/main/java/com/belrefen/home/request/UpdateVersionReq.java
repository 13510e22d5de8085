/*
 * Asks the update-version URL whether a newer build exists. It sends the installed version code,
 * the SDK level, the value from Utils.getIMEI, the global channel and a fixed phone model of "1".
 * The reply's "listReturn" object is copied into fields of the BackgroundManager singleton, where
 * the update state can be read elsewhere.
 */
package com.belrefen.home.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Global;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class UpdateVersionReq extends AbsJsonNetThread {

	private final String ACT = "getVersion";
	private Context mContext;
	private static final String DEVICE_TYPE = "1";
	private int versionCode;

	public UpdateVersionReq(INetEventListener listener, short op_code,
			Context c) {
		super(listener, op_code);
		mContext = c;
	}

	@Override
	protected Map<String, String> getParams() {
		// Kept in a field because decode compares it with the server's appVersion; decode relies
		// on the value getParams stored here.
		versionCode = Utils.getVersionCode(mContext);
		String deviceVersion = Utils.getIMEI(mContext);
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("phoneModel", DEVICE_TYPE);
		map.put("appVersion", versionCode + "");
		map.put("phoneVersion", Build.VERSION.SDK_INT + "");
		map.put("deviceVersion", deviceVersion);
		map.put("channel", Global.channel);
		UrlSet.setApideaArg(map, ACT);

		url = UrlSet.URL_UPDATE_VERSION;

		return map;
	}

	@Override
	protected void decode(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		if (object.isNull("listReturn")) {
			return;
		}
		JSONObject d = object.optJSONObject("listReturn");

		BackgroundManager.getInstance().updateType = d.optInt("vtype");
		BackgroundManager.getInstance().versionTitle = d.optString("vtitle");
		BackgroundManager.getInstance().versionInfo = d.optString("vinfo");
		BackgroundManager.getInstance().downloadPath = d.optString("vpath")
				.trim();
		BackgroundManager.getInstance().appVersionCode = d
				.optInt("appVersion");
		// The dialog and new-apk flags are set only when vtype is above 0, and both become true
		// exactly when the server code is greater. For example, server 12 against installed 11
		// gives true, while 11 against 11 gives false. With vtype 0 the flags keep their earlier
		// values.
		if (BackgroundManager.getInstance().updateType > 0) {
			boolean b = BackgroundManager.getInstance().appVersionCode > this.versionCode;
			BackgroundManager.getInstance().isNeedDialog = b;
			BackgroundManager.getInstance().haveNewApk = b;
		}
	}

}
