/*
 * Submits a whole mock paper for the current exam held by TikuProcCtrl, and for exam types 1 and 2
 * also grades it locally. getParams walks the exam's questions once through initData and
 * taskGetUserAnswer, which build an id|answer string. That string is wrapped with the time, submit
 * type and paper id into a hand-built JSON object, which is sent as a one-element JSON array under
 * "List". During the same walk, graded questions go into allQuestions and wrong ones into
 * wrongQuestions, so those lists are filled only after getParams runs; decode then flags the exam
 * as submitted.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubmitMockTask extends AbsJsonNetThread {
	public SubmitMockTask(INetEventListener l, short taskId, String mType, int rt) {
		super(l, taskId);

		this.mType = mType;
		this.speedTime = rt;
		url = UrlSet.URL_TIKU;

		// etype is read once here, so the lists below exist only for types 1 and 2, which matches
		// the isNeedAnswer check in taskGetUserAnswer that fills them.
		etype = TikuProcCtrl.exam().etype;
		if (isNeedAnswer()) {
			allQuestions = new ArrayList<Question>();
			wrongQuestions = new ArrayList<Question>();
		}
		mHttpUtil.setConnectionTimeout(60000).setReadTimeout(60000);
	}

	public List<Question> allQuestions;

	public List<Question> wrongQuestions;

	private boolean isNeedAnswer() {
		return (etype == 1 || etype == 2);
	}

	private int etype;
	// 提交答案方式
	private String mType;
	// 做题时间
	private int speedTime;

	private final String ACT = "submitPaper";

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> mParm = new ArrayMap<String, String>();
		List<String> mlist = new ArrayList<String>();
		List<Question> mList = TikuProcCtrl.exam().quesitons;
		String parameters = initData(mList);
		mlist.add(parameters);
		// The List parameter is a JSON array holding a single object, e.g. [{"rt":"300",...}].
		String jiexi = strListToJson(mlist);
		mParm = new ArrayMap<String, String>();
		mParm.put("List", jiexi);
		UrlSet.setDefParam(mParm, ACT);
		return mParm;
	}

	@Override
	protected void decode(String result) throws Exception {
		TikuProcCtrl.exam().hasSubmitted = true;
		TikuProcCtrl.exam().needToSubmitPager = false;
	}

	private String initData(List<Question> list) {

		Map<String, String> map = new ArrayMap<String, String>();
		map.put("rt", speedTime + "");
		String ua = taskGetUserAnswer(list);
		map.put("ualist", ua);
		map.put("regdate", System.currentTimeMillis() / 1000 + "");
		map.put("submit_type", mType);// 提交答案标志
		map.put("pdid", TikuProcCtrl.exam().pdid + "");// 记录试卷ID
		return mapToJson(map);
	}

	/**
	 * 
	 * @param map
	 * @return 返回的格式为 {"key":"value","key1":"value1"}
	 */
	private String mapToJson(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		String result = null;
		for (String key : map.keySet()) {
			sb.append("\"" + key + "\"");
			sb.append(":");
			sb.append("\"" + map.get(key) + "\"");
			sb.append(",");
		}
		// Drops the trailing comma; initData always puts five entries in, so the map is never
		// empty here.
		if (sb.length() > 1) {
			result = sb.substring(0, sb.length() - 1);
		}
		result += "}";
		return result;
	}

	/**
	 * 把用一个字符串链表中的字符串转成json字符串,如list中的字符串为
	 * 格式为{"key":"value","key1":"value1"}; 则最终转换出来的字符串为
	 * [{"key":"value","key1":"value1"},{"key":"value","key1":"value1"}]
	 * 
	 * @param sList
	 * @return
	 */
	public String strListToJson(List<String> sList) {
		// Joins the strings with commas inside brackets, e.g. "a" and "b" give [a,b], and an empty
		// list gives [].
		String usList = "[";
		for (int i = 0; i < sList.size(); i++) {
			usList = usList + sList.get(i);
			if (sList.size() == i + 1) {

			} else
				usList = usList + ",";
		}
		usList = usList + "]";
		return usList;
	}

	/**
	 * 获取用户所做答案，格式为 id|答案;
	 */
	private String taskGetUserAnswer(List<Question> qList) {
		if (null != qList) {
			StringBuffer sb = new StringBuffer();
			Question question;
			List<Question> sList;
			Question q;
			for (int i = 0; i < qList.size(); i++) {
				question = qList.get(i);
				// A type 5 question writes only its sons, e.g. sons 11 and 12 answered A and B
				// give 11|A;12|B;, while any other question writes its own id|answer; a null list
				// returns an empty string.
				if (question.getType() == 5) {
					sList = question.getSons();
					if (sList != null && sList.size() > 0) {
						for (Question question1 : sList) {
							q = question1;
							q.setShowAnswer(true);
							sb.append(q.getItemId() + "|" + q.getUserAnswer() + ";");
						}
					}

				} else {
					sb.append(question.getItemId() + "|" + question.getUserAnswer()
							+ ";");
				}
				// Grading works on the top-level question, including type 5 parents, so each
				// top-level question is added to allQuestions exactly once.
				if (isNeedAnswer()) {
					boolean isRight = question.isMyRight();// 我的答案正确与否
					question.setIsTrue(isRight ? 1 : 2);
					question.setShowAnswer(true);
					allQuestions.add(question);
					if (!isRight) {
						// 错题
						wrongQuestions.add(question);
					}
				}
			}
			return sb.toString();
		}
		return "";
	}
}
