/*
 * Holds one course's data filled from JSON in one of two ways: the JSON constructor reads a
 * recommended-list entry, and parseDetail reads a course-detail object with different key names
 * for the overlapping fields. Missing keys fall back to org.json defaults: 0 for ints, "" for
 * strings and NaN for doubles. The favorite and purchase flags are stored as raw ints, and the
 * boolean getters treat only the value 1 as true.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

public class CourseInfo {
	private int courseId;
	private String homePic;
	private String listPic;
	private String detailUrl;
	private String courseName;
	private double price;
	private double appPrice;
	private int studentsNum;
	private String desc;
	/** 收藏状态 */
	private int favorite;
	private String teacherName;

	private String content;
	private String video;

	private boolean sewise;
	/**
	 * 科目ID
	 */
	private int subjectId;
	/** 是否已购买 */
	private int purchase;

	public CourseInfo() {
	}

	/**
	 * 首页推荐课程列表
	 */
	public CourseInfo(JSONObject json) {
		// Keys here use the list format (for example "course_id", "app_price"), while parseDetail
		// reads "courseId", "appPrice" for the same fields.
		courseId = json.optInt("course_id");
		homePic = json.optString("home_pic");
		listPic = json.optString("list_pic");
		detailUrl = json.optString("detailurl");
		courseName = json.optString("courseName");
		price = json.optDouble("price");
		appPrice = json.optDouble("app_price");
		studentsNum = json.optInt("studentsnum");
		desc = json.optString("desc");
	}

	/**
	 * 课程详情
	 */
	public void parseDetail(JSONObject json) {
		// Every field set here is overwritten except listPic and sewise; price, desc, homePic and
		// detailUrl are left as they were.
		courseId = json.optInt("courseId");
		subjectId = json.optInt("subjectId");
		courseName = json.optString("courseName");
		teacherName = json.optString("teacherName");
		// When both image keys are present, "courseImg" wins because it is assigned second. When
		// neither is present, listPic keeps its earlier value.
		if (json.has("picUrl")) {
			listPic = json.optString("picUrl");
		}
		if (json.has("courseImg")) {
			listPic = json.optString("courseImg");
		}
		studentsNum = json.optInt("studentsNum");
		appPrice = json.optDouble("appPrice");
		content = json.optString("content");
		favorite = json.optInt("is_favorite");

		video = json.optString("video");

		sewise = false;
		// Only the presence of the key matters, so "sewise": false still sets the flag to true.
		if (json.has("sewise")) {
			sewise = true;
		}

		purchase = json.optInt("isPurchase");
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int id) {
		this.courseId = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public boolean isFavorite() {
		// Any stored value other than 1, such as 0 or 2, reads as not favorited.
		return favorite == 1;
	}

	public int getFavoriteState() {
		return favorite;
	}

	public void setFavorite(int fav) {
		this.favorite = fav;
	}

	public double getPrice() {
		return price;
	}

	public double getAppPrice() {
		return appPrice;
	}

	public int getStudentsNum() {
		return studentsNum;
	}

	public String getDesc() {
		return desc;
	}

	public String getListPic() {
		return listPic;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getContent() {
		return content;
	}

	public String getVideo() {
		return video;
	}

	public boolean isSewise() {
		return sewise;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public boolean isPurchase() {
		return purchase == 1;
	}
}
