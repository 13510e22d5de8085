package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

public class CancelOrderTask extends ApiRequest {
    
    private Map<String, String> params;

    public CancelOrderTask(EventReceiver receiver, OrderInfo orderInfo, short taskId) {
        super(receiver, taskId);
        params = new ArrayMap<>();
        params.put("orderid", orderInfo.orderId);
        ApiUrls.putLoginParams(params, "cancelOrder");
    }

    @Override
    protected Map<String, String> getParams() {
        apiUrl = ApiUrls.payUrl;
        Logger.warn(apiUrl, params);
        return params;
    }

    @Override
    protected void onData(String str) {
    }
}
