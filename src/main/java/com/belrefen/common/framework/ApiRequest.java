/*
 * Adapts the network library's request to a JSON reply. onResponse parses the body and reads
 * status, ret and data under the names from getResponseKeys, then turns status into a result code
 * through getStatusCodeMap. Only a zero code passes the data string to the subclass's onData. The
 * code is then ORed into errorState, which getErrorCode and getErrorType split into its low 12
 * bits and its 0x7000 bits. Subclasses may override both maps to fit another reply format.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * title: 为了方便 网络请求的对象
 */
public abstract class ApiRequest extends com.belrefen.util.net.ApiRequest {

    /**
     * 网络请求返回的数据
     */
    public String ret;

    public int status;

    private short code = 0;

    public ApiRequest(EventReceiver receiver, short code) {
        super(receiver, code);
        // Codes above 4095 would not fit in the 12 bits that getErrorCode keeps.
        if (code > 4095) {
            throw new IllegalArgumentException("The code cannot be greater than 4095");
        }
    }

    @Override
    protected final void onBytes(byte[] bytes) {
        // 不处理字节数据

    }


    @Override
    protected final void onResponse(String response) throws JSONException {
        Logger.info("response data: " + response);
        if (TextUtils.isEmpty(response)) {
            code = 16384;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            code = 16384;
        }
        Map<String, String> keys = getResponseKeys();
        if (json != null) {
            status = json.optInt(keys.get("status"));
            ret = json.optString(keys.get("ret"));
            // Unlisted statuses give 0x1000. A body without a status field reads as 0, which is
            // also unlisted.
            code = (short) getStatusCodeMap().get(status, 0x1000);
            if (code == 0) {
                onData(json.optString(keys.get("data")));
            }
        } else {
            code = 16384;
        }
        errorState |= code;
    }

    protected Map<String, String> getResponseKeys() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("ret", "ret");
        map.put("status", "status");
        map.put("data", "data");
        return map;
    }

    /**
     * Values are ORed into errorState, so non-zero entries must stay within 0x7000 for
     * getErrorType to see them.
     */
    protected SparseIntArray getStatusCodeMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(100, 0);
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

    /**
     * 获取错误码
     *
     * @param errorState
     * @return
     */
    public static final short getErrorCode(short errorState) {
        // For example, errorState 0x2005 gives 5 here and 0x2000 from getErrorType.
        return (short) (errorState & 0xFFF);
    }

    /**
     * 获取错误类型
     *
     * @param errorState
     * @return
     */
    public static final short getErrorType(short errorState) {
        return (short) (errorState & 0x7000);
    }

    protected abstract void onData(String data) throws JSONException;

}
