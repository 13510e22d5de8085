/*
 * Lists the user's own live courses in pages from MyLiveListRequest, optionally only playback
 * ones, inside an EmptyView that supplies the ListView and the refresh layout. Page 1 results
 * build a new LayoutListAdapter over the returned list, and later pages append to that same list.
 * A failed first page drops the adapter and shows the empty view with a buy button. Tapping a room
 * stores it in LiveSession with pending action 3 and dispatches event 5.
 */
package com.belrefen.zhibo.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrefen.common.adapter.LayoutListAdapter;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.request.MyLiveListRequest;

import java.util.List;

/** 我的直播 */
public class MyLiveFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, EventReceiver {

	private LayoutListAdapter adapter;

	/**
	 * The list object returned for page 1. Later pages are appended into it, so the adapter shows
	 * them after notifyDataSetChanged.
	 */
	private List<LiveRoom> courses;

	private boolean playbackOnly;

	/** 直播列表请求 */
	private MyLiveListRequest myLiveTask;

	private int pageIndex = 1;

	private EmptyView emptyView;

	private ListView listView;

	private SwipeRefreshLayout refreshLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.zb_fm_my_live;
	}

	@Override
	public void initData() {
		super.initData();
		createBackButton();
		setTitle(R.string.zb_my_live);

		CheckBox box = (CheckBox) rootView.findViewById(R.id.od_playback_checkbox);
		box.setOnCheckedChangeListener(this);

		emptyView = new EmptyView();
		emptyView.initListView(rootView);

		listView = emptyView.getListView();
		listView.setOnItemClickListener(this);

		refreshLayout = emptyView.getRefreshLayout();
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);
		requestData();
	}

	/** 查询数据 */
	private void requestData() {
		if (pageIndex == 1) {
			refreshLayout.startRefresh(activity);
		}
		// Page and filter are fixed when the request is built; its result is read back through
		// myLiveTask in onTaskResult.
		myLiveTask = new MyLiveListRequest(this, (short) 411, pageIndex, playbackOnly);
		myLiveTask.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	@Override
	public void onTaskResult(short msg) {
		// ApiRequest splits the result into a request code and a result type. Only code 411 is
		// handled, and type 0 is the data branch.
		short err = ApiRequest.getErrorCode(msg);
		short what = ApiRequest.getErrorType(msg);
		switch (err) {
		case 411:
			refreshLayout.setRefreshing(false);
			if (myLiveTask == null) {
				return;
			}
			switch (what) {
			case 0:
				// Page 1 replaces the list and adapter and hides the empty view; later pages
				// append. pageIndex advances in both cases, for example from 1 to 2 after the
				// first load.
				if (pageIndex == 1) {
					courses = myLiveTask.rooms;
					adapter = new LayoutListAdapter<LiveRoom>(courses, R.layout.zb_item_my_live);
					listView.setAdapter(adapter);
					emptyView.setVisible(false);
				} else {
					courses.addAll(myLiveTask.rooms);
					adapter.notifyDataSetChanged();
				}
				pageIndex++;
				break;
			default:
				// Only a failed first page clears the list and shows the empty view with the buy
				// button. A failed later page keeps the rows and pageIndex, so the next pull asks
				// for the same page. Both cases show the request's message.
				if (pageIndex == 1) {
					courses = null;
					adapter = null;
					listView.setAdapter(adapter);
					BuyClickListener l = new BuyClickListener(this);
					emptyView.setButton(getString(R.string.zb_buy_zhibo), l);
					emptyView.setVisible(true);
				}
				showToast(myLiveTask.ret);
				break;
			}
			break;
		default:
			return;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		/** 是否只显示回放课程 */
		playbackOnly = isChecked;
		// A filter change reloads from page 1, which builds a new adapter.
		pageIndex = 1;
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps in the EmptyView's list are handled.
		if (parent == listView) {
			LiveRoom course = (LiveRoom) parent.getItemAtPosition(position);
			LiveSession.getInstance().selectedCourse = course;
			LiveSession.pendingAction = 3;
			dispatchEvent((short) 5);
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction direction) {
		// A top pull restarts from page 1; any other direction fetches the next page.
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			pageIndex = 1;
		}
		requestData();
	}

}
