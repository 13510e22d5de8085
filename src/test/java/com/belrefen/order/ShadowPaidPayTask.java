package com.belrefen.order;

import com.alipay.sdk.app.PayTask;

import backend.Backend;
import backend.handler.OrderHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the payment stand-in set to "paid". It marks the order of the trade number paid in
 * the backend replacement's store (code among the tests alone: nothing in the app or stubs/ sets
 * an order paid), then answers resultStatus 9000. Tests that want the paid path name it in
 * {@code @Config(shadows = ...)}.
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {

    /** The last order string handed to the payment SDK. */
    public static String lastOrderInfo;

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        boolean paid = markPaid(Backend.get(), field(orderInfo, "out_trade_no"));
        return "resultStatus={" + (paid ? 9000 : 4000) + "};memo={};result={}";
    }

    /** Sets a stored unpaid order paid (state 3, paid by Alipay); false when unknown or not unpaid. */
    public static boolean markPaid(Backend backend, String orderId) {
        synchronized (backend) {
            OrderHandler.Order o = backend.order.order(orderId);
            if (o == null || o.status != 1) return false;
            o.status = 3;
            o.payType = 1;
            return true;
        }
    }

    /** A quoted field of the order string: key="value". */
    static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
