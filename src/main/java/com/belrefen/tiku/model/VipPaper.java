/*
 * Builds a paid paper summary from a JSON object using opt getters, so absent keys give 0, empty
 * strings or NaN instead of errors.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

public class VipPaper {

	public static final String ORDER_SUCCESS_3 = "3";
	public static final String ORDER_SUCCESS_4 = "4";

	public int id;
	public String title;
	public String teacherName;
	public String mjNum;
	public double price;
	public boolean orderstatus;
	public String img;

	/**
	 * 解析试卷信息
	 */
	public static VipPaper parse(JSONObject json) {
		VipPaper o = new VipPaper();
		o.id = json.optInt("paper_id");
		o.title = json.optString("title");
		o.price = json.optDouble("price");
		String orderstatus = json.optString("orderstatus");
		// Counts as successful only when orderstatus is exactly "3" or "4"; anything else,
		// including a missing key, gives false.
		o.orderstatus = ORDER_SUCCESS_3.equals(orderstatus)
				|| ORDER_SUCCESS_4.equals(orderstatus);
		o.teacherName = json.optString("teacherName");
		o.mjNum = json.optString("mj_num");
		return o;
	}
}
