/*
 * Requests a paper again by its pdid so that the exam can be retaken, and leaves handling of the
 * reply to BasePaperRequest. The constructor calls disableUserAnswer before anything is sent.
 * getStatusCodeMap supplies a table of server status codes for the base class.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import java.util.Map;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

/**
 * get the paper again to repeat the exam.
 * 
 */
public class RepeatExamRequest extends BasePaperRequest {

    private int paperId;

    public RepeatExamRequest(EventReceiver receiver, short id, int paperId) {
        super(receiver, id);
        this.paperId = paperId;
        this.url = ApiUrls.tikuUrl;
        disableUserAnswer();
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("pdid", "" + paperId);
        ApiUrls.putCommonParams(params, "repeatExam");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected SparseIntArray getStatusCodeMap() {
        // A new map is built on each call; codes 100, 101, 200, 3500, 2100, 2200 and 2300 map to
        // 0, while 104, 105 and 999 map to 8192.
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
