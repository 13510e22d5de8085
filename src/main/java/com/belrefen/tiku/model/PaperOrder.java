/*
 * Builds an order record from JSON through fromJson, which copies the id, title, price, teacher
 * name and mj_num fields and derives the completed flag.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 套卷订单
 * 
 */
public class PaperOrder {

    public int paperId;
    public String title;

    public double price;//价格
    public String mjNum;
    public String teacherName;//老师名字
    public String remark;
    public boolean completed;//订单状态为 3 或 4

    public static PaperOrder fromJson(JSONObject jObj) {
        PaperOrder p = new PaperOrder();
        p.paperId = jObj.optInt("paper_id");
        p.title = jObj.optString("title");
        p.price = jObj.optDouble("price");
        // optString returns a string even for a numeric status, so 3 and "3" both set completed;
        // any other or missing status leaves it false.
        String s = jObj.optString("orderstatus");
        p.completed = "3".equals(s) || "4".equals(s);
        p.teacherName = jObj.optString("teacherName");
        p.mjNum = jObj.optString("mj_num");
        return p;
    }
}
