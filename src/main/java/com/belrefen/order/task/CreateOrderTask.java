package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends ApiRequest {
    private final String apiName = "createOrder";
    private OrderInfo orderInfo;
    private Map<String, String> params;
    public String orderId = "";

    public CreateOrderTask(EventReceiver receiver, OrderInfo orderInfo, boolean isBill, short taskId) {
        super(receiver, taskId);
        this.orderInfo = orderInfo;
        params = new ArrayMap<>();
        params.put("price", "" + orderInfo.payPrice);
        params.put("user_name", orderInfo.userName);
        params.put("user_phone", orderInfo.userPhone);
        params.put("project_id", User.getInstance().getProjectId());
        if (isBill) {
            params.put("bill_title", orderInfo.billTitle);
            params.put("bill_name", orderInfo.billName);
            params.put("bill_code", orderInfo.billCode);
            params.put("bill_phone", orderInfo.billPhone);
            params.put("bill_remark", orderInfo.billRemark);
            params.put("bill_address", orderInfo.billAddress);
        }
        // item type: 1 = live, 2 = paper, otherwise course
        if (1 == orderInfo.itemType){
            params.put("ret", "1");
            params.put("live_id", orderInfo.itemId + "");
        }else if (2 == orderInfo.itemType){
            params.put("subject_id", User.getInstance().getSubjectId());
            params.put("paper_id", orderInfo.itemId + "");
            params.put("type", "paper");
        }else {
            params.put("subject_id", String.valueOf(orderInfo.subjectId));
            params.put("course_id", orderInfo.courseId + "");
            params.put("type", "course");
        }
        params.put("editorsnote", "alipay.native");
        ApiUrls.putCommonParams(params, apiName);
    }

    @Override
    protected Map<String, String> getParams() {
        apiUrl = ApiUrls.payUrl;
        Logger.warn(apiUrl, params);
        return params;
    }

    @Override
    protected void onData(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);
        orderId = obj.optString("order_id");
        orderInfo.orderId = orderId;
        orderInfo.rid = obj.optString("rid");
    }
}
