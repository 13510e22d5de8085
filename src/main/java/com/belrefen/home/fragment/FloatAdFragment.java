/*
 * Shows a floating ad whose data arrives through the static adInfo field, which must be set before
 * the fragment starts and is cleared in onRelease. initViews loads the ad image with rounded
 * corners and starts a one-second bounce animation. On each frame, onAnimationUpdate moves the ad
 * layout down by setting its top margin and stretches the line view to the same height, so the
 * line spans the gap above the ad.
 */
package com.belrefen.home.fragment;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.model.FloatAdInfo;
import com.belrefen.lib.image.RoundedCornersTransform;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;

/**
 * @des 首页悬浮广告
 */
public class FloatAdFragment extends BaseFragment implements
        ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    public static FloatAdInfo adInfo;

    private View adContainer;
    private View adLayout;
    private View adLine;
    private ImageView adImage;

    @Override
    public void initViews() {
        // With no ad data there is nothing to show, so the fragment closes at once and skips all
        // view setup.
        if (null == adInfo) {
            finish();
            return;
        }
        adContainer = rootView.findViewById(R.id.ad_container);
        adContainer.setOnClickListener(this);
        adLine = rootView.findViewById(R.id.ad_line);
        adLayout = rootView.findViewById(R.id.ad_layout);
        adImage = (ImageView) rootView.findViewById(R.id.ad_img);
        adImage.setOnClickListener(this);
        rootView.findViewById(R.id.ad_close).setOnClickListener(this);

        Glide.with(this)
                .load(adInfo.getImageUrl())
                .transform(new RoundedCornersTransform(activity, 20))
                .into(adImage);

        Point outSize = CommonUtils.getScreenSize(activity);
        int outHeight = outSize.y;
        int hidHeight = CommonUtils.dpToPx(activity, 296.0F);
        // The drop distance is half the screen height left over after 296dp. For example, a 1920px
        // screen at density 3 gives (1920 - 888) / 2 = 516px.
        int moveHeight = (outHeight - hidHeight) / 2;
        ValueAnimator animator = ValueAnimator.ofInt(0, moveHeight);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(1000L);
        animator.setTarget(adLayout);
        animator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_float_ad;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image opens the ad link and then falls through to finish, so each of the
            // three handled taps closes the ad.
            case R.id.ad_img:
                WebViewActivity.start(adInfo.getLink(), adInfo.getTitle(), activity);
            case R.id.ad_container:
            case R.id.ad_close:
                finish();
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int topMargin = (int) animation.getAnimatedValue();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
        params.topMargin = topMargin;
        adLayout.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) adLine.getLayoutParams();
        params.height = topMargin;
        adLine.setLayoutParams(params);
    }

    @Override
    public void onRelease() {
        adInfo = null;
    }
}
