/*
 * Process-wide singleton that creates orders and opens the payment page. start keeps the order and
 * listener, then runs a CreateOrderTask tagged with code 10. onTaskResult reports event 170 to the
 * listener for every result with that code, and event 171 only when the task had no error and the
 * order has a non-empty orderId. openShoppingPage builds the payment URL from the current user's
 * session and student id, stores the order on the singleton, and launches OrderActivity.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.content.Intent;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.order.OrderInfo;
import com.belrefen.order.task.CreateOrderTask;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.CategoryListener;
import com.ixberix.tiku.kjcy.OrderActivity;

public class PayManager implements EventReceiver{

	private static PayManager instance;
	public OrderInfo order;
	private CategoryListener listener;
	private CreateOrderTask payTask;

	private PayManager() {
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls share one instance.
	 */
	public static final PayManager getInstance() {
		synchronized (PayManager.class) {
			if (instance == null) {
				instance = new PayManager();
			}
		}
		return instance;
	}

	public void start(OrderInfo order, CategoryListener listener) {
		this.order = order;
		this.listener  = listener;
		// The code 10 must match the case in onTaskResult, or the result is never handled.
		payTask = new CreateOrderTask(this, order, false, (short) 10);
		payTask.start();
	}

	@Override
	public void onTaskResult(short cmdId) {
		short cmd = ApiRequest.getErrorCode(cmdId);
		short error = ApiRequest.getErrorType(cmdId);
		switch (cmd) {
		case (short)10:
			// Sent before the error check, so the listener hears 170 for success and failure
			// alike.
			listener.onViewEvent(null, 170);
			if (payTask != null) {
				if (error == 0) {
					if (order != null && !CommonUtils.isEmptyString(order.orderId)) {
						listener.onViewEvent(null, 171);
					}
				}
			}
			break;
		}
	}

	/**
	 * 打开支付页面
	 * @param orderInfo 支付信息
	 * @param ctx 上下文
	 */
	public static void openShoppingPage(OrderInfo orderInfo, Context ctx, boolean zhengTiKe) {
		if (orderInfo != null) {
			String url;
			// zhengTiKe selects the AppShopping/app_pay path instead of Shopping/index; both end
			// with "?" so the query string follows directly.
			if (zhengTiKe) {
				url = ApiUrls.videoBase() + "m.php/AppShopping/app_pay/rid/" + orderInfo.rid + "?";
			}else {
				url = ApiUrls.videoBase() + "m.php/Shopping/index/rid/" + orderInfo.rid + "?";
			}
			// The token is built from the same student id, session id and act value "index" that
			// are appended below.
			String api = ApiUrls.buildToken("" + User.getInstance().getStudentId(), User.getInstance().getSessionId(), "index");
			StringBuffer urlBuffer = new StringBuffer();
			// Produces a query such as
			// session_id=S&source=36&tag=1&student_id=N&act=index&token=T&is_ykt=1 after the base
			// URL.
			urlBuffer.append(url)
			.append("session_id=" + User.getInstance().getSessionId()).append("&")
			.append("source=36").append("&")
			.append("tag=" + 1).append("&")
			.append("student_id=" + User.getInstance().getStudentId()).append("&")
			.append("act=" + "index").append("&")
			.append("token=" + api).append("&")
			.append("is_ykt=" + (1));

			Intent intent = new Intent();
			intent.putExtra("url", urlBuffer.toString());
			// Stored on the singleton so code reading PayManager.getInstance().order sees the
			// order being paid.
			getInstance().order = orderInfo;
			// A null orderInfo skips all of this, and no page opens.
			OrderActivity.startWithIntent(ctx, intent, (short) 5);
		}
		
	}
}
