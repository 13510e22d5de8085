/*
 * Shows one order's details: initData takes the order stored in PayManager, starts a detail
 * request under id 11 and binds the returned OrderInfo to OrderDetailView. That view's events
 * drive payment (event 16) and cancellation (event 17, request id 12), and onTaskResult routes
 * both results by request code.
 */
package com.belrefen.order.pay;

import android.view.View;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.order.task.CancelOrderTask;
import com.belrefen.order.task.OrderDetailTask;
import com.belrefen.order.view.OrderDetailView;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

/**
 *	订单详情
 */
public class OrderDetailFragment extends TitleBarFragment implements EventReceiver, DialogListener {
	private OrderDetailView detailView;
	private OrderDetailTask detailTask;
	private CancelOrderTask cancelTask;
	/**
	 * Filled only by a successful detail result; onEvent ignores every event until this holds a
	 * non-empty orderId.
	 */
	private OrderInfo orderData;

	@Override
	protected int getLayoutId() {
		return R.layout.order_fm_detail;
	}

	@Override
	public void initData() {
		AnalyticsUtils.recordEvent(activity, "OrderDetails");
		setTitle(R.string.pay_order_detail);
		createBackButton();
		detailView = (OrderDetailView) rootView.findViewById(R.id.order_item);
		detailView.setUIEventListener(this);
		OrderInfo dataInfo = PayManager.getInstance().order;
		showLoading();
		detailTask = new OrderDetailTask(this, (short) 11, dataInfo, true);
		detailTask.start();
	}

	@Override
	public void onRelease() {
		CommonUtils.closeAll(detailTask, cancelTask);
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
	public void onTaskResult(short taskId) {
		short code = ApiRequest.getErrorCode(taskId);
		short type = ApiRequest.getErrorType(taskId);
		// Loading is hidden for every result, since both requests show it when they start.
		hideLoading();
		switch (code) {
		case 11:// 订单详情
			if (detailTask != null) {
				switch (type) {
				case 0:
					orderData = detailTask.getOrderInfo();
					detailView.bind(orderData,0);
					break;
				case 16384:// 无网络
					showToast(R.string.no_net_exception);
					break;
				default:
					showToast(detailTask.ret);
					break;
				}
				// Nulling detailTask makes a repeated id-11 result a no-op.
				detailTask = null;
			}
			break;
		case 12:// 取消订单
			if (cancelTask != null) {
				switch (type) {
				case 0:
					detailView.showEmptyState();
					// Marks AppController slot 1, the slot MyOrderFragment checks with
					// needRefresh(1) before reloading course orders.
					AppController.getInstance().setRefreshTime(1, false);
					break;
				default:
					showToast(cancelTask.ret);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onEvent(short event, Object... args) {
		System.err.println("update :: " + event);
		if (orderData != null && !CommonUtils.isEmptyString(orderData.orderId)) {
			switch (event) {
			case 16:// 支付
				PayManager.openShoppingPage(orderData, activity, true);
				break;
			case 17:// 取消订单
				AnalyticsUtils.recordEvent(activity, "CancelOrder");
				showLoading();
				// The loaded orderData is cancelled, not the PayManager order the screen started
				// from.
				cancelTask = new CancelOrderTask(this, orderData, (short) 12);
				cancelTask.start();
				break;
			}
		}
	}

}
