/*
 * Hosts one order or payment fragment chosen by a short page type; both static starters put the
 * type under the "KEY" extra and launch this activity.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.order.pay.MyOrderFragment;
import com.belrefen.order.pay.OrderDetailFragment;
import com.belrefen.order.pay.PayConfirmFragment;
import com.belrefen.order.pay.PayWebFragment;

public class OrderActivity extends AbsFragmentActivity {
	
	/**
	 * Types 1, 3, 5 and 7 map to fragments; any other value returns null. Type 1 first sets the
	 * window to resize when the soft keyboard opens, so the layout shrinks rather than being
	 * covered.
	 */
	@Override
	protected Fragment createFragment(short pageType) {
		BaseFragment curFragment = null;
		switch (pageType) {
		case 1:
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			curFragment = new PayConfirmFragment();
			break;
		case 3:
			curFragment = new MyOrderFragment();
		    break;
		case 5:
			curFragment = new PayWebFragment();
			break;
		case 7:
			curFragment = new OrderDetailFragment();
		    break;
		}

		return curFragment;
	}
	
	/**
	 * 启动该Activity
	 */
	public static final void start(Activity activity, short pageType) {
		startWithIntent(activity, new Intent(), pageType);
	}
	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException; a
	 * caller may pass a prepared intent with its own extras, and its target class is set to this
	 * activity.
	 */
	public static final void startWithIntent(Context context, Intent intent, short pageType) {
		Activity activity = (Activity) context;
		intent.putExtra("KEY", pageType);
		intent.setClass(activity, OrderActivity.class);
		activity.startActivity(intent);
	}
}
