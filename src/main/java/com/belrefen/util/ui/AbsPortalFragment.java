/*
 * Base for top-level portal fragments. onInit adds a right-aligned consult button to the title bar
 * and colors the bar. Clicking the button makes the last main activity record its origin and jump
 * to fragment 2. onResume reaches the toResume hook only when an activity is attached and
 * setShown(true) was called, and not while the background manager needs its update dialog, which
 * is shown instead.
 */
package com.belrefen.util.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.BackgroundManager;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

/**所有入口页面*/
public abstract class AbsPortalFragment extends AbsTitledFragment implements OnClickListener {

	/**
	 * Set only through setShown and false until then, so onResume skips toResume.
	 */
	private boolean isShown;

	@Override
	public void onInit() {
		super.onInit();
		Resources res = getResources();

		TextView btnright = new TextView(getActivity());
		btnright.setId(R.id.gen_btn_topright);
		btnright.setBackgroundResource(com.belrefen.tiku.R.drawable.gen_bg);
		btnright.setTextSize(11);
		btnright.setGravity(Gravity.CENTER);
		int paddinghor = res.getDimensionPixelSize(com.belrefen.tiku.R.dimen.gen_title_txtpadding);
		// Top padding is 10dp in pixels, for example 20px at density 2, and bottom padding is
		// zero.
		btnright.setPadding(paddinghor, (int) (10 * getResources().getDisplayMetrics().density), paddinghor, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(btnright, params);
		btnright.setOnClickListener(this);
		Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_right_zixun);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		btnright.setCompoundDrawables(null, mDrawable, null, null); // 设置顶部图标
		btnright.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
		btnright.setText(R.string.option_zixun);
		titleBar.setBackgroundColor(getResources().getColor(com.belrefen.tiku.R.color.app_main_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gen_btn_topright:// 右边按钮(咨询等)
				// When lastMain is null the click does nothing.
				if(MainActivity.lastMain != null){
					MainActivity.lastMain.recordFrom();
					MainActivity.lastMain.jumpFragment(2, false);
				}
				break;

		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (mActivity == null || !this.isShown) {
			return;
		}
		// The update dialog takes priority, so toResume is not called on a resume that shows it.
		if (BackgroundManager.getInstance().isNeedDialog) {
			BackgroundManager.getInstance().showUpdateDialog(mActivity);
		} else {
			this.toResume();
		}
	}

	public void toResume() {
	}
	
	public void toHide() {
	}
	
	public void updateView() {
	}
	
	public final void setShown(boolean isShown) {
		this.isShown = isShown;
	}
	
}
