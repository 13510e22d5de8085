package com.belrefen.c.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: 从 PayTask.pay 返回的原始字符串
 * resultStatus={9000};memo={...};result={...} 中取出 resultStatus
 */
class AlipayResult {

	private String resultStatus;

	AlipayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String prefix = "resultStatus={";
		for (String resultParam : rawResult.split(";")) {
			int end = resultParam.lastIndexOf("}");
			if (resultParam.startsWith(prefix) && end >= prefix.length()) {
				resultStatus = resultParam.substring(prefix.length(), end);
			}
		}
	}

	String getResultStatus() {
		return resultStatus;
	}
}
