/*
 * Requests an export of one paper by id from the question-bank URL, reusing BasePaperRequest and
 * supplying its own status-code table.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import java.util.Map;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

/**
 * 导出试卷
 */
public class ExportPaperRequest extends BasePaperRequest {

	/**
	 * 试卷id
	 */
	private int paperId;

	public ExportPaperRequest(EventReceiver receiver, short requestID, int paperId) {
		super(receiver, requestID);
		this.paperId = paperId;

		url = ApiUrls.tikuUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("pdid", paperId + "");

		ApiUrls.putCommonParams(params, "exportPaper");
		Logger.warn(url, params);
		return params;
	}

    @Override
    protected SparseIntArray getStatusCodeMap() {
        // The table is built fresh here rather than taken from the parent. Codes 100, 101, 200,
        // 3500, 2100, 2200 and 2300 map to 0, and 104, 105 and 999 map to 8192.
        SparseIntArray map = new SparseIntArray();
        map.put(100, 0);
        map.put(101, 0);
        map.put(200, 0);
        map.put(3500, 0);

        map.put(2100, 0);
        map.put(2200, 0);
        map.put(2300, 0);

        map.put(104, 8192);
        map.put(105, 8192);
        map.put(999, 8192);
        return map;
    }
}
