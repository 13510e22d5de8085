/*
 * Shows the third-party login choices as an overlay. In initData the whole content fades in while
 * the bottom panel slides up, each over 300 ms. A tap on vw_other, or a call to canGoBack, runs
 * isSinglePage, which plays the reverse animations. When they end, onAnimationEnd closes the
 * activity with no window transition. Each click goes to the parent class's handler first.
 */
package com.belrefen.account.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.ixberix.tiku.kjcy.R;

public class OtherLoginPopup extends ThirdPartyLoginFragment implements Animation.AnimationListener {
	private View bottomLayout;
	
	@Override
	public boolean canGoBack() {
		// This starts the exit animations; the activity closes later, when they end, not here.
		isSinglePage();
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ac_fm_pop_other_login;
	}

	@Override
	public void initData() {
		super.initData();
		contentView.findViewById(R.id.vw_other).setOnClickListener(this);
		bottomLayout = contentView.findViewById(R.id.ll_bottom);
		
		animateAlpha(true);
		animateSlide(true);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.vw_other:
			isSinglePage();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isSinglePage() {
		animateAlpha(false);
		animateSlide(false);
		return true;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Passing 0, 0 suppresses the window's exit transition, because the popup has already
		// animated itself out.
		activity.overridePendingTransition(0, 0);
		finishActivity();
	}

	private void animateAlpha(boolean show) {
		Animation an;
		if (show) {
			contentView.setVisibility(View.VISIBLE);
			an = new AlphaAnimation(0, 1);
		} else {
			contentView.setVisibility(View.GONE);
			an = new AlphaAnimation(1, 0);
			an.setAnimationListener(this);
		}
        an.setDuration(300); 
        // A factor of 2 makes the ease-out stronger than the default factor of 1.
        an.setInterpolator(new DecelerateInterpolator(2)); 
        contentView.startAnimation(an); 
	}

	private void animateSlide(boolean show) {
		TranslateAnimation an;
		if (show) {
			bottomLayout.setVisibility(View.VISIBLE);
			// RELATIVE_TO_SELF values are fractions of the panel's own size. Here y goes from 1 to
			// 0, so the panel starts one full height below and rises into place.
			an = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			bottomLayout.setVisibility(View.GONE);
			an = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			an.setAnimationListener(this);
		}
        an.setDuration(300);
        an.setInterpolator(new DecelerateInterpolator(2));
        bottomLayout.startAnimation(an);
	}
}
