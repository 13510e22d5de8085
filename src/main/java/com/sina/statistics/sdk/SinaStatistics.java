/*
 * Entry point for the host app. Each public method builds one event of its kind and hands it to a
 * new WriteToDBTask, which stores the event and then starts the upload service. Nothing is sent
 * from here, and each call returns before the write finishes.
 */
package com.sina.statistics.sdk;

import android.content.Context;

import com.sina.statistics.sdk.event.BaseEvent;
import com.sina.statistics.sdk.event.PayEvent;
import com.sina.statistics.sdk.event.RegisterEvent;
import com.sina.statistics.sdk.event.StartEvent;

public class SinaStatistics {

	// 建立单例模式
	private static SinaStatistics mSendDataManager = null;
	private SinaStatistics() {
	}

	public static SinaStatistics getInstance() {
		if (mSendDataManager == null) {
			mSendDataManager = new SinaStatistics();
		}
		return mSendDataManager;
	}

	/**
	 * 应用启动事件
	 */
	public void onApplicationStart(Context context) {
		BaseEvent baseEvent = new StartEvent(context);
		WriteToDBTask writeToDBTask = new WriteToDBTask();
		writeToDBTask.setContext(context);
		writeToDBTask.execute(baseEvent);
	}

	/**
	 * 注册事件
	 */
	public void onRegister(Context context) {
		BaseEvent baseEvent = new RegisterEvent(context);
		WriteToDBTask writeToDBTask = new WriteToDBTask();
		writeToDBTask.setContext(context);
		writeToDBTask.execute(baseEvent);
	}

	/**
	 * 支付事件
	 */
	public void onPay(Context context, String orderId, String payAmount) {
		// orderId and payAmount go into the stored payload as order_id and order_price.
		BaseEvent baseEvent = new PayEvent(context, orderId, payAmount);
		WriteToDBTask writeToDBTask = new WriteToDBTask();
		writeToDBTask.setContext(context);
		writeToDBTask.execute(baseEvent);
	}
}
