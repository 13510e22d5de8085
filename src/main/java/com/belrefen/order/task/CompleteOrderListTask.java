package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.order.bean.PaperInfo;
import com.belrefen.order.bean.PaperOrder;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteOrderListTask extends ApiRequest {
    public List<PaperOrder> orders;
    private int pageNum;

    public CompleteOrderListTask(EventReceiver receiver, short taskId, int pageNum) {
        super(receiver, taskId);
        this.pageNum = pageNum;
        apiUrl = ApiUrls.payUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page_num", pageNum + "");
        params.put("type", "paper");
        params.put("project_id", User.getInstance().getProjectId());
        ApiUrls.putCommonParams(params, "accessCompleteOrder");
        Logger.warn(apiUrl, params);
        return params;
    }

    @Override
    protected void onData(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        JSONArray array = json.optJSONArray("listComplete");
        if (array != null && array.length() > 0) {
            orders = new ArrayList<>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                PaperOrder paperOrder = parsePaperOrder(object);
                orders.add(paperOrder);
            }
        }
    }

    private PaperOrder parsePaperOrder(JSONObject object) {
        PaperOrder paperOrder = new PaperOrder();
        paperOrder.setTitle(object.optString("paper_title"));
        paperOrder.setCourseId(object.optInt("courseId"));
        paperOrder.setOrderId(object.optString("orderId"));
        paperOrder.setPayPrice(object.optDouble("payPrice"));
        JSONArray array = object.optJSONArray("paper_mj");
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                PaperInfo paper = new PaperInfo();
                paper.setPaperId(json.optInt("paper_id"));
                paper.setTitle(json.optString("title"));
                paper.setStatus(json.optInt("status", -1));
                paper.setPdid(json.optInt("pdid"));
                paper.setType(json.optInt("type"));
                paperOrder.addPaper(paper);
            }
        }
        return paperOrder;
    }

    @Override
    protected SparseIntArray getStatusCodeMap() {
        SparseIntArray array = new SparseIntArray();
        array.put(100, 0);
        array.put(107, 0);
        array.put(104, 8192);
        array.put(105, 8192);
        return array;
    }
}
