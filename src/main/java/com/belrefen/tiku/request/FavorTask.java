/*
 * Sends a favoriteExam request to mark or unmark one question; the response body is not parsed.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class FavorTask extends AbsJsonNetThread {

	private static final String ACTION = "favoriteExam";
	
	private int itemid;
	private int status;
	
	public boolean isFavor;

	public FavorTask(int itemid, int status, INetEventListener listener, short code) {
		super(listener, code);
		this.itemid = itemid;
		this.status = status;
		// Derived from the requested status, not from the reply: status 2 gives true.
		isFavor = (status == 2);
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("item_id", itemid+"");
		// The status is passed as isdel, with paper_id and course_id fixed at "0".
		param.put("isdel",  status+"");
		param.put("paper_id", "0");
		param.put("course_id", "0");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void decode(String result) throws Exception {

	}

}
