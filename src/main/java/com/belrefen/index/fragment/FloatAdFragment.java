/*
 * Full-screen floating ad that loads the banner picture with rounded corners and drops its card
 * from the top with a one-second bounce. The animated value drives both the card's top margin and
 * the height of a line above it, so the line stretches to meet the card as it falls. Tapping the
 * picture acts on the banner type before closing; tapping the container or the close button only
 * closes.
 */
package com.belrefen.index.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.RoundCornerTransform;
import com.belrefen.home.model.Banner;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;

/**
 * Shows the static adData banner as a floating ad that drops in with a bounce. adData must be set
 * before opening and is cleared in onRelease.
 */
public class FloatAdFragment extends BaseFragment implements
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
	private View containerView;
	private View lineView;
	private View layoutView;
	private ImageView adImage;
	public static Banner adData;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_float_ad;
	}

	@Override
	public void initData() {
		// Without banner data nothing is built and the screen closes at once.
		if (adData == null) {
			finishActivity();
			return;
		}
		containerView = contentView.findViewById(R.id.ad_container);
		containerView.setOnClickListener(this);
		lineView = contentView.findViewById(R.id.ad_line);
		layoutView = contentView.findViewById(R.id.ad_layout);
		adImage = (ImageView) contentView.findViewById(R.id.ad_img);
		adImage.setOnClickListener(this);
		contentView.findViewById(R.id.ad_close).setOnClickListener(this);

		Glide
				.with(this)
				.load(adData.getPicUrl())
				.transform(new RoundCornerTransform(activity, 20))
				.into(adImage);

		// The final top margin is half of the screen height minus 296dp: on a 1920px screen at 3x
		// density, (1920 - 888) / 2 = 516px.
		ValueAnimator animator = ValueAnimator.ofInt(0,
				(CommonUtils.getScreenSize(activity).y - CommonUtils.dp2px(
						activity, 296.0F)) / 2);
		animator.setInterpolator(new BounceInterpolator());
		animator.addUpdateListener(this);
		animator.setDuration(1000L);
		animator.setTarget(layoutView);
		animator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_container:
		case R.id.ad_close:
			finishActivity();
			break;
		case R.id.ad_img:
			// Type 1 opens chat only when the banner has a non-empty URL, and type 2 opens
			// OrderActivity with 3. The screen closes after every tap on the picture.
			if(adData.getType() == 1 && !TextUtils.isEmpty(adData.getUrl())){
				CommonUtils.openQQChat((Context) activity);
				AnalyticsUtils.recordEvent(activity,"Zixun");
			}else if(adData.getType() == 2){
				OrderActivity.start(activity, (short) 3);
			}
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator arg0) {
		// Using one value for the card margin and the line height keeps the line ending at the
		// card's top edge.
		int v = (Integer) arg0.getAnimatedValue();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
		lp.topMargin = v;
		layoutView.setLayoutParams(lp);

		lp = (FrameLayout.LayoutParams) lineView.getLayoutParams();
		lp.height = v;
		lineView.setLayoutParams(lp);
	}
	
	@Override
	public void onRelease() {
		adData = null;
	}
}
