package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListTask extends ApiRequest {

    private Map<String, String> params;

    public MyOrderListTask(EventReceiver receiver, int pageNum, short taskId) {
        super(receiver, taskId);
        params = new ArrayMap<>();
        params.put("page_num", String.valueOf(pageNum));
        ApiUrls.putLoginParams(params, "myOrder");
    }

    @Override
    protected Map<String, String> getParams() {
        apiUrl = ApiUrls.payUrl;
        Logger.warn(apiUrl, params);
        return params;
    }

    private List<OrderInfo> orders;

    public List<OrderInfo> getOrders() {
        return orders;
    }

    @Override
    protected void onData(String str) throws JSONException {
        if (!CommonUtils.isEmptyString(str)) {
            JSONObject json = new JSONObject(str);
            JSONArray array = json.optJSONArray("listReturn");
            if (array != null) {
                orders = new ArrayList<OrderInfo>();
                JSONObject object;
                OrderInfo order;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    order = new OrderInfo();
                    order.parseBasic(object);
                    orders.add(order);
                }
            }
        }
    }
}
