/*
 * Opens a one-fragment screen whose fragment is chosen by a short page type; start puts that type
 * under the "KEY" extra and launches this activity.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.option.coupon.CouponListFragment;

/**
 *	选项卡
 */
public class OptionActivity extends AbsFragmentActivity {

	/**
	 * Only page type 77 yields a CouponListFragment; any other value returns null.
	 */
	@Override
	protected Fragment createFragment(short pageType) {
		CouponListFragment curFragment = null;
		switch (pageType) {
		case 77:
		    curFragment = new CouponListFragment();
			break;
		}

		return curFragment;
	}
	
	/**
	 * 启动该Activity
	 */
	public static final void start(Activity activity, short pageType) {
		Intent intent = new Intent();
		intent.putExtra("KEY", pageType);
		intent.setClass(activity, OptionActivity.class);
		activity.startActivity(intent);
	}

}
