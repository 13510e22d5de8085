/*
 * Describes one question type by display name, key, count and type code; buildTypes makes the
 * fixed list of four types from one JSON object.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 试题类型
 * 
 * 
 */
public class QuestionType {

    private String name;

    private String key;

    private int count;

    private int type;

    public QuestionType() {
    }

    public QuestionType(String name, String key,  int type) {
        // Delegates with a count of 0, to be filled in later through setCount.
        this(name,key,0,type);
    }
    public QuestionType(String name, String key, int count, int type) {
        this.name = name;
        this.key = key;
        this.count = count;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns four entries in the order of codes 1, 2, 3 and 5, each key read with optString from
     * the radio, multi, judge and comprehensive fields.
     */
    public static List<QuestionType> buildTypes(JSONObject jObj) {
        List<QuestionType> list = new ArrayList<QuestionType>();
        list.add(new QuestionType("单选题", jObj.optString("radio"),1));
        list.add(new QuestionType("多选题", jObj.optString("multi"),2));
        list.add(new QuestionType("判断题", jObj.optString("judge"),3));
        list.add(new QuestionType("不定项", jObj.optString("comprehensive"),5));
        return list;
    }
}
