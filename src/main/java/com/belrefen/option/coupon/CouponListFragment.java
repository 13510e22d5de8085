/*
 * Shows the signed-in user's coupons in a pull-to-refresh list. initData builds the empty-view
 * helper, wires its refresh layout to this fragment and gives the list an adapter that inflates
 * listview_item_coupon per coupon, then starts the first load. Each load, on first show or on a
 * pull, runs a fresh CouponListTask that calls back into onTaskResult. There the short code is
 * split by ApiRequest: the part from getErrorCode is matched against requestType, and the part
 * from getErrorType chooses between filling the list, showing the empty view, or signing the user
 * out.
 */
package com.belrefen.option.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.adapter.LayoutListAdapter;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.option.model.Coupon;
import com.belrefen.option.task.CouponListTask;
import com.belrefen.tiku.R;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.TopRightFragment;
import com.ixberix.tiku.kjcy.AccountActivity;

import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class CouponListFragment extends TopRightFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EventReceiver {

	/**
	 * Passed to every CouponListTask and matched by the case (short) 105 in onTaskResult; the two
	 * values must stay equal or results are ignored.
	 */
	private final short requestType = (short) 105;
	private LayoutListAdapter<Coupon> adapter;

	private SwipeRefreshLayout refreshLayout;
	private EmptyView pageHelper;
	private CouponListTask couponTask;

	@Override
	protected int getLayoutId() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void initData() {
		super.initData();

		createBackButton();
		setTitle(com.ixberix.tiku.kjcy.R.string.op_coupon);

		pageHelper = new EmptyView();
		pageHelper.initListView(rootView);

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
		refreshLayout.setOnRefreshListener(this);

		ListView listView = pageHelper.getListView();
		adapter = new LayoutListAdapter<Coupon>(null,
				com.ixberix.tiku.kjcy.R.layout.listview_item_coupon);
		
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// Must run after refreshLayout is assigned, since refreshData starts its spinner.
		refreshData();
	}

	private void refreshData() {
		refreshLayout.startRefresh(activity);
		// onTaskResult reads coupons and ret from whichever task this field holds when a result
		// arrives.
		couponTask = new CouponListTask(this, requestType);
		couponTask.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			CommonUtils.openQQChat((Context) activity);
			AnalyticsUtils.recordEvent(activity, "Zixun");
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction status) {
		refreshData();
	}

	@Override
	public void onTaskResult(short cmdId) {
		short type = ApiRequest.getErrorCode(cmdId);
		short error = ApiRequest.getErrorType(cmdId);
		switch (type) {
		case (short) 105:
			// The spinner is stopped for every outcome, before the null check can return.
			refreshLayout.setRefreshing(false);

			if (couponTask == null) {
				return;
			}

			switch (error) {
			case 0:
				List<Coupon> cList = couponTask.getCoupons();

				// An empty or missing list is shown like a failure: the task's ret message as a
				// toast plus the empty view.
				if (cList == null || cList.size() <= 0) {
					showToast(couponTask.ret);
					pageHelper.setVisible(true);
				} else {
					adapter.setItems(cList);
					pageHelper.setVisible(false);
				}
				break;
			// This error clears the stored user and opens AccountActivity with mode 1 instead of
			// showing the list.
			case 8192:
				User.getInstance().clearUser(activity);
				AccountActivity.start(activity, (short) 1);
				break;
			default:
				showToast(couponTask.ret);
				pageHelper.setVisible(true);
				break;
			}
			break;

		}
	}

}
