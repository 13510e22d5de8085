/*
 * Presents the other login options as a panel that slides up from the bottom over a fading
 * background, reusing the click handling of AbsOtherLoginFragment. Opening and closing each run a
 * 300 ms alpha animation on the root and a translate animation on the bottom group. Only the
 * closing animations have this fragment as their listener, so the fragment finishes when they end.
 * Tapping the outside view or pressing back starts the closing animations.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.ixberix.tiku.kjcy.R;

public class OtherLoginFragment extends AbsOtherLoginFragment implements
		Animation.AnimationListener {

	private View bottomGp;

	@Override
	protected int getBody() {
		return R.layout.ac_fm_pop_other_login;
	}

	@Override
	public void onInit() {
		super.onInit();
		root.findViewById(R.id.vw_other).setOnClickListener(this);
		bottomGp = root.findViewById(R.id.ll_bottom);
		// Both animations start together with the same duration and interpolator, so the fade and
		// the slide stay in step.
		startAlphaAnim(true);
		startTranslateAnim(true);
	}

	@Override
	public void onClick(View aView) {
		super.onClick(aView);
		switch (aView.getId()) {
		case R.id.vw_other:
			needStartCloseAnim();
		default:
			break;
		}
	}

	@Override
	protected boolean needStartCloseAnim() {
		startAlphaAnim(false);
		startTranslateAnim(false);
		// Returns true in every case; the close itself is completed later by onAnimationEnd.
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
		// Passing 0, 0 suppresses the activity transition, so only this fragment's own animation
		// is seen.
		mActivity.overridePendingTransition(0, 0);
		finish();
	}

	private void startAlphaAnim(boolean aPlay) {
		AlphaAnimation anim;
		if (aPlay) {
			root.setVisibility(View.VISIBLE);
			anim = new AlphaAnimation(0, 1.0f);
		} else {
			root.setVisibility(View.GONE);
			anim = new AlphaAnimation(1.0f, 0f);
			anim.setAnimationListener(this);
		}
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator(2.0F));
		root.startAnimation(anim);
	}

	private void startTranslateAnim(boolean aPlay) {
		TranslateAnimation anim;
		if (aPlay) {
			bottomGp.setVisibility(View.VISIBLE);
			// Y moves from one full panel height below its place (1.0 relative to self) up to 0;
			// the closing animation reverses this.
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1.0f, Animation.RELATIVE_TO_SELF, 0);
		} else {
			bottomGp.setVisibility(View.GONE);
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1.0f);
			anim.setAnimationListener(this);
		}
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator(2.0F));
		bottomGp.startAnimation(anim);
	}

	@Override
	public boolean canBack() {
		needStartCloseAnim();
		// Returning false stops the default back handling, so the animated close runs in its
		// place.
		return false;
	}

}
