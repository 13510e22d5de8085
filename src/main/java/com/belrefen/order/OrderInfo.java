/*
 * Holds one order as public mutable fields that JSON responses fill in. Both parse methods read
 * keys with JSONObject's opt getters, so a missing key leaves "" in a string field, 0 in an int
 * field and NaN in payPrice, never null and never an exception. parseDetail covers more fields
 * than parseBasic.
 */
package com.belrefen.order;

import org.json.JSONObject;

public final class OrderInfo {

	public String billTitle;
	public String billName;
	public String orderTime;
	public String billCode;
	public String billPhone;
	public String billAddress;
	public String billNote;
	
	
	public String rid;  
	public String courseName; 
	public String groupTagG;
	public String picUrl; 
	public int orderStatus; 
	public int itemCountI;
	public int itemCountJ;
	public int payType;
	public String orderId;
	public String price;
	/**
	 * Kept as a double parsed from "payprice", unlike price, consumeTotal and editPrice, which
	 * stay as the server's strings.
	 */
	public double payPrice;
	public String consumeTotal;
	public String editPrice;
	public int state = 0;
	public int flagU = 0;
	public int flagN = 0;
	public int subjectId;
	public String extraL;
	public String extraM;
	public long timeValue;
	public String billExtraB;
	/** 发票所在地区 */
	public String billArea;
	/** 购买项类型: 1 直播, 2 题库试卷, 其他为课程 */
	public int itemType;
	/** 直播或试卷的id */
	public long itemId;
	public int courseId;
	public String teacherName;
	/** 购买人姓名和电话 */
	public String userName;
	public String userPhone;
	
	/**
	 * Reads eight keys; several differ in case from the field names, such as "orderstatus",
	 * "payprice", "paytype" and "orderid".
	 */
	public final void parseBasic( JSONObject json ) {
		rid = json.optString( "rid" );
		courseName = json.optString( "courseName" );
		picUrl = json.optString( "picUrl" );
		orderStatus = json.optInt( "orderstatus" );
		payPrice = json.optDouble( "payprice" );
		payType = json.optInt( "paytype" );
		orderId = json.optString( "orderid" );
		subjectId = json.optInt( "subjectId" );

	}

	/**
	 * Skips subjectId, so calling it after parseBasic keeps the subjectId that parseBasic set.
	 */
	public final void parseDetail( JSONObject json ) {
		rid = json.optString( "rid" );
		courseName = json.optString( "courseName" );
		payPrice = json.optDouble( "payprice" );
		picUrl = json.optString( "picUrl" );
		orderStatus = json.optInt( "orderstatus" );
		orderId = json.optString( "orderid" );
		payType = json.optInt( "paytype" );

		price = json.optString( "price" );
		consumeTotal = json.optString( "consume_total" );
		editPrice = json.optString( "edit_price" );
		payPrice = json.optDouble( "payprice" );
		orderTime =  json.optString( "orderTime" );

		// The bill keys use snake_case, unlike the camelCase "orderTime" above.
		billTitle = json.optString("bill_title");
		billName = json.optString( "bill_name" );
		billCode = json.optString("bill_code");
		billPhone = json.optString("bill_phone");
		billAddress = json.optString("bill_address");

	}

}
