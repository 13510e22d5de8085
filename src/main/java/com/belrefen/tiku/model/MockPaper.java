/*
 * Public-field record of one mock exam paper and the student's result on it, filled from a server
 * JSONObject. The JSON constructor sets only some of the fields, and stuTrueNum, stuTime and
 * stuItemNum stay at 0 unless callers assign them.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

public final class MockPaper {

	/**
	 * Values that stuStatus can hold; only the no-argument constructor leaves STATE_NEW in place.
	 */
	public static final int STATE_NEW	 		= 999;
	public static final int STATE_CONTINUE 		= 0;
	public static final int STATE_FINISH 		= 1;
	

	/** 模拟试卷标题*/
	public String paperTitle;
	public String source;
	public int paperId;
	/** 试卷模板*/
	public int pdId;
	public int answerTime;
	/** 学生状态  STATE_NEW STATE_CONTINUE STATE_FINISH*/
	public int stuStatus = STATE_NEW;
	/** 目标得分*/
	public String paperScore;
	/** 学生得分 */
	public int stuScore;
	/** 及格线 */
	public String passScore;
	/** 平均分 */
	public String avgScore;
	/** 最高分 */
	public int highestScore;
	/** 参加人数*/
	public int peopleTotal;  
	/** 学生做对题的个数*/
	public int stuTrueNum;
	/** 学生做题总用时 单位秒*/
	public int stuTime;
	
	/** 试卷做错题总个数*/
	public int stuItemNum;
	
	public MockPaper() {}
	
	public MockPaper(JSONObject jo) {
		paperId 	= jo.optInt("paper_id");
		paperTitle 	= jo.optString("title");
		pdId 		= jo.optInt("pdid");
		answerTime 	= jo.optInt("answer_time");
		source  	= jo.optString("source");
		
		stuScore 	= jo.optInt("student_score");
		paperScore  = jo.optString("score");
		passScore   = jo.optString("passscore");
		avgScore 	= jo.optString("average");
		highestScore= jo.optInt("highest_score");
		peopleTotal = jo.optInt("num");
		// Overwrites the STATE_NEW default, so a missing "isexam" key gives 0, which equals
		// STATE_CONTINUE.
		stuStatus 	= jo.optInt("isexam");
	}
	
	@Override
	public final String toString() {
		return null;
	}
}
