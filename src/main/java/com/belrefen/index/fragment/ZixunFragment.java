/*
 * Shows a paged list of `Zixun` items with pull-to-refresh at both ends. `loading` starts a
 * `ZixunTask` for the current `page`. On status 100, `onTaskBack` replaces the adapter for page 1
 * or appends for later pages, advancing `page` only when rows arrived. A tapped item opens its
 * redirect URL in `WebViewActivity`, or is stored in `Global.zixun` before `IndexActivity` is
 * started with type 3.
 */
package com.belrefen.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.index.adapter.ZixunListAdapter;
import com.belrefen.index.model.Zixun;
import com.belrefen.index.request.ZixunTask;
import com.belrefen.util.Global;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ZixunFragment extends AbsTitledFragment implements INetEventListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * The initial adapter is backed by this empty list until the first page arrives and replaces
	 * it.
	 */
	private List<Zixun> list = new ArrayList<Zixun>();
	private static final short REQ_LIST = 0x0123;
	private int page = 1;
	private ZixunListAdapter mAdapter;
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private EmptyViewController mController;
	private ZixunTask zixunTask;

	@Override
	protected int getBody() {
		return R.layout.idx_fm_zixun;
	}

	@Override
	public void onInit() {
		setTitle(R.string.exam_collection);
		addBackImage();
		addRightText(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);
		mController = new EmptyViewController();
		mController.initListView(root);
		mRefreshLayout = mController.getRefreshLayout();
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
		mListView = mController.getListView();
		mAdapter = new ZixunListAdapter(list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		loading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.gen_btn_topright:
			Utils.startServiceQQ(mActivity);
			break;
		}
	}

	@Override
	public void onClose() {

		// The running task is closed when the fragment closes.
		Utils.closeTask(zixunTask);
	}

	private void loading() {
		// `onTaskBack` reads results from whatever `zixunTask` holds, so the previous task's
		// callback is removed before the field is reassigned.
		if (zixunTask != null) {
			zixunTask.removeCallback();
		}
		// A swipe already shows its own spinner, so the spinner is shown here only for a
		// first-page load that no gesture started.
		if (page == 1 && !mRefreshLayout.isRefreshing())
			mRefreshLayout.showRefresh(mActivity);
		zixunTask = new ZixunTask(this, REQ_LIST, page);
		zixunTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Zixun zixun = (Zixun) mAdapter.getItem(position);
		// A null item or one without a redirect URL goes to the else branch, which then stores
		// null or the item in `Global.zixun`.
		if (zixun != null && !TextUtils.isEmpty(zixun.getRedirectUrl())) {
			WebViewActivity.startMe(zixun.getRedirectUrl(), mActivity);
		} else {
			Global.zixun = zixun;
			IndexActivity.startMeByType(mActivity, (short) 3);
		}

	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			page = 1;
		}
		loading();
	}

	@Override
	public void onTaskBack(short code) {
		mRefreshLayout.setRefreshing(false);
		if (code == REQ_LIST) {
			// Unlike the system list, `page` advances only when a non-empty page arrives. For
			// example, if page 1 returns rows, `page` becomes 2. If page 2 then comes back empty,
			// `page` stays 2, so the next bottom pull retries page 2.
			if (zixunTask.getStatusCode() == 100) {
				List<Zixun> lists = zixunTask.getZixunList();
				if (page == 1) {
					if (lists != null && lists.size() > 0) {
						mAdapter = new ZixunListAdapter(lists);
						mListView.setAdapter(mAdapter);
						mController.show(false);
						page++;
					} else {
						mController.show(true);
					}
				} else {
					if (lists != null && lists.size() > 0) {
						mAdapter.addAll(lists);
						page++;
					}
				}
			} else {
				// On a non-100 status only the message is shown, and the list and `page` are left
				// unchanged.
				toast(zixunTask.getMsg());
			}

		}
	}
}
