/*
 * Lists news articles in a pull-to-refresh list loaded page by page with ZixunRequest, and opens
 * each one as a web link or as a detail screen. loadPage cancels any request still running before
 * starting the next. onTaskResult handles only the 291 code that loadPage passes, replacing the
 * adapter on page 1 and appending after that. page advances only when a non-empty page arrives
 * with status 100, and a top pull resets it to 1.
 */
package com.belrefen.index.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.adapter.InfoAdapter;
import com.belrefen.index.model.IndexData;
import com.belrefen.index.request.ZixunRequest;
import com.belrefen.util.GlobalHolder;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class ZixunListFragment extends TitleBarFragment implements
		OnItemClickListener, OnRefreshListener, EventReceiver {

	private EmptyView listHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private InfoAdapter adapter;
	private ZixunRequest listRequest;
	/**
	 * This list only backs the empty adapter set in initData; the first loaded page replaces that
	 * adapter with one over the returned list.
	 */
	private List<IndexData> items = new ArrayList<IndexData>();

	private int page = 1;

	@Override
	protected int getLayoutId() {

		return R.layout.idx_fm_zixun;
	}

	@Override
	public void initData() {
		setTitle(R.string.exam_collection);
		createBackButton();
		createTextButton(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);

		listHelper = new EmptyView();
		listHelper.initListView(rootView);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(Direction.BOTH);
		listView = listHelper.getListView();
		adapter = new InfoAdapter(items);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		loadPage();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			CommonUtils.openQQChat((Context) activity);
			break;
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(listRequest);
	}

	private void loadPage() {
		if (listRequest != null) {
			listRequest.cancel();
		}
		// The refresh spinner is started by code only for page 1, and only when a user pull has
		// not already started it.
		if (page == 1 && !refreshLayout.isRefreshing()) {
			refreshLayout.startRefresh(activity);
		}
		listRequest = new ZixunRequest(this, (short) 291, page);
		listRequest.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IndexData item = (IndexData) adapter.getItem(position);
		// Items with a link open directly in WebViewActivity. The rest are passed through
		// GlobalHolder.indexData, which ZixunDetailFragment reads in initData, so that field is
		// set before the launch.
		if (item != null && !TextUtils.isEmpty(item.getLink())) {// 如果是连接直接打开连接
			WebViewActivity.open(item.getLink(), activity);
		} else {
			GlobalHolder.indexData = item;
			IndexActivity.launch(activity, (short) 3);
		}
	}

	@Override
	public void onTaskResult(short statu) {
		refreshLayout.setRefreshing(false);
		switch (statu) {
		case 291:
			if (listRequest.getStatus() == 100) {
				List<IndexData> list = listRequest.getList();
				// An empty first page shows the empty view and keeps page at 1, so the next bottom
				// pull asks for page 1 again.
				if (page == 1) {
					if (list != null && list.size() > 0) {
						adapter = new InfoAdapter(list);
						listView.setAdapter(adapter);
						listHelper.setVisible(false);
						page++;
					} else {
						listHelper.setVisible(true);
					}
				} else {
					if (list != null && list.size() > 0) {
						adapter.addItems(list);
						page++;
					}
				}
			} else {
				// On a non-100 status the result code is shown as a short message and the page
				// stays the same.
				showToast(listRequest.getResultCode());
			}
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout which, Direction direction) {
		// Bottom pulls keep page, which already points past the last page loaded.
		if (direction == Direction.TOP)
			page = 1;
		loadPage();
	}

}
