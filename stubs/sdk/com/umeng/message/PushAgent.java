/*
 * Stand-in for the Umeng push SDK (push): no push server. Keeps the enabled switch, the
 * registration id (see UmengRegistrar) and the click handler the app sets. deliverMessage(UMessage)
 * plays the part of a clicked notification: while push is enabled it hands the message to that
 * handler (tests use it to deliver a push).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private Context context;
	private boolean enabled;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null) {
			instance = new PushAgent(app != null ? app : context);
		} else {
			// the newest application context (a new one per test run)
			instance.context = app != null ? app : context;
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public String getRegistrationId() {
		return UmengRegistrar.getRegistrationId(context);
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/**
	 * A clicked notification: hands msg to the click handler. Returns false (nothing done) while
	 * push is disabled or no handler is set.
	 */
	public boolean deliverMessage(UMessage msg) {
		UmengNotificationClickHandler handler = clickHandler;
		if (!enabled || handler == null) {
			return false;
		}
		handler.handleMessage(context, msg);
		return true;
	}
}
