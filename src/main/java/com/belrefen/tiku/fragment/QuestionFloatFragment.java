/*
 * Shows an overlay on the question screen, picked by the static state: a guide view for a
 * first-time user, or a right or wrong result image. initData reads state only once, so callers
 * must set it before this fragment initializes. For a result, each onResume plays a 700 ms
 * animation whose frames set the image alpha through AlphaUpdateListener. Tapping the guide stores
 * that the first question is done and closes the activity.
 */
package com.belrefen.tiku.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.tiku.R;

public class QuestionFloatFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Returns true until the guide has been tapped, because the stored default is true.
	 */
	public final static boolean isFirstQuestion(final Context context) {
		return PrefUtils.getBoolean2(context, "first_do_question", true);
	}

	// 1 引导, 2 答对, 4 答错
	public static int state = 1;
	private View guideView;
	ImageView resultImage;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_question_float;
	}

	@Override
	public void initData() {
		guideView = contentView.findViewById(R.id.tk_question_guide);
		guideView.setOnClickListener(this);
		resultImage = (ImageView) contentView.findViewById(R.id.tk_result_img);
		// Any state other than 1, 2 or 4 leaves both views as the layout defines them.
		switch (state) {
		case 1:
			guideView.setVisibility(View.VISIBLE);
			break;
		case 2:
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.tk_tips_result_right);
			break;
		case 4:
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.tk_tips_result_wrong);
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// The animation is started again on every resume while a result is showing.
		if (state == 2 || state == 4) {
			startAnimation();
		}
	}

	private void startAnimation() {
		ValueAnimator animator = ValueAnimator.ofInt(0, 700);
		animator.setDuration(700);
		animator.setRepeatCount(0);
		animator.addUpdateListener(new AlphaUpdateListener(this));
		animator.addListener(new AnimationListener(this));
		animator.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (state) {
		case 1:
			if (id == R.id.tk_question_guide) {
				// Writes false under the key that isFirstQuestion reads, so later calls return
				// false.
				PrefUtils.putBoolean2(activity, "first_do_question", false);
				finishActivity();
			}
			break;
		}
	}

}
