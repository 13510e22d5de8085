/*
 * Holds one payment order as public mutable fields, filled from a server JSON object by one of two
 * parsers. parseJson reads the summary keys: course name, pay price, status, picture, order id,
 * pay type, rid and subject id. parseMoreJson reads the same core keys except subjectId, and adds
 * the price breakdown, order time and billing details. Both use the opt getters, so a missing key
 * gives "" for a string, 0 for an int and NaN for a double rather than throwing. Fields a parser
 * does not read keep whatever value they held before.
 */
package com.belrefen.pay.model;

import org.json.JSONObject;

public final class Order {

    /**
     * A payment type value, compared against payType; it shares the number 2 with TYPE_IS_PAPER,
     * so the two groups of constants must not be mixed.
     */
    public static final int PAY_TYPE_ALIPAY = 2;

    //课件类
    public static final int TYPE_IS_COURSE = 0;

    //直播
    public static final int TYPE_IS_ZHIBO = 1;

    //模考卷
    public static final int TYPE_IS_PAPER = 2;
    public int courseStatus;
    /**
     * desc
     */
    public String desc;
    public String time;
    /**
     * 是否可以显示该订单信息
     */
    public int showOderInfo = 0;
    /**
     * id
     */
    public String id;
    /**
     * title
     */
    public String title;
    /**
     * payPrice
     */
    public double payPrice;
    /**
     * appPrice
     */
    public String appPrice;
    /**
     * bill_title
     */
    public String billTitle;
    /**
     * teacherName
     */
    public String teacherName;
    /**
     * bill_name
     */
    public String billName;
    /**
     * bill_code
     */
    public String billPostcode;
    /**
     * bill_phone
     */
    public String billPhone;
    /**
     * bill_address
     */
    public String billStreet;
    /**
     * coupon
     */
    public String coupon;
    /**
     * offerPrice
     */
    public String offerPrice;
    /**
     * orderTime
     */
    public String orderTime;
    /**
     * user_name
     */
    public String userName;
    /**
     * userPhone
     */
    public String userPhone;
    /**
     * bill_remark
     */
    public String billRemark;
    /**
     * input ret
     */
    public int ret = 0;
    /**
     * input flagNeedBill
     */
    public int flagNeedBill = 0;
    /**
     * isBig
     */
    public String isBig;
    /**
     * isTask
     */
    public String isTask;
    /**
     * picUrl
     */
    public String picUrl;
    /**
     * orderId
     */
    public String orderId;
    /**
     * orderStatus
     */
    public int orderStatus;
    /**
     * payType
     */
    public int payType;
    /**
     * cid
     */
    public int courseId;
    public String payResult;

    public int from;

    public int type;
    public long infoId;
    public int subjectId;

    /**
     * Fills the list-summary fields only; billing, coupon and price-breakdown fields keep their
     * previous values.
     */
    public final void parseJson(JSONObject jobj) {
        title = jobj.optString("courseName");
        // If "payprice" is missing or not numeric, optDouble yields NaN, so payPrice must be
        // checked before doing arithmetic with it.
        payPrice = jobj.optDouble("payprice");
        orderStatus = jobj.optInt("orderstatus");

        picUrl = jobj.optString("picUrl");
        orderId = jobj.optString("orderid");
        payType = jobj.optInt("paytype");
        // The server's "rid" goes into id, while "orderid" goes into orderId; they are separate
        // identifiers.
        id = jobj.optString("rid");
        subjectId = jobj.optInt("subjectId");

    }

    /**
     * Fills the detail view of an order; unlike parseJson it does not read subjectId.
     */
    public final void parseMoreJson(JSONObject content) {
        title = content.optString("courseName");
        payPrice = content.optDouble("payprice");
        orderStatus = content.optInt("orderstatus");

        picUrl = content.optString("picUrl");
        orderId = content.optString("orderid");
        payType = content.optInt("paytype");
        id = content.optString("rid");
        // appPrice, coupon and offerPrice are kept as the raw strings from the server, while
        // payPrice is parsed as a double.
        appPrice = content.optString("price");
        coupon = content.optString("consume_total");
        offerPrice = content.optString("edit_price");
        payPrice = content.optDouble("payprice");
        // "orderTime" is stored as an unparsed string.
        orderTime = content.optString("orderTime");
        //bill_title
        billTitle = content.optString("bill_title");
        //bill_name
        billName = content.optString("bill_name");
        //bill_code
        billPostcode = content.optString("bill_code");
        //bill_phone
        billPhone = content.optString("bill_phone");
        //bill_address
        billStreet = content.optString("bill_address");
    }

}
