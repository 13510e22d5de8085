/*
 * Shows a swipe-to-refresh list of answers fetched by AnswerListTask. onInit wires the list and
 * adapter and starts the first load; pulling down reloads. Results come back through
 * onLoadFinished, which fills the shared answers list. Tapping an item opens its URL.
 */
package com.belrefen.answer.fragment;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.answer.adapter.AnswerAdapter;
import com.belrefen.answer.model.AnswerInfo;
import com.belrefen.answer.task.AnswerListTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Constants;
import com.belrefen.util.network.OnRequestListener;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnRequestListener {

	private ListView listView;
	private AnswerAdapter adapter;
	private List<AnswerInfo> answers;
	private SwipeRefreshLayout refreshLayout;
	private ListViewHelper listHelper;
	/**
	 * Passed to each AnswerListTask and matched by case 11 in onLoadFinished.
	 */
	private final short requestType = 11;
	private AnswerListTask loader;

	@Override
	@LayoutRes
	protected int getLayoutId() {
		return R.layout.answer_fm_body;
	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle(R.string.answer_str_title);
		setLeftButton(com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		answers = new ArrayList<>();
		listHelper = new ListViewHelper();
		listHelper.init(rootView);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipeRefreshLayout.RefreshDirection.TOP);
		listView = listHelper.getListView();
		adapter = new AnswerAdapter(activity, answers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadData();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gen_btn_topleft:
				activity.finish();
				break;
		}
	}

	private void loadData() {
		// Any task still running is cancelled before a new one replaces it, so only the latest
		// request is kept.
		refreshLayout.showRefreshing(activity);
		if (loader != null) {
			loader.cancel();
		}
		// 请求 网络数据
		loader = new AnswerListTask(this, requestType);
		loader.start();
	}

	@Override
	public void onLoadFinished(short type) {
		switch (type) {
			case 11:
				// Status 100 replaces the contents in place with clear and addAll, which keeps the
				// list object that was handed to the adapter.
				if (loader.getStatus() == 100) {
					answers.clear();
					answers.addAll(loader.getAnswers());
					adapter.notifyDataSetChanged();
				} else {
					showToast(loader.getMessage());
				}
				refreshLayout.setRefreshing(false);
				// Clearing the reference lets onRelease and the next loadData see that no task is
				// pending.
				loader = null;
				break;
			default:
				// For any other type only a toast appears; the spinner keeps showing and loader is
				// kept.
				showToast(com.belrefen.zhibo.R.string.gen_network_error);
				break;
		}
		// The empty view shows whenever the list has zero items, including after a failed first
		// load.
		listHelper.showEmpty(answers.size() > 0 ? false : true);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		CommonUtils.cancelTask(loader);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		String url = answers.get(index).getUrl();
		// 地址为空时打开默认地址
		if (url == null || url.length() <= 0) {
			url = Constants.DEFAULT_URL;
		}
		CommonUtils.openUrl(activity, url);

		Analytics.onEvent(activity, "Q_A");
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.RefreshDirection direction) {
		loadData();
	}

}
