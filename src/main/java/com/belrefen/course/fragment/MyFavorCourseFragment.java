/*
 * Lists the user's favourite courses with pull-to-refresh. initData marks key 2 for refresh and
 * sets up the list and adapter, and onResume loads the list when needRefresh(2) reports it; a pull
 * also calls loadFavorites. onTaskResult fills or empties the adapter by result type, and tapping
 * a row stores the course in CourseManager and opens the detail activity.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.adapter.MarketAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseFavoriteListRequest;
import com.belrefen.tiku.R;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;

import java.util.List;

public final class MyFavorCourseFragment extends TitleBarFragment
		implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, EventReceiver {

	private MarketAdapter adapter;

	/** 无相关数据时的提示语图片 */
	private EmptyView emptyHelper;

	private SwipeRefreshLayout refreshLayout;

	private CourseFavoriteListRequest favorTask;

	private ListView listView;

	@Override
	protected int getLayoutId() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void initData() {
		super.initData();

		AnalyticsUtils.recordEvent(activity, "MyFavorCourse");

		setTitle(com.ixberix.tiku.kjcy.R.string.my_collect_course);

		createBackButton();

		// This is the same call the detail screen makes after a favourite change; onResume loads
		// the list when needRefresh(2) reports it.
		AppController.getInstance().setRefreshTime(2, false);

		emptyHelper = new EmptyView();
		emptyHelper.initListView(rootView);
		emptyHelper.setText(com.ixberix.tiku.kjcy.R.string.ke_empty_course_collect);

		refreshLayout = emptyHelper.getRefreshLayout();
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
		refreshLayout.setOnRefreshListener(this);

		listView = emptyHelper.getListView();
		listView.setOnItemClickListener(this);
		adapter = new MarketAdapter();
		listView.setAdapter(adapter);
	}

	/** 载入 收藏课程 列表 */
	private void loadFavorites() {
		// Any running favourites request is closed and the refresh spinner shown before the new
		// request starts.
		CommonUtils.closeAll(favorTask);
		refreshLayout.startRefresh(activity);
		favorTask = new CourseFavoriteListRequest(this, (short) 246);
		favorTask.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case com.belrefen.gensee.R.id.gen_btn_topleft:

				if (canGoBack()) {
					finishActivity();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppController.getInstance().needRefresh(2)) {
			loadFavorites();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.Direction direction) {
		loadFavorites();
	}

	@Override
	public final void onTaskResult(short resultCode) {
		refreshLayout.setRefreshing(false);

		short errorCode = ApiRequest.getErrorCode(resultCode);
		short errorType = ApiRequest.getErrorType(resultCode);
		switch (errorCode) {

			case 246:

				refreshLayout.setRefreshing(false);
				switch (errorType) {

					case 0:
						// A null task means the request was closed by a back press or a row tap,
						// so the list is left untouched.
						if (favorTask == null) {
							return;
						}

						List<CourseInfo> studymate = favorTask.favoriteList;
						// A non-empty list replaces the adapter contents and hides the empty hint;
						// null or empty clears the adapter and shows the hint.
						if (null != studymate && studymate.size() > 0) {
							emptyHelper.setVisible(false);
							adapter.clear();
							adapter.addItems(studymate);
						} else {
							adapter.clear();
							emptyHelper.setVisible(true);
						}

						break;

					// 8192 clears the stored user and opens the login screen; 16384 shows a
					// network error and keeps the rows already shown.
					case 8192:
						User.getInstance().clearUser(activity);
						AccountActivity.start(activity, (short) 1);
						break;

					case 16384:
						showToast(com.belrefen.zhibo.R.string.gen_network_error);
						break;

					// Any other type empties the list and shows the request's message together
					// with the empty hint.
					default:
						adapter.clear();
						showToast(favorTask.ret);
						emptyHelper.setVisible(true);
						break;
				}
				break;

			default:
				break;
		}
		// The field is cleared after every result, whether or not the result was handled.
		favorTask = null;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		refreshLayout.setRefreshing(false);
		// A row tap stops the spinner and closes the running request before leaving for the detail
		// screen.
		CommonUtils.closeAll(favorTask);

		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof CourseInfo) {
			CourseInfo course = (CourseInfo) obj;
			CourseManager.getInstance().setCourse(course);
			CourseActivity.start(activity, (short) 17);
		}
	}

	@Override
	public boolean canGoBack() {
		// Any running request is closed before the screen is left.
		CommonUtils.closeAll(favorTask);
		return true;
	}

}
