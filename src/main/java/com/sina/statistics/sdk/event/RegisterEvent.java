/*
 * Registration event with code REGISTER_EVENT and no order data.
 */
package com.sina.statistics.sdk.event;

import android.content.Context;

import com.sina.statistics.sdk.Constants;

public class RegisterEvent extends BaseEvent{

	public RegisterEvent(Context context) {
		super(context,Constants.REGISTER_EVENT,null,null);
	}

}
