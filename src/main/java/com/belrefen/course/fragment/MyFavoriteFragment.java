/*
 * Shows the user's favourite courses in a pull-to-refresh list with an empty-state view. onInit
 * builds the list, adapter and refresh listener. Both onResume and pull-to-refresh call loadData,
 * which cancels any running request, shows the spinner and starts a MyFavoriteListReq tagged 246.
 * onTaskBack then fills the adapter or shows the empty view, a toast or the account screen, and
 * drops the request. The req field is shared by all these paths, so tapping a course or going back
 * first cancels it through Utils.closeTasks.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.adapter.CourseCtrl;
import com.belrefen.course.adapter.CourseFavorAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.MyFavoriteListReq;
import com.belrefen.tiku.R;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;

import java.util.List;

/**
 * 我的收藏(课程)
 */
public final class MyFavoriteFragment extends AbsTitledFragment implements
		INetEventListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Current list request; it is set in loadData and set back to null at the end of onTaskBack.
	 */
	private MyFavoriteListReq req;

	private CourseFavorAdapter mCourseAdapter;
	private EmptyViewController mController;
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void onInit() {
		super.onInit();

		UmengEvent.onEvent(mActivity, "MyFavorCourse");

		setTitle(com.ixberix.tiku.kjcy.R.string.my_collect_course);
		addBackImage();

		// Key 2 is the same key onResume passes to needRefresh when deciding whether to reload.
		BackgroundManager.getInstance().resetTime(2,
				false);

		// The controller inflates the empty view, list and refresh layout from root, so it must be
		// set up before getRefreshLayout and getListView are called below.
		mController = new EmptyViewController();
		mController.initListView(root);
		mController.setEmptyInfo(com.ixberix.tiku.kjcy.R.string.ke_empty_course_collect);

		mRefreshLayout = mController.getRefreshLayout();
		// Refresh is started from the top edge; onRefresh ignores the direction and just reloads.
		mRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mRefreshLayout.setOnRefreshListener(this);

		mListView = mController.getListView();
		mListView.setOnItemClickListener(this);

		mCourseAdapter = new CourseFavorAdapter();
		mListView.setAdapter(mCourseAdapter);

	}

	private void loadData() {

		// Cancels the previous request so that two responses do not both write into the adapter,
		// since req is replaced just below.
		Utils.closeTasks(req);

		mRefreshLayout.showRefresh(mActivity);

		// The code 246 is what onTaskBack matches through getMaskedCode; responses with any other
		// code fall through its switch untouched.
		req = new MyFavoriteListReq(this,
				(short) 246);
		req.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixberix.tiku.kjcy.R.id.gen_btn_topleft:
			if (canBack()) {
				finish();
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads only when the manager reports key 2 as due, so coming back from another screen
		// does not always refetch.
		if (BackgroundManager.getInstance()
				.needRefresh(2)) {
			loadData();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		loadData();

	}

	@Override
	public final void onTaskBack(short actFlag) {
		mRefreshLayout.setRefreshing(false);
		// actFlag packs the request code and the result together; hf selects the request and lf
		// its outcome.
		int hf = AbsJsonNetThread.getMaskedCode(actFlag);
		int lf = AbsJsonNetThread.getResult(actFlag);

		switch (hf) {
		case 246:
			mRefreshLayout.setRefreshing(false);

			switch (lf) {
			case 0: {
				// A null req means the request was already dropped, so the callback does nothing.
				if (req != null) {

					List<CourseInfo> courseList = req.courseList;
					// A non-empty list replaces the adapter contents and hides the empty view; a
					// null or empty list clears the adapter and shows the empty view.
					if (courseList != null && courseList.size() > 0) {
						mController.show(false);
						mCourseAdapter.clear();
						mCourseAdapter.addAll(courseList);
					} else {
						mCourseAdapter.clear();
						mController.show(true);
					}

				} else {
					return;
				}
				break;
			}
			case 8192:
				// Logs the user out locally, then opens the account screen with type 1.
				User.me().logout(mActivity);
				AccountActivity.startMeByType(mActivity, (short) 1);
				// 授权不正确
				break;
			case 16384:

				// On a network failure the current list stays as it is and only a toast is shown.
				toast(com.belrefen.zhibo.R.string.gen_network_error);

				break;
			default: {
				
				// Any other result clears the list and shows the message the request carries in
				// req.msg.
				mCourseAdapter.clear();
				toast(req.msg);
				mController.show(true);
				// 出错
				break;
			}
			}

			break;
		}

		// Marks that no request is pending, so later closeTasks calls have nothing to cancel.
		req = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// 打开前停止刷新
		mRefreshLayout.setRefreshing(false);
		// Cancels a pending load so its callback does not update the list after the course screen
		// opens.
		Utils.closeTasks(req);

		Object obj = parent.getItemAtPosition(location);
		if (obj == null || !(obj instanceof CourseInfo)) {
			// 非课程条目不处理
			return;
		}

		CourseInfo course = (CourseInfo) obj;
		// The chosen course is stored in the CourseCtrl singleton before CourseActivity is
		// started.
		CourseCtrl.getInstance().setMainKeInfo(course);
		CourseActivity.startMeByType(mActivity,
				(short) 17);

	}

	@Override
	public boolean canBack() {
		// Cancels any pending load before going back; onClick calls this before finish.
		Utils.closeTasks(req);
		return true;
	}

}
