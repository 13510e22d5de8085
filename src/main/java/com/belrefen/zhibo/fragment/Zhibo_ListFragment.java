/*
 * Shows a paged list of public sessions, with a checkbox that switches to playback items. loading
 * starts a ListTask for the current page, and onTaskBack replaces the list on page 1 or appends
 * after it. A pull from the top, a checkbox toggle or a resume with needRefreshList all reset to
 * page 1. Book taps from rows arrive through update and either open the web player or start a
 * BookTask.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.ListAdapter;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.BookTask;
import com.belrefen.zhibo.request.ListTask;
import com.belrefen.zhibo.util.ZhiboUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课列表
 */
public class Zhibo_ListFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener,INetEventListener,IUIEventListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Event code the adapter sends to update, carrying the row's Zhibo as data[0].
	 */
	public static final short EVENT_BOOK = 0x01;

	private ListView mListView;
	private ListAdapter mLiveAdapter;

	private static final short REQ_CODE_LIST = 0x32,REQ_CODE_BOOK = 0x64;

	private List<Zhibo> liveList = new ArrayList<>();

	private boolean isPlayback;
	private CheckBox mPlaybackCheckBox;
	private SwipeRefreshLayout mRefreshLayout;
	private ListTask listReq;
	/**
	 * Next page to request. It advances only after a non-empty page, so an empty reply leaves it
	 * unchanged and the next bottom pull asks for the same page.
	 */
	private int page = 1;
	private BookTask mBookTask;
	/**
	 * Row whose booking is in flight; the booking reply updates this object in place.
	 */
	private Zhibo mBookedZhibo;

	@Override
	protected final int getBody() {
		return R.layout.zb_fm_list;
	}

	@Override
	public final void onInit() {

		addBackImage();
		addRightText(R.string.gen_helper).setOnClickListener(this);

		setTitle(getString(R.string.zb_list_title));

		mPlaybackCheckBox = (CheckBox) root.findViewById(R.id.zb_playback_checkbox);
		mPlaybackCheckBox.setOnCheckedChangeListener(this);

		mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipyRefreshLayout);
		mRefreshLayout.setOnRefreshListener(this);

		mListView = (ListView) root.findViewById(R.id.liveListView);
		mLiveAdapter = new ListAdapter(liveList);
		mLiveAdapter.setEventListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mLiveAdapter);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setSelector(new ColorDrawable(0));
		// Stamped with the current time here and zeroed in update before the login event is sent.
		ZhiboProcCtrl.lastListGen = System.currentTimeMillis();

		loading();
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		} else if (v.getId() == R.id.gen_btn_topright) {
			sendUIEvent((short) 9);
		}
	}

	@Override
	public final void onTaskBack(short code) {
		// Refreshing stops for both list and booking replies.
		mRefreshLayout.setRefreshing(false);

		if (code == REQ_CODE_LIST) {
			if (listReq != null) {
				if (listReq.getStatusCode() == 100) {
					List<Zhibo> list = listReq.zhiboList;
					// Example: page 1 comes back empty, so the adapter is cleared and page stays
					// 1. Page 3 with ten items is appended and page becomes 4.
					if (page == 1 && (list == null || list.isEmpty())) {
						mLiveAdapter.replace(new ArrayList<Zhibo>());
					}
					if (list != null && list.size() > 0) {
						if (page == 1) {
							mLiveAdapter.replace(list);
						} else {
							mLiveAdapter.addAll(list);
						}
						++page;
					}
				} else {
					toast(listReq.getMsg());
				}
			}
			// Cleared after every list reply, so loading only detaches the callback of a request
			// still pending.
			listReq = null;
		}else if(code == REQ_CODE_BOOK){
			hideProgressDialog();
			// On success the row is marked ordered and its booking count goes up by one, without
			// reloading the list.
			if (mBookTask.statusCode == 100&&mBookedZhibo!=null) {
				mBookedZhibo.changeOrderState(true);
				mBookedZhibo.countBespeak++;
				mLiveAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// Only a top pull restarts at page 1; a bottom pull keeps page and loads the next one.
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			page = 1;
		}
		loading();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.zb_playback_checkbox) {
			isPlayback = isChecked;
			page = 1;
			loading();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Zhibo zhibo = (Zhibo) parent.getItemAtPosition(position);
		int time = (int) (System.currentTimeMillis() / 1000);
		long temp = zhibo.startTime - time;
		// temp is the number of seconds until start. The player opens when playState is 2 or the
		// start is 1 to 1799 seconds away. For example, 1200 seconds away opens it, 2000 does
		// nothing, and a start already passed needs playState 2.
		if ((zhibo.getPlayState() == 2) || (temp < 1800 && temp > 0)) {
			String url = ZhiboUtil.openWeb(mActivity, zhibo);
			ZhiboProcCtrl.hall().zhiboURL = url;
			sendUIEvent((short) 6);
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		if (ZhiboProcCtrl.needRefreshList()) {
			page = 1;
			loading();
		}
	}

	@Override
	public void update(short event, Object... data) {
		if (event == EVENT_BOOK) {
			mBookedZhibo = (Zhibo) data[0];
			if (mBookedZhibo==null) {
				return;
			}
			int time = (int) (System.currentTimeMillis() / 1000);
			// Unlike the row tap, there is no lower bound here: a live room or any start less than
			// 1800 seconds ahead, including one already passed, opens the player.
			if (mBookedZhibo.roomState == 3
					|| mBookedZhibo.startTime - time < 1800) {
				String url = ZhiboUtil.openWeb(mActivity, mBookedZhibo);
				ZhiboProcCtrl.hall().zhiboURL =  url;
				sendUIEvent((short) 6);
			} else {
				// Already booked rows do nothing. Logged-out users get the login event instead of
				// a booking request.
				if (!mBookedZhibo.hasOrder()) {
					if (User.me().isLogin()) {
						showProgressDialog();
						mBookTask = new BookTask(this, REQ_CODE_BOOK,
								mBookedZhibo.id + "", mActivity);
						mBookTask.start();
					} else {
						ZhiboProcCtrl.lastListGen = 0;
						sendUIEvent((short) 1);
					}
				}
			}
		}
	}

	private void loading() {
		if (page == 1) {
			mRefreshLayout.showRefresh(mActivity);
		}
		if (listReq != null) {
			// Detaches the earlier list request's callback before it is replaced.
			listReq.removeCallback();
		}
		listReq = new ListTask(this, REQ_CODE_LIST, isPlayback, page);
		listReq.start();
	}

	@Override
	public void onClose() {
		// Closing the list also closes ZhiboProcCtrl, then both tasks.
		ZhiboProcCtrl.close();
		Utils.closeTasks(listReq, mBookTask);
	}
}
