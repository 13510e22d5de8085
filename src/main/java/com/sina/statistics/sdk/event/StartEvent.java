/*
 * Application start event with code START_EVENT and no order id or amount.
 */
package com.sina.statistics.sdk.event;

import android.content.Context;

import com.sina.statistics.sdk.Constants;

/**
 * 应用启动事件类
 * 
 * */
public class StartEvent extends BaseEvent {
	public StartEvent(Context context) {
		super(context, Constants.START_EVENT,null,null);
	}

}
