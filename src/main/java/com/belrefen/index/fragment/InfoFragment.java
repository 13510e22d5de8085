/*
 * Lists system notices page by page in a pull-to-refresh list and opens one on tap. initData
 * starts the first InfoRequest, and its result arrives in onTaskResult, which builds the adapter
 * on page 1, appends on later pages, and advances page only on status 100. Pulling from the top
 * reloads page 1, while pulling from the bottom fetches the current page. Tapping a notice marks
 * it read, lowers the home unread count, sends an InfoDetailRequest and hands the notice to the
 * next screen through GlobalHolder.indexConfig.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.index.adapter.SystemInfoAdapter;
import com.belrefen.index.model.IndexConfig;
import com.belrefen.index.data.InfoDetailRequest;
import com.belrefen.index.data.InfoRequest;
import com.belrefen.util.GlobalHolder;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

/**
 *  系统通知页
 */
public class InfoFragment extends TitleBarFragment implements
		OnItemClickListener, OnRefreshListener, EventReceiver {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private SystemInfoAdapter adapter;
	private EmptyView listHelper;
	private InfoRequest infoRequest;

	/** 加载页数 */
	private int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_info;
	}

	@Override
	public void initData() {
		setTitle(R.string.sys_info);
		createBackButton();

		listHelper = new EmptyView();
		listHelper.initListView(rootView);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setDirection(Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);
		listView = listHelper.getListView();
		listView.setOnItemClickListener(this);
		showLoading();
		loadPage();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		}
	}

	@Override
	public void onTaskResult(short stateCode) {
		hideLoading();
		refreshLayout.setRefreshing(false);
		switch (stateCode) {
		// Only the 1024 code that loadPage gives InfoRequest is handled. The 2048 detail request
		// from onItemClick ends here once the loading and refresh indicators are cleared.
		case 1024:
			List<IndexConfig> list = infoRequest.getList();
			if (page == 1) {// 首页
				if (list != null && list.size() > 0) {
					listHelper.setVisible(false);
					// A fresh adapter replaces any earlier one, so a top refresh drops the pages
					// already shown.
					adapter = new SystemInfoAdapter(list);
					listView.setAdapter(adapter);
				} else {
					listHelper.setVisible(true);
				}
			} else {
				if (list != null && list.size() > 0) {
					adapter.addItems(list);
				}
			}

			// Any status other than 100 puts the result code into the title bar as a text button
			// and leaves page unchanged, so the next bottom pull asks for the same page.
			if (infoRequest.getStatus() != 100) {
				createTextButton(infoRequest.getResultCode());
			} else {
				page++;
			}
			break;
		}
	}

	private void loadPage() {
		infoRequest = new InfoRequest(this, (short) 1024, page);
		infoRequest.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout which, Direction direction) {
		if (direction == Direction.TOP) {
			page = 1;
			loadPage();
		} else {
			loadPage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IndexConfig indexConfig = (IndexConfig) adapter.getItem(position);

		if (!indexConfig.isRead()) {
			indexConfig.setRead(true);// 是否已经读过
			adapter.notifyDataSetChanged();
			HomePageElement c = HomeDataManager.getInstance().getHomeData(activity);
			if(c != null && c.getMsgNum() > 0){
				c.setMsgNum(c.getMsgNum() - 1);
			}
		}
		InfoDetailRequest request = new InfoDetailRequest(this,
				(short) 2048, indexConfig.getId());
		request.start();
		GlobalHolder.indexConfig = indexConfig;
		IndexActivity.launch(activity, (short) 5);
	}
}
