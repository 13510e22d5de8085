/*
 * Pull-to-refresh list of answered questions fetched with QuestionTask. initData wires an
 * EmptyView's list and refresh layout, backs AnswerAdapter with the questions list itself, and
 * starts the first load. Each load cancels any running task and starts a new one with request type
 * 11. onTaskResult replaces the rows on code 100, shows the server message otherwise, and shows
 * the empty view when no rows remain. Tapping a row opens chat with that answer's qq value, or
 * with AppConstants.key when it is empty.
 */
package com.belrefen.index.fragment;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.AppConstants;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.adapter.AnswerAdapter;
import com.belrefen.index.model.Answer;
import com.belrefen.index.task.QuestionTask;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends TitleBarFragment  implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,
EventReceiver{

	private EmptyView loader;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView; 
	private AnswerAdapter adapter;
	private QuestionTask task;
	private List<Answer> questions;
	/**
	 * Must match the case in onTaskResult; any other type is reported there as a network error.
	 */
	private final short requestType = 11;
	
	@Override
	@LayoutRes
	protected int getLayoutId() {
		return R.layout.idx_fm_body;
	}

	@Override
	public void initData() {
		setTitle(R.string.answer_str_title);
		createIconButton(com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		
		// The adapter holds this same list, so onTaskResult changes it in place and then only
		// calls notifyDataSetChanged.
		questions = new ArrayList<Answer>();
		loader = new EmptyView();
		loader.initListView(rootView);
		refreshLayout = loader.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
		
		listView = loader.getListView();
		adapter = new AnswerAdapter(questions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadQuestions();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			activity.finish();
			break;
		}
	}
	
	private void loadQuestions() {
		// Shows the refresh spinner; onTaskResult stops it for request type 11.
		refreshLayout.startRefresh(activity);
		if (task != null) {
			task.cancel();
		}
		task = new QuestionTask(this, requestType);
		task.start();
	}

	@Override
	public void onTaskResult(short requestType) {
		switch (requestType) {
		case 11:
			int code = task.getCode();
			if (code == 100) {
				questions.clear();
				questions.addAll(task.getAnswers());
				adapter.notifyDataSetChanged();
			} else {
				showToast(task.getMessage());
			}
			refreshLayout.setRefreshing(false);
			// Clearing the field leaves nothing for the next load to cancel.
			task = null;
			break;
		default:
			showToast(com.belrefen.zhibo.R.string.gen_network_error);
			break;
		}
		// Runs for every result, so a failed load keeps the old rows, and the empty view stays
		// hidden while any rows exist.
		loader.setVisible(questions.size() <= 0);
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		CommonUtils.close(task);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String  qq = questions.get(position).getQq();
		if(TextUtils.isEmpty(qq)){
			qq = AppConstants.key;
		}
		CommonUtils.openQQChat(activity,qq);
		AnalyticsUtils.recordEvent(activity,"Q_A");
		
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
		loadQuestions();
	}

}
