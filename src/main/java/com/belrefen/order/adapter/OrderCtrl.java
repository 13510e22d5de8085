/*
 * Process-wide controller that submits a create-order request and reports the outcome to a view
 * listener, plus a static helper that opens the order web page for payment. createOrder stores the
 * order and listener, then starts a CreatOrderReq that calls back onTaskBack with a packed code.
 * onTaskBack unpacks it with AbsJsonNetThread and turns it into UI events. startPayWeb builds a
 * tokened query string from the current user's session and hands it to OrderActivity.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.order.request.CreatOrderReq;
import com.belrefen.pay.model.Order;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.ixberix.tiku.kjcy.OrderActivity;

public class OrderCtrl implements INetEventListener {

    /**
     * onTaskBack handles only REQ_CREAT_ORDER among these request codes; the UI codes below are
     * what it sends to the listener.
     */
    public static final short REQ_CREAT_ORDER = 0xa;
    public static final short REQ_ORDER_DETAIL = 0xb;
    public static final short REQ_CANCEL_ORDER = 0xc;
    public static final short REQ_PARTNER_INFO = 0xd;

    public static final short UI_HIDE_DIALOG = 0xaa;
    public static final short UI_CRRAT_ORDER_SUCCES = 0xab;

    private static OrderCtrl _me;
    private CreatOrderReq creatOrderReq;

    private IViewEventListener mList;

    private OrderCtrl() {
    }

    public Order payOrder;

    /**
     * Creation happens under the class lock, so concurrent first calls still end up with one
     * instance.
     */
    public static final OrderCtrl getInstance() {
        synchronized (OrderCtrl.class) {
            if (_me == null) {
                _me = new OrderCtrl();
            }
        }
        return _me;
    }

    /**
     * Each call replaces the stored order, listener and request, so only the latest caller is
     * notified.
     */
    public void createOrder(Order order, IViewEventListener mLis) {
        payOrder = order;
        mList = mLis;
        creatOrderReq = new CreatOrderReq(this, order, false, REQ_CREAT_ORDER);
        creatOrderReq.start();
    }


    @Override
    public void onTaskBack(short which) {
        int code = AbsJsonNetThread.getMaskedCode(which);
        int result = AbsJsonNetThread.getResult(which);
        switch (code) {
            case REQ_CREAT_ORDER:
                // The dialog is hidden for every outcome, before the result is checked.
                mList.onUpdate(null, UI_HIDE_DIALOG);
                if (creatOrderReq != null) {
                    // Success needs result 0 and an order that holds a non-empty orderId;
                    // otherwise only the hide event is sent.
                    if (result == 0) {
                        if (payOrder != null
                                && !Utils.isStringEmpty(payOrder.orderId)) {
                            mList.onUpdate(null, UI_CRRAT_ORDER_SUCCES);
                        }
                    }
                }
                break;
        }

    }

    public static void startPayWeb(Order order, Context ctx, boolean isPayWayView) {
        if (order != null) {
            String url;
            // The flag picks between the app payment path and the shopping index path; both end
            // with the order id and an open query string.
            if (isPayWayView) {
                url = new StringBuilder(String.valueOf(UrlSet.getBaseVUrl())).append("m.php/AppShopping/app_pay/rid/")
                        .append(order.id).append("?").toString();
            }else {
                url = new StringBuilder(String.valueOf(UrlSet.getBaseVUrl())).append("m.php/Shopping/index/rid/")
                        .append(order.id).append("?").toString();
            }
            String act = "index";
            // The token is derived from the student id as a string, the session id and the same
            // act value that goes into the query.
            String token = UrlSet.getIdeaToken(User.me().getStudentId()
                    + "", User.me().getSessionId(), act);
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            sb.append("session_id=" + User.me().getSessionId());
            sb.append("&");
            sb.append("source=36");
            sb.append("&");
            sb.append("tag=1");
            sb.append("&");
            sb.append("student_id=" + User.me().getStudentId());
            sb.append("&");
            sb.append("act=" + act);
            sb.append("&");
            sb.append("token=" + token);
            sb.append("&");
            sb.append("is_ykt=1");
            // The finished URL travels in the url extra, and OrderActivity is started with type 5.
            Intent it = new Intent();
            it.putExtra("url", sb.toString());
            OrderActivity.startMeByType(ctx, it, (short) 5);
        }

    }
}
