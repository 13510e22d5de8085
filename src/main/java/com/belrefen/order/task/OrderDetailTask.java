package com.belrefen.order.task;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailTask extends ApiRequest {

    private final String apiName = "orderDetail";
    private Map<String, String> params;
    private OrderInfo orderInfo;
    private boolean isNewOrder = false;

    public OrderDetailTask(EventReceiver receiver, short taskId, OrderInfo orderInfo, boolean isNewOrder) {
        super(receiver, taskId);
        this.isNewOrder = isNewOrder;
        if (isNewOrder) {
            this.orderInfo = new OrderInfo();
        } else {
            this.orderInfo = orderInfo;
        }
        params = new HashMap<>();
        params.put("order_id", orderInfo.orderId);
        ApiUrls.putLoginParams(params, apiName);
    }

    @Override
    protected Map<String, String> getParams() {
        apiUrl = ApiUrls.orderUrl;
        Logger.warn(apiUrl, params);
        return params;
    }

    @Override
    protected void onData(String str) throws JSONException {
        if (!CommonUtils.isEmptyString(str)) {
            JSONObject json = new JSONObject(str);
            JSONObject detail = json.optJSONObject("listReturn");
            if (isNewOrder) {
                orderInfo.parseDetail(detail);
            } else {
                orderInfo.payPrice = detail.optDouble("payprice");
            }
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
