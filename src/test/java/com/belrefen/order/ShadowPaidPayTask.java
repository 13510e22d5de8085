package com.belrefen.order;

import com.alipay.sdk.app.PayTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the payment stand-in set to "paid". Like the provider, it first calls the order's
 * notify_url with the trade number and amount (the server marks the order paid), then answers
 * resultStatus 9000. Tests that want the paid path name it in {@code @Config(shadows = ...)}.
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {

    /** The last order string handed to the payment SDK. */
    public static String lastOrderInfo;

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) throws Exception {
        lastOrderInfo = orderInfo;
        String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
                + "&trade_status=TRADE_SUCCESS";
        HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.disconnect();
        return "resultStatus={" + ("success".equals(answer.trim()) ? 9000 : 4000) + "};memo={};result={}";
    }

    /** A quoted field of the order string: key="value". */
    static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
