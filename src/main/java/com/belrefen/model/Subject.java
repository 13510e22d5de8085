/*
 * Holds a subject's id and name and turns server JSON into Subject objects, one object through the
 * JSONObject constructor or a whole array through parseSubjects, with missing keys becoming 0 or
 * an empty string.
 */
package com.belrefen.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科目
 */
public class Subject {
	/** 科目ID */
	private int subjectId;
	/** 科目名称 */
	private String subjectName;

	public Subject() {
	}

	public Subject(JSONObject json) {
		subjectId = json.optInt("subject_id");
		subjectName = json.optString("subject_name");
	}
	
	public Subject(int id , String name) {
		subjectId = id ;
		subjectName = name;
	}
	
	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * Returns null, not an empty list, when content is not a JSON array or an element is not an
	 * object, so callers must check for null; an input of "[]" gives an empty list.
	 */
	public static List<Subject> parseSubjects(String content) {
		List<Subject> subjects = new ArrayList<Subject>();
		try {
			JSONArray jArray = new JSONArray(content);
			if (jArray != null) {
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = jArray.getJSONObject(i);
					Subject subject = new Subject();
					subject.subjectId = json.optInt("subject_id");
					subject.subjectName = json.optString("subject_name");
					subjects.add(subject);
				}
			}
		} catch (JSONException e) {
			subjects = null;
		}
		return subjects;
	}
}
