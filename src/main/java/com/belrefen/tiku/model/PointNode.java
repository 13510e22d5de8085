/*
 * One node of a knowledge-point tree, built from JSON at a given depth and with a model type. The
 * type chooses which count getTotal returns and whether canReadReport allows a report. The public
 * flags such as hasChild, showChild and isChoose are state that callers change while they draw and
 * expand the tree.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

public final class PointNode {

	public static final byte TYPE_TOTALQUEST = 0;  // 全部题
	public static final byte TYPE_TOTALWRONG = 1;  // 总错题
	public static final byte TYPE_TOTALFAVOR = 2;  // 总收藏题

	public String getmPointId() {
		return mPointId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmPid() {
		return mPid;
	}

	public boolean isLastItem;
	public boolean isGroupEnd;
	public int mappingIndex;
	public int rowIndex;
	/// 是否有子节点
	public boolean hasChild;
	/// 是否展开
	public boolean showChild;
	/// 是否选择
	public boolean isChoose = false;
	
	
	//根层级记为0
	public int hierarchy;

	private String mPid;

	// 自己id
	private String mPointId;
	
	private String mTitle;
	
	private byte modelType;
	
	/***总题量*/
	private int mQuestionTotal;
	/***孔明比率*/
	private int examRate;
	
	/***做题比率*/
	private int alreadDoRate;
	/***已做题个数*/
	private int mFinshQuestionsTotal;
	/***收藏数目*/
	private int mCollectionTotal;
	/***错题数目*/
	private int mWrongTotal;
	
	/**
	 * level is the depth, with the root at 0; hasChild and showChild always start false, whatever
	 * the JSON holds, so callers must set hasChild themselves.
	 */
	public PointNode(JSONObject jo,int level,byte type){
		hierarchy = level;
		showChild = false;
		modelType = type;
		hasChild  = false;
		
		// Each count is read on its own. A missing key or non-numeric text reads as 0 and does not
		// affect the other counts.
		try {
			
			mPointId 		= 	jo.optString("icid");
			mTitle 			=  	jo.optString("title");
			mQuestionTotal 	= 	jo.optInt("num");
			examRate   		=   jo.optInt("exam_rate");
			alreadDoRate	= 	jo.optInt("alread_do_rate");
			mFinshQuestionsTotal = jo.optInt("finum");
			mCollectionTotal = jo.optInt("fanum");
			mWrongTotal 	= 	jo.optInt("wrnum");
		} catch (Exception e) { }
	}
	
	public final int getmQuestionTotal(){
		return mQuestionTotal;
	}
	public final int getFinishTotal(){
		return mFinshQuestionsTotal;
	}
	
	/***是否有报告*/
	public final boolean canReadReport(){
		// False only for TYPE_TOTALQUEST; the wrong type, the favourite type and any other value
		// give true.
		return modelType != TYPE_TOTALQUEST;
	}
	
	/**
	 * 孔明比率
	 */
	public int getExamRate(){
		return examRate;
	}
	/**
	 * 做题比率
	 */
	public int getAlreadDoRate(){
		return alreadDoRate;
	}
	
	/**
	 * For example, a TYPE_TOTALWRONG node with wrnum 5 and num 40 returns 5; any type other than 1
	 * or 2 returns num.
	 */
	public final int getTotal(){
		int total;
		switch (modelType) {
		case TYPE_TOTALWRONG:
			total = mWrongTotal;
			break;
		case TYPE_TOTALFAVOR:
			total = mCollectionTotal;
			break;
		default:
			total = mQuestionTotal;
			break;
		}
		return total;
	}
	
	/**
	 * Flips the expanded state; whether children are actually shown depends on the code that reads
	 * showChild.
	 */
	public final void turnOnOffChild(){
		showChild = !showChild;
	}
	
	@Override
	public final String toString() {
		return null;
	}
}
