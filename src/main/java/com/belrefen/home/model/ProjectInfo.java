/*
 * Project with an id, a name and a list of Subject objects built from JSON.
 */
package com.belrefen.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.belrefen.model.Subject;

/**
 * 项目信息
 * 
 */
public class ProjectInfo {
	/**
	 * 项目Id
	 */
	private int projectId;
	/**
	 * 项目名字
	 */
	private String name;
	/**
	 * 科目
	 */
	private List<Subject> items;

	public int getProjectId() {
		return projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Subject> getItems() {
		return items;
	}

	/**
	 * Each call overwrites projectId and appends one Subject built from the same object. Calling
	 * it for several rows collects their subjects in call order and keeps the last row's id.
	 */
	public void parse(JSONObject object) {
		projectId = object.optInt("project_id");
		if (items == null) {
			items = new ArrayList<Subject>();
		}
		items.add(new Subject(object));
	}
}
