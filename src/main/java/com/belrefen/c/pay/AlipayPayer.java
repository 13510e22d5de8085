/*
 * Builds a signed payment order and runs the payment SDK on a worker thread. pay() joins the
 * account set by setAccount() with the order details into quoted key=value pairs, signs them
 * through RsaSigner, URL-encodes the signature and starts a PayThread. That thread posts the raw
 * result as message 2 to PayHandler on the main looper. PayHandler turns its status into 0, 1 or 2
 * for the callback stored by the latest pay() call.
 */
package com.belrefen.c.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付
 *
 */
public class AlipayPayer {
	/**
	 * onStatus gets 0, 1 or 2 from message 2 in PayHandler; onResult gets the Boolean carried by
	 * message 1.
	 */
	public interface PayCallback {
		public void onStatus(int statusCode);

		public void onResult(boolean success);
	}

	private String partnerId;
	private String sellerId;
	private String privateKey;

	/**
	 * Package-private so PayThread can hand the activity to the SDK and post its result through
	 * the handler.
	 */
	Activity activity;
	Handler handler;
	private PayCallback callback;

	public AlipayPayer(Activity activity) {
		this.activity = activity;
		// Bound to the main looper, so callbacks run on the UI thread whichever thread builds the
		// payer.
		this.handler = new PayHandler();
	}

	public void setAccount(String partnerId, String sellerId, String privateKey) {
		this.partnerId = partnerId;
		this.sellerId = sellerId;
		this.privateKey = privateKey;
	}

	public void pay(String subject, String body, String price, String orderId, PayCallback callback) {
		// Kept in a field that is read later on the main thread; a second pay() before the first
		// result arrives replaces it.
		this.callback = callback;
		String orderInfo = buildOrderInfo(subject, body, price, orderId);
		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		Logger.error(payInfo);
		// PayThread makes the SDK call away from the caller's thread; the result comes back only
		// through the handler.
		new PayThread(this, payInfo).start();
	}

	private String buildOrderInfo(String subject, String body, String price, String orderId) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=" + "\"" + partnerId + "\"");
		sb.append("&seller_id=" + "\"" + sellerId + "\"");
		sb.append("&out_trade_no=" + "\"" + orderId + "\"");
		sb.append("&subject=" + "\"" + subject + "\"");
		sb.append("&body=" + "\"" + body + "\"");
		sb.append("&total_fee=" + "\"" + price + "\"");
		sb.append("&notify_url=" + "\"" + getNotifyUrl() + "\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 获得支付结果通知的url
	 * @return
	 */
	private String getNotifyUrl() {
		Map<String, String> map = new ArrayMap<>();
		ApiUrls.putCommonParams(map, "alipayNotifyUrl");
		StringBuffer sb = new StringBuffer();
		// Each common parameter becomes key=value& in the map's iteration order, so the query ends
		// with a trailing '&', e.g. base?a=1&b=2&.
		for (String key : map.keySet()) {
			sb.append(key).append('=').append(map.get(key)).append('&');
		}
		String notifyUrl = ApiUrls.alipayNotifyUrl+"?"+sb.toString();
		System.out.println("notify url = "+notifyUrl);
		return notifyUrl;
	}

	/**
	 * 签名
	 * @param content
	 * @return
	 */
	private String sign(String content) {
		return RsaSigner.sign(content, privateKey);
	}

	/**
	 * 获得签名方式
	 * @return
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	@SuppressLint("HandlerLeak")
	class PayHandler extends Handler {
		public PayHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (callback != null) {
					boolean success = (Boolean) msg.obj;
					callback.onResult(success);
				}
				break;
			case 2: {
				String rawResult = (String) msg.obj;
				AlipayResult result = new AlipayResult(rawResult);
				String resultStatus = result.getResultStatus();
				// TextUtils.equals accepts a null status, which falls through to code 2.
				if (TextUtils.equals(resultStatus, "9000")) {
					System.out.println("支付成功");
					notifyStatus(0);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					System.out.println("支付结果确认中");
					notifyStatus(1);
				} else {
					System.out.println("支付失败");
					notifyStatus(2);
				}
			}
				break;
			default:
				break;
			}
		}

		private void notifyStatus(int code) {
			if (callback != null) {
				callback.onStatus(code);
			}
		}
	}
}
