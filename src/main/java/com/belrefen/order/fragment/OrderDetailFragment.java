/*
 * Loads the details of the order held in OrderCtrl.payOrder, shows them in an OrderDetailView and
 * lets that view start payment or cancellation through update. Requests use code 11 for details
 * and code 12 for cancellation, and onTaskBack hides the progress dialog before dispatching on
 * these codes.
 */
package com.belrefen.order.fragment;

import android.view.View;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.order.adapter.OrderCtrl;
import com.belrefen.order.request.CancelOrderReq;
import com.belrefen.order.request.OrderDetailReq;
import com.belrefen.order.view.OrderDetailView;
import com.belrefen.pay.model.Order;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.R;

/**
 * 订单详情
 */
public class OrderDetailFragment extends AbsTitledFragment implements
		INetEventListener, IUIEventListener {
	private OrderDetailReq orderDetailReq;
	private CancelOrderReq cancelReq;
	private OrderDetailView orderView;
	/**
	 * The loaded order stays null until the detail reply succeeds, and update ignores events until
	 * then.
	 */
	private Order order;

	@Override
	protected int getBody() {
		return R.layout.order_fm_detail;
	}

	@Override
	public void onInit() {
		UmengEvent.onEvent(mActivity, "OrderDetails");
		setTitle(R.string.pay_order_detail);
		addBackImage();
		orderView = (OrderDetailView) root.findViewById(R.id.order_item);
		orderView.setUIEventListener(this);
		// The caller must set payOrder before this screen opens, as MyOrderFragment does on its
		// detail event.
		Order orderBean = OrderCtrl.getInstance().payOrder;

		showProgressDialog();
		orderDetailReq = new OrderDetailReq(this, (short) 11,
				orderBean, true);
		orderDetailReq.start();
	}

	@Override
	public void onClose() {
		Utils.closeTasks(orderDetailReq,cancelReq);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		}

	}

	@Override
	public void onTaskBack(short which) {
		int code = AbsJsonNetThread.getMaskedCode(which);
		int result = AbsJsonNetThread.getResult(which);
		// The progress dialog is hidden for every reply, whatever its code.
		hideProgressDialog();
		switch (code) {
		case 11:
			if (orderDetailReq != null) {
				switch (result) {
				case 0:
					order = orderDetailReq.getOrder();
					orderView.setData(order, 0);
					break;
				// Result 16384 shows a fixed no-network message instead of the server message.
				case 16384:
					toast(R.string.no_net_exception);
					break;
				default:
					toast(orderDetailReq.msg);
					break;
				}
				// Clearing the request makes any repeated reply fail the null check.
				orderDetailReq = null;
			}
			break;
		case 12:
			if (cancelReq != null) {
				switch (result) {
				case 0:
					orderView.changeCancelView();
					// BackgroundManager key 1 is the same key that MyOrderFragment checks with
					// needRefresh(1) before reloading course orders.
					BackgroundManager.getInstance().resetTime(1, false);
					break;
				default:
					toast(cancelReq.msg);
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void update(short code, Object... params) {
		// Pay and cancel need an order whose orderId is not empty.
		if (order == null || Utils.isStringEmpty(order.orderId)) {
			return;
		}

		switch (code) {
		case 16:// 去支付
			OrderCtrl.startPayWeb(order,mActivity,true);
			break;
		case 17:// 取消订单
			UmengEvent.onEvent(mActivity, "CancelOrder");		
			showProgressDialog();
			cancelReq = new CancelOrderReq(this, order, (short) 12);
			cancelReq.start();
			break;
		}
	}
}
