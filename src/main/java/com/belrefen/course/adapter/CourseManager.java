/*
 * Singleton that holds the course one screen sets and the course detail screen reads and clears;
 * it also formats prices.
 */
package com.belrefen.course.adapter;

import java.text.DecimalFormat;

import com.belrefen.course.model.CourseInfo;

public class CourseManager {

	private CourseManager() {
	}

	private CourseInfo	course;

	private static CourseManager instance = null;

	public static CourseManager getInstance() {
		synchronized (CourseManager.class) {
			if (null == instance) {
				instance = new CourseManager();
			}
		}
		return instance;
	}

	/**
	 * Prices of 1000 or more get grouping separators, so 1234.5 becomes 1,234.50 in an English
	 * locale; smaller prices keep two decimals, so 5 becomes 5.00.
	 */
	public static String formatPrice(double price) {
		return (price >= 1000 ? new DecimalFormat(",###.00")
				: new DecimalFormat("0.00")).format(price);
	}

	/** 获取到的课程信息 */
	public CourseInfo getCourse() {
		return course;
	}

	public void setCourse(CourseInfo course) {
		this.course = course;
	}

}
