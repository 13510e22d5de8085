package com.belrefen.index.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

/**
 * 打开一条系统消息时通知服务器 (Set, accessSysMsg) 标为已读; 不读取回复
 */
public class InfoDetailRequest extends ApiRequest {

	private int sysId;

	public InfoDetailRequest(EventReceiver receiver, short code, int sysId) {
		super(receiver, code);
		this.sysId = sysId;
		url = ApiUrls.settingUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("sys_id", sysId + "");
		ApiUrls.putCommonParams(params, "accessSysMsg");
		return params;
	}

}
