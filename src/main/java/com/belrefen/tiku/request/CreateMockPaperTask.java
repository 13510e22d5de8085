/*
 * Builds the createPaper request for a mock exam paper. The paper id, the user's project and
 * subject, and the etype of TikuProcCtrl.exam() are captured in the constructor, and getParams
 * sets the target URL before returning them.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 创建模考试卷请求任务
 */
public final class CreateMockPaperTask extends AbsPaperTask {
	private String ACT = "createPaper";
	private Map<String, String> entries = new ArrayMap<String, String>();
	public String pdid;

	public CreateMockPaperTask(INetEventListener listener, short code,
			String paperID) {
		super(listener, code);
		entries.put("subject_id", User.me().getSubjectId());
		entries.put("project_id", User.me().getProjectId());

		entries.put("paper_id", paperID);
		// Read when the task is built, so an etype changed afterwards is not sent.
		entries.put("etype", String.valueOf(TikuProcCtrl.exam().etype));

		UrlSet.setDefParam(entries, ACT);
		ignoreUserAnswer();
	}

	@Override
	protected final Map<String, String> getParams() {
		url = UrlSet.URL_TIKU;
		return entries;
	}
}
