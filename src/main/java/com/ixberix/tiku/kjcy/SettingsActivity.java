/*
 * Opens a settings screen whose fragment is picked by a short page type passed under the "KEY"
 * extra.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.setting.fragment.FeedbackFragment;
import com.belrefen.setting.fragment.SettingFragment;

/**
 * 应用的基础设置
 */
public class SettingsActivity extends AbsFragmentActivity {

	/**
	 * Type 1 yields the settings page and type 2 the feedback page; any other value returns null.
	 */
	@Override
	protected Fragment createFragment(short pageType) {
		TitleBarFragment fragment = null;
		switch (pageType) {
		case 1:
			fragment = new SettingFragment();
			break;
		case 2:
			fragment = new FeedbackFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 启动该Activity
	 */
	public static void start(Activity activity, short pageType) {
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra("KEY", pageType);
		activity.startActivity(intent);
	}

}
