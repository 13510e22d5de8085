/*
 * Sends an emptyOnebyOneData request for one icid and type, then stores the reply's status and ret
 * message for the caller to read.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EmptyRecordTask extends AbsNetThread {	
	private static final String ACTION = "emptyOnebyOneData";

	public String msg;
	public int netStatus;
	
	private int icid;
	private String type;
	
	public EmptyRecordTask(INetEventListener listener, short code, int icid, String type) {
		super(listener, code);
		this.icid = icid;
		this.type = type;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>(); 
		param.put("icid",icid+"");
		param.put("type", type);
		UrlSet.setDefParam(param, ACTION);
		return param;
	}
	
	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		// No status is checked here; netStatus stays 0 and msg stays empty when the keys are
		// absent, since optInt and optString fall back to those values.
		netStatus = json.optInt("status");
		msg = json.optString("ret");
	}

}
