/*
 * Builds an exportPaper request carrying only the paper record id pdid plus the default parameters
 * from UrlSet; no response handling is overridden here.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class ExportPaperTask extends AbsPaperTask {
	private static final String ACTION = "exportPaper";
	
	private int pdid;

	public ExportPaperTask(INetEventListener listener, short code, int pdid){
		super(listener, code);
		this.pdid = pdid;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>(); 
		// Sent as decimal text, so pdid 42 becomes "42".
		param.put("pdid", pdid + "");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}
	

}
