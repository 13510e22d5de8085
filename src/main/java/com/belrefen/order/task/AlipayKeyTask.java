package com.belrefen.order.task;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.AesUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.c.pay.Base64Codec;
import com.belrefen.util.net.EventReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayKeyTask extends ApiRequest {

    private final String apiName = "getAlipayKey";
    protected Map<String, String> params;
    public String partnerId = null;
    public String sellerId = null;
    public String rsaPrivateKey = null;
    private String signKey;

    public AlipayKeyTask(EventReceiver receiver, short taskId, String orderId) {
        super(receiver, taskId);
        params = new HashMap<String, String>();
        params.put("order_id", orderId);
        int studentId = User.getInstance().getStudentId();
        String sessionId = User.getInstance().getSessionId();
        signKey = ApiUrls.buildToken(studentId + "", sessionId, apiName);
        ApiUrls.putLoginParams(params, apiName);
    }

    @Override
    protected Map<String, String> getParams() {
        apiUrl = ApiUrls.payUrl;
        Logger.warn(apiUrl, params);
        return params;
    }


    @Override
    protected void onData(String str) throws JSONException {
        if (str != null) {
            JSONObject json = new JSONObject(str);
            String info = json.optString("info");
            byte[] p = Base64Codec.decode(info);
            // the key's first half is the AES key, the second half the IV
            info = AesUtils.decrypt(p, signKey.substring(0, signKey.length() / 2),
                    signKey.substring(signKey.length() / 2));
            json = new JSONObject(info);
            partnerId = json.optString("partner");
            sellerId = json.optString("seller");
            rsaPrivateKey = json.optString("rsa_private");
        }
    }

}
