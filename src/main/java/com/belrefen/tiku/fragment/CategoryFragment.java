/*
 * Shows a pull-to-refresh list of categories loaded by a FirstCateRequest. Tapping a row stores
 * that category in the shared ExamState and dispatches event 5. initData wires the views and
 * either starts a load or builds an adapter from categories already held by the fragment. onResume
 * reloads once when ExamState reports a submission. Results arrive in onTaskResult, which acts
 * only on error code 1 and clears loadTask after handling it.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.CatAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.net.FirstCateRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class CategoryFragment extends TitleBarFragment implements
		OnItemClickListener,
		OnRefreshListener, EventReceiver {

	private SwipeRefreshLayout refreshLayout;
	private List<Category> categories;
	private ListView listView;
	private CatAdapter adapter;
	private FirstCateRequest loadTask;

	@Override
	public void initData() {
		createBackButton();
		setTitle(getString(R.string.tk_cat_title));
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.tk_refresh_layout);
		refreshLayout.setDirection(Direction.TOP);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.tk_cat_list);
		listView.setOnItemClickListener(this);

		Logger.info(User.getInstance().toString());
		// The category list is a fragment field, so a rebuilt view with a list already loaded only
		// needs a new adapter. A null list means nothing has loaded yet.
		if (null == categories) {
			loadCategories();
		} else if (null == adapter) {
			adapter = new CatAdapter(categories);
			listView.setAdapter(adapter);
		}
		// The shared mode is reset to 0 on each setup; MockDetailFragment later reads this mode
		// when it starts a paper.
		ExamState.getInstance().mode = 0;
	}

	private void loadCategories() {
		refreshLayout.startRefresh(activity);
		// Any earlier request is closed first, so after a pull-to-refresh during a load only the
		// newest request is held in loadTask.
		CommonUtils.close(loadTask);
		loadTask = new FirstCateRequest(this, (short) 1);
		loadTask.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ExamState.getInstance().submitted) {
			// The submitted flag is consumed here, so one submission triggers one reload.
			ExamState.getInstance().submitted = false;
			refreshLayout.setRefreshing(true);
			loadCategories();
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(loadTask);
		ExamState.getInstance().clearAll();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, Direction direction) {
		loadCategories();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes categories directly because the adapter is built from this same
		// list.
		ExamState.getInstance().currentCat = categories.get(position);
		ExamState.pendingCode = 102;
		dispatchEvent((short) 5);
	}

	@Override
	public void onTaskResult(short resultCode) {
		// ApiRequest splits resultCode into a type and a code. Within code 1, type 0 shows the
		// loaded list, 4096 toasts the request's message, 8192 clears the list and dispatches
		// event 100, and any other type shows the network error.
		short result = ApiRequest.getErrorType(resultCode);
		switch (ApiRequest.getErrorCode(resultCode)) {
		case 1:
			refreshLayout.setRefreshing(false);
			// Without a held request there are no categories or message to read.
			if (loadTask == null) {
				return;
			}
			switch (result) {
			case 0:
				categories = loadTask.categories;
				adapter = new CatAdapter(categories);
				listView.setAdapter(adapter);
				break;
			case 4096:
				showToast(loadTask.ret);
				break;
			case 8192:
				showToast(R.string.gen_logout);
				categories = null;
				adapter = null;
				listView.setAdapter(null);
				dispatchEvent((short) 100);
				break;
			default:
				showToast(R.string.gen_network_error);
				break;
			}
			// Clearing loadTask marks the result as used, so a repeated callback returns at the
			// null check.
			loadTask = null;
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_cat;
	}

}
