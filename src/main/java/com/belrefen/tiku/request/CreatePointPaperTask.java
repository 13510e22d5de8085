/*
 * Builds the createPaper request for a chapter or knowledge-point paper from the caller's
 * selection. All parameters are fixed in the constructor, and getParams sets the URL and returns
 * the same map.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 章节/考点试卷请求任务
 */
public final class CreatePointPaperTask extends AbsPaperTask {

	private String ACT = "createPaper";
	private String NEW_QUESTION = "0";// 新题
	private String DONE_QUESTUIB = "1";// 已做题
	private Map<String, String> map = new ArrayMap<String, String>();

	/**
	 * @param icids
	 *            考点或者章节id
	 * @param num
	 *            试题数量
	 * @param isNewQues
	 *            当前选择是否为新题模式
	 * @param itemstype
	 *            题型限制
	 * @param rank
	 *            难度
	 */
	public CreatePointPaperTask(INetEventListener listener, short code,
			String icids, String num, boolean isNewQues, String itemstype,
			String rank) {
		super(listener, code);

		map.put("project_id", User.me().getProjectId());
		map.put("subject_id", User.me().getSubjectId());
		// Unlike the mock paper request, etype is always sent as "1" here, and type_flag marks the
		// paper as point-based.
		map.put("etype", "1");
		map.put("icids", icids);
		map.put("num", num);
		map.put("type_flag", "point");
		// isNewQues true sends type "0" and false sends "1".
		if (isNewQues)
			map.put("type", NEW_QUESTION);
		else
			map.put("type", DONE_QUESTUIB);
		map.put("items_type", itemstype);
		map.put("rank", rank);
		map.put("from", "null");
		UrlSet.setDefParam(map, ACT);
		ignoreUserAnswer();
	}

	@Override
	protected final Map<String, String> getParams() {
		url = UrlSet.URL_TIKU;
		return map;
	}

}
