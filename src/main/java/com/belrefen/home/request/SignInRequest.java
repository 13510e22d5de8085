/*
 * Signs the user in for one project. buildParams posts the project id to the sign url under
 * "signIn". onResponse reads ret and status, and on status 100 reads the sign value and builds a
 * Coupons object from the "coupons" object. Callers read sign directly and ret and status through
 * the getters.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.home.model.Coupons;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 签到
 */
public class SignInRequest extends ApiRequest {

    private String projectId;
    private Coupons coupon;
    private String ret;
    private int status;

    public int sign;

    public SignInRequest(String projectId, EventReceiver Receiver, short what) {
        super(Receiver, what);
        this.projectId = projectId;
        delay = 0;
    }


    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", projectId);
        ApiUrls.putCommonParams(params, "signIn");
        Logger.info(CommonUtils.buildQuery(params));
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.info(result);
        JSONObject object = new JSONObject(result);
        ret = object.getString("ret");
        status = object.getInt("status");
        // data is fetched with getJSONObject before status is checked. A reply without a "data"
        // object therefore throws JSONException whatever its status.
        JSONObject data = object.getJSONObject("data");

        if (status == 100) {
            sign = data.getInt("sign");
            // Every coupon field is read with getString. A missing key throws partway through,
            // after sign has already been assigned.
            JSONObject couponsObject = data.getJSONObject("coupons");
            coupon = new Coupons();
            coupon.setId(couponsObject.getString("id"));
            coupon.setCouponGroupId(couponsObject.getString("coupon_group_id"));
            coupon.setDays(couponsObject.getString("days"));
            coupon.setInfo(couponsObject.getString("info"));
            coupon.setName(couponsObject.getString("name"));
            coupon.setOfferPrice(couponsObject.getString("offerprice"));
        }
    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }


}
