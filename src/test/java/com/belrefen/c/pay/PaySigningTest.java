package com.belrefen.c.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.Store;
import backend.handler.OrderHandler;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.order.ShadowPaidPayTask;
import com.belrefen.order.task.AlipayKeyTask;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AppTestBase;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Signing data from the server, the RSA signature of the order string and the pay result codes. */
public class PaySigningTest extends AppTestBase {

    private final List<Integer> statuses = new ArrayList<>();

    private final AlipayPayer.PayCallback callback = new AlipayPayer.PayCallback() {
        @Override
        public void onStatus(int statusCode) {
            statuses.add(statusCode);
        }

        @Override
        public void onResult(boolean success) {
        }
    };

    /** The signing data the server hands out for an order, as AlipayKeyTask decrypts it. */
    private AlipayKeyTask signingData(String orderId) {
        final short[] code = {-1};
        AlipayKeyTask task = new AlipayKeyTask(new EventReceiver() {
            @Override
            public void onTaskResult(short c) {
                code[0] = c;
            }
        }, (short) 2, orderId);
        task.start();
        waitFor("the signing data", () -> code[0] != -1);
        assertEquals(0, ApiRequest.getErrorType(code[0]));
        return task;
    }

    private boolean verifies(String content, String sign) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(backend.order.publicKey());
        s.update(content.getBytes(StandardCharsets.UTF_8));
        return s.verify(Base64.getDecoder().decode(sign));
    }

    @Test
    public void rsaSignerSignsWithTheKeyFromTheServer() throws Exception {
        login(Store.DEMO_PHONE);
        AlipayKeyTask key = signingData(backend.order.placeOrder(Store.DEMO_ID, "live", 7).orderId);
        assertEquals(OrderHandler.PARTNER, key.partnerId);
        assertEquals(OrderHandler.SELLER, key.sellerId);
        assertTrue(verifies("out_trade_no=\"KJ1\"", RsaSigner.sign("out_trade_no=\"KJ1\"", key.rsaPrivateKey)));
        assertNull(RsaSigner.sign("x", "bm90IGEga2V5"));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void alipayPayerSendsTheSignedOrderString() throws Exception {
        login(Store.DEMO_PHONE);
        OrderHandler.Order o = backend.order.placeOrder(Store.DEMO_ID, "live", 7);
        AlipayKeyTask key = signingData(o.orderId);
        AlipayPayer payer = new AlipayPayer(Robolectric.buildActivity(Activity.class).setup().get());
        payer.setAccount(key.partnerId, key.sellerId, key.rsaPrivateKey);
        payer.pay("押题密训营", "押题密训营", "99.0", o.orderId, callback);
        waitFor("the pay result", () -> !statuses.isEmpty());

        String info = ShadowPaidPayTask.lastOrderInfo;
        int at = info.indexOf("&sign=\"");
        String content = info.substring(0, at);
        assertTrue(content, content.startsWith("partner=\"" + OrderHandler.PARTNER + "\"&seller_id=\"" + OrderHandler.SELLER
                + "\"&out_trade_no=\"" + o.orderId + "\"&subject=\"押题密训营\"&body=\"押题密训营\"&total_fee=\"99.0\"&notify_url=\"http://api.edu-app.example/Pay/alipayNotifyUrl?"));
        assertTrue(content, content.endsWith("&\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""));
        assertTrue(info.endsWith("\"&sign_type=\"RSA\""));
        String sign = info.substring(at + 7, info.indexOf('"', at + 7));
        assertTrue(verifies(content, URLDecoder.decode(sign, "UTF-8")));
        // the paid stand-in marked the order paid, and the app hears success
        assertEquals(3, backend.order.status(o.orderId));
        assertEquals(0, (int) statuses.get(0));
    }

    @Test
    public void payResultCodesMapToSuccessConfirmingAndFailure() {
        AlipayPayer payer = new AlipayPayer(Robolectric.buildActivity(Activity.class).setup().get());
        payer.pay("t", "t", "1.0", "KJ1", callback);
        waitFor("the stand-in's answer", () -> !statuses.isEmpty());
        for (String raw : new String[] {"resultStatus={9000};memo={};result={}", "resultStatus={8000};memo={};result={}",
                "resultStatus={6001};memo={cancel};result={}", "garbage"}) {
            payer.handler.obtainMessage(2, raw).sendToTarget();
        }
        waitFor("the results", () -> statuses.size() == 5);
        // the stand-in answers 4000: failed
        assertEquals(java.util.Arrays.asList(2, 0, 1, 2, 2), statuses);
    }
}
