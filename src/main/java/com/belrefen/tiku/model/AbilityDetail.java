/*
 * Serializable result of an ability assessment: score, expected answer count, report time,
 * assessment and study suggestions, an optional recommended course, and a list of per-section
 * Analysis entries. Values are filled through setters. The section list can be replaced whole with
 * setAnalysises or grown one entry at a time with addAnalysise, which creates it on first use.
 */
package com.belrefen.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AbilityDetail implements Serializable {

	/**是否是推荐的课程*/
	private boolean isRecommend;
	/**
	 * Name and id of the recommended course, used together with isRecommend.
	 */
	private String recomCourseName;
	private int recomCourseId;
	
	private String reportTime;
	/**分数*/
	private float score;
	/**应得答题数*/
	private int total;
	/**评估*/
	private String assessSuggest;
	private String studySuggest;
	
	/**子类型*/
	private List<Analysis> analysises;
	
	
	
	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getRecomCourseName() {
		return recomCourseName;
	}

	public void setRecomCourseName(String recomCourseName) {
		this.recomCourseName = recomCourseName;
	}

	public int getRecomCourseId() {
		return recomCourseId;
	}

	public void setRecomCourseId(int recomCourseId) {
		this.recomCourseId = recomCourseId;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getAssessSuggest() {
		return assessSuggest;
	}

	public void setAssessSuggest(String assessSuggest) {
		this.assessSuggest = assessSuggest;
	}

	public String getStudySuggest() {
		return studySuggest;
	}

	public void setStudySuggest(String studySuggest) {
		this.studySuggest = studySuggest;
	}

	/**
	 * Returns the field itself, so this is null until a non-null entry has been added or a list
	 * has been set.
	 */
	public List<Analysis> getAnalysises() {
		return analysises;
	}

	/**
	 * Null entries are ignored, and the list is only created when the first real entry arrives.
	 */
	public void addAnalysise(Analysis analysis) {
		if ( analysis != null ) {
			if ( analysises == null ) {
				analysises = new ArrayList<Analysis>();
			}
			analysises.add(analysis);
		}
	}
	
	/**
	 * Replaces any list built by addAnalysise; passing null clears it.
	 */
	public void setAnalysises(List<Analysis> analysises) {
		this.analysises = analysises;
	}

	/**
	 * Fixed id so that serialized objects stay readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 5273496875762228239L;
	
	public static class Analysis implements Serializable {
		private static final long serialVersionUID = -4915031052674043727L;
		
		private int pdid;
		private String title;
		/** 已做数*/
		private int itemcount; 
		private int modifydate;
		private float score;
		public Analysis(){}
		
		/**
		 * Missing keys fall back to org.json defaults, for example 0 for the int fields; a missing
		 * or non-numeric score becomes NaN through optDouble.
		 */
		public Analysis(JSONObject jo){
			pdid = jo.optInt("pdid");
			title = jo.optString("title");
			itemcount = jo.optInt("itemcount");
			modifydate = jo.optInt("modifydate");
			score = (float) jo.optDouble("score");
		}
		
		public int getPdid() {
			return pdid;
		}
		public void setPdid(int pdid) {
			this.pdid = pdid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getItemcount() {
			return itemcount;
		}
		public void setItemcount(int itemcount) {
			this.itemcount = itemcount;
		}
		public int getModifydate() {
			return modifydate;
		}
		public void setModifydate(int modifydate) {
			this.modifydate = modifydate;
		}
		public float getScore() {
			return score;
		}
		public void setScore(float score) {
			this.score = score;
		}
		
		
	}
}
