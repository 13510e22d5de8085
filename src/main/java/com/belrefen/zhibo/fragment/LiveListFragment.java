/*
 * Pages through the public live list with LiveListRequest and shows it in a swipe-refresh ListView
 * through LiveListAdapter. pageIndex is the next page to fetch. It resets to 1 on a top pull, a
 * playback filter change or a due refresh on resume, and grows by one after each non-empty page.
 * Row taps and the rows' onEvent either store the course and its URL in LiveSession and dispatch
 * event 6, or book the course with BespeakLiveRequest. onRelease resets the session and closes
 * both requests.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveListAdapter;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.link.ZhiboUrlBuilder;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveListRequest;

import java.util.ArrayList;
import java.util.List;

/** 直播列表 */
public class LiveListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, EventReceiver, DialogListener {

	/**
	 * Handed to the adapter in initData; later pages reach the adapter through setItems and
	 * addItems.
	 */
	private List<LiveRoom> courses = new ArrayList<LiveRoom>();

	private LiveListAdapter adapter;

	private SwipeRefreshLayout refreshLayout;

	private CheckBox playbackCheckBox;

	private ListView listView;

	/** 只显示回放课程 */
	private boolean playbackOnly;

	/** 直播列表请求 */
	private LiveListRequest listTask;

	private BespeakLiveRequest orderTask;

	/**
	 * Next page to request, counted from 1.
	 */
	private int pageIndex = 1;

	/**
	 * Course whose booking is in flight. It is set in onEvent and updated in onTaskResult when the
	 * booking succeeds.
	 */
	private LiveRoom selectedCourse;

	@Override
	protected final int getLayoutId() {
		return R.layout.zb_fm_list;
	}

	@Override
	public final void initData() {

		createBackButton();
		createTextButton(R.string.gen_helper).setOnClickListener(this);
		setTitle(getString(R.string.zb_list_title));
		playbackCheckBox = (CheckBox) rootView.findViewById(R.id.zb_playback_checkbox);
		playbackCheckBox.setOnCheckedChangeListener(this);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipyRefreshLayout);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) rootView.findViewById(R.id.liveListView);
		adapter = new LiveListAdapter(courses);
		adapter.setListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		// A transparent selector hides the row press highlight.
		listView.setSelector(new ColorDrawable(0x00000000));

		// Stamps the load time so that a resume within 30 minutes does not start a second load
		// through isRefreshDue.
		LiveSession.lastLoadTime = System.currentTimeMillis();
		requestData();
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (v.getId() == R.id.gen_btn_topright) {
			dispatchEvent((short) 9);
		}
	}

	/** 请求数据 */
	private void requestData() {
		// Only a first-page load starts the refresh spinner from code.
		if (pageIndex == 1) {
			refreshLayout.startRefresh(activity);
		}
		// A request still running is cancelled and replaced, so only the newest reports under code
		// 50. The filter and page are fixed when the request is built.
		if (listTask != null) {
			listTask.cancel();
		}
		listTask = new LiveListRequest(this, (short) 50, playbackOnly, pageIndex);
		listTask.start();
	}

	@Override
	public final void onTaskResult(short msg) {
		// Stops the spinner for both result codes.
		refreshLayout.setRefreshing(false);
		if (msg == 50) {
			if (listTask != null) {
				// Status 100 is success. An empty first page clears the list; an empty later page
				// leaves items and pageIndex unchanged, so the next pull repeats that page.
				if (listTask.getStatus() == 100) {
					final List<LiveRoom> ros = listTask.rooms;
					if (ros != null && ros.size() > 0) {
						if (pageIndex == 1) {
							adapter.setItems(ros);
						} else {
							adapter.addItems(ros);
						}
						pageIndex++;
					} else if (pageIndex == 1) {
						adapter.clear();
					}
				} else {
					showToast(listTask.getRet());
				}
			}
			// Cleared so the next requestData finds nothing to cancel.
			listTask = null;
		} else if (msg == 100) {
			// Booking results arrive under code 100, the code given to the BespeakLiveRequest
			// built in onEvent.
			hideLoading();
			// On success the room is marked booked and its booking count raised by one locally,
			// then the rows redraw without a reload.
			if (orderTask.status == 100 && selectedCourse != null) {
				selectedCourse.toggleBespeak(true);
				selectedCourse.countBespeak++;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction direction) {
		// A top pull restarts from page 1; a pull from any other direction loads the current
		// pageIndex, which is the next page.
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			pageIndex = 1;
		}
		requestData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int id = buttonView.getId();
		if (id == R.id.zb_playback_checkbox) {
			// A filter change refetches from page 1, and the result replaces the list through
			// setItems.
			playbackOnly = isChecked;
			pageIndex = 1;
			requestData();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LiveRoom c = (LiveRoom) parent.getItemAtPosition(position);
		// Seconds from the device clock, compared with startTime, which is also in seconds.
		int serverTime = (int) (System.currentTimeMillis() / 1000);
		long tobegin = c.startTime - serverTime;
		// && binds tighter than ||, so the room opens when nowStatus is 3 or when it starts within
		// the next 30 minutes (0 < tobegin < 1800 s). For example, a start 600 s ahead opens; a
		// start already past gives a negative tobegin and does nothing.
		if (c.nowStatus == 3 || tobegin < 30 * 60 && tobegin > 0) {
			/*
			 * 直播中或开播前30分钟内可进入观看
			 */
			String url = ZhiboUrlBuilder.buildUrl(activity, c);
			LiveSession.getInstance().liveUrl = url;
			LiveSession.getInstance().selectedCourse = c;
			dispatchEvent((short) 6);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// isRefreshDue also stamps the time, so only the first resume after 30 minutes reloads.
		if (LiveSession.isRefreshDue()) {
			pageIndex = 1;
			requestData();
		}
	}

	@Override
	public void onEvent(short action, Object... params) {
		switch (action) {
		case 1:
			// params[0] is the room whose row button fired the event; a null room does nothing.
			selectedCourse = (LiveRoom) params[0];
			if (selectedCourse != null) {
				int serverTime = (int) (System.currentTimeMillis() / 1000);
				// Unlike onItemClick there is no lower bound here: a room whose startTime has
				// already passed also gives a value under 1800 and opens.
				if ((selectedCourse.nowStatus == 3 || selectedCourse.startTime - serverTime < 30 * 60)) {
					// 直播中或距开播不足30分钟时进入观看
					LiveSession.getInstance().selectedCourse = selectedCourse;
					LiveSession.getInstance().liveUrl = ZhiboUrlBuilder.buildUrl(activity, selectedCourse);
					dispatchEvent((short) 6);
					break;
				}
				// A room already waiting is left alone and no request is made.
				if (selectedCourse.isWaiting()) {
					return;
				}
				if (User.getInstance().isLoggedIn()) {
					showLoading();
					orderTask = new BespeakLiveRequest(this, (short) 100, "" + selectedCourse.liveId, activity);
					orderTask.start();
				} else {
					// Zeroing lastLoadTime makes the next onResume find a refresh due and reload
					// page 1; event 1 is then dispatched.
					LiveSession.lastLoadTime = 0;
					dispatchEvent((short) 1);
				}
			}
			break;
		}
	}

	@Override
	public void onRelease() {
		// Dropping the session instance clears the selected course and URL for the next
		// getInstance; the static lastLoadTime is kept.
		LiveSession.reset();
		CommonUtils.closeAll(listTask, orderTask);
	}

}
