/*
 * Middle layer of the player controls: a vertical volume slider panel on the left and a row of
 * rewind, play/pause, fast-forward and volume buttons. It looks up its child views once, on the
 * first layout pass. After that, clicks and slider moves go out as action codes to the view
 * listener and as auto-hide events to the event listener, both set by the parent. Showing slides
 * the volume panel in from the left and fades in the button row, and hiding reverses both.
 * setVolumeMax and setVolumeProgress need that first layout to have run, because the slider field
 * stays null until then.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.zhibo.R;

public class CenterViewGroup extends ControlGroup implements SeekBar.OnSeekBarChangeListener {

    private View volumeViews;// 左边的音量布局
    private VerticalSeekBar volumeSeekBar;// 音量的滑动条
    /** 中间播放暂停按钮 */
    private ImageView playPauseButton;

    /** 中间快退按钮 */
    private ImageView fallButton;
    /** 中间快进按钮 */
    private ImageView fastButton;
    /** 中间中间音量按钮 */
    private ImageView volumeButton;

    private View playUtils;// 中间的布局
    private Context context;

    public CenterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The null check on the slider makes these lookups and listener hookups run only on the
        // first layout pass; later layouts skip them.
        if (volumeSeekBar == null) {

            volumeViews = findViewById(R.id.rl_volume_views);// 左边的音量布局
            volumeSeekBar = (VerticalSeekBar) findViewById(R.id.sbar_volume);// 音量的滑动条
            volumeSeekBar.setOnSeekBarChangeListener(this);
            fallButton = (ImageView) findViewById(R.id.img_video_fall);
            fallButton.setOnClickListener(this);

            playPauseButton = (ImageView) findViewById(R.id.img_start_or_pause);
            playPauseButton.setOnClickListener(this);

            fastButton = (ImageView) findViewById(R.id.img_video_fast);
            fastButton.setOnClickListener(this);
            // 音量按钮
            volumeButton = (ImageView) findViewById(R.id.img_volume);
            volumeButton.setOnClickListener(this);

            playUtils = findViewById(R.id.ll_play_utils);

            // Animations are built only after the views are found, because their offsets come from
            // the volume panel's measured size.
            initAnimations();

            setControlsVisibility(VISIBLE);
        }
    }

    private TranslateAnimation slideOutLeft;
    private TranslateAnimation slideInLeft;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;
    private TranslateAnimation slideUp;
    private TranslateAnimation slideDown;

    private void initAnimations() {
        // The horizontal slide distance is the x of the size getViewSize returns for the volume
        // panel, so the panel moves that far off the left edge.
        Point playUtilsSize = getViewSize(volumeViews);

        slideOutLeft = new TranslateAnimation(0, -playUtilsSize.x, 0, 0);

        slideInLeft = new TranslateAnimation(-playUtilsSize.x, 0, 0, 0);

        slideOutLeft.setDuration(PlayerViewGroup.ANIMATION_DURATION_MS);

        slideInLeft.setDuration(PlayerViewGroup.ANIMATION_DURATION_MS);

        fadeIn = new AlphaAnimation(0, 1);

        fadeIn.setDuration(200);

        fadeOut = new AlphaAnimation(1, 0);

        fadeOut.setDuration(200);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // The vertical slides travel the density-scaled screen height less two bar heights. For
        // example, 1000 px height, density 2 and a 50 px margin give a 1900 px move upward.
        float height = metrics.heightPixels * metrics.density;

        float margin = getResources().getDimension(
                R.dimen.media_top_bottom_height);
        slideUp = new TranslateAnimation(0, 0, 0, -(height - 2 * margin));

        slideDown = new TranslateAnimation(0, 0, -(height - 2 * margin), 0);

        slideUp.setDuration(200);

        slideDown.setDuration(200);
    }

    public final void setVolumeMax(int volume) {
        volumeSeekBar.setMax(volume);
    }

    public final void setVolumeProgress(int volume) {
        volumeSeekBar.setProgress(volume);
    }

    @Override
    public void dispatchEvent(short event, Object... param) {

    }

    @Override
    public void onClick(View v) {
        // Every click first cancels the pending auto-hide and then restarts it, so the controls
        // stay up for a full delay after the tap. The view id then picks which action code goes to
        // the view listener.
        eventListener.dispatchEvent(PlayerViewGroup.EVENT_PLAY_PAUSE);
        eventListener.dispatchEvent(PlayerViewGroup.EVENT_RESET_HIDE_TIMER);
        if (v.getId() == R.id.img_video_fall) {
            listener.onViewAction(v, PlayerViewGroup.ACTION_FAST_REWIND);
        } else if (v.getId() == R.id.img_video_fast) {
            listener.onViewAction(v, PlayerViewGroup.ACTION_FAST_FORWARD);
        } else if (v.getId() == R.id.img_start_or_pause) {
            listener.onViewAction(v, PlayerViewGroup.ACTION_PLAY_PAUSE);
        } else if (v.getId() == R.id.img_volume) {
            listener.onViewAction(v, PlayerViewGroup.ACTION_VOLUME);
        }
    }

    /**
     * The animation starts before the visibility change. INVISIBLE and GONE play the same exit
     * animations and differ only in whether the views keep their layout space, and any other value
     * is applied without animation.
     */
    public void setControlsVisibility(int visibility) {
        switch (visibility) {
        case View.VISIBLE:
            volumeViews.startAnimation(slideInLeft);
            playUtils.startAnimation(fadeIn);
            break;
        case View.INVISIBLE:
            volumeViews.startAnimation(slideOutLeft);
            playUtils.startAnimation(fadeOut);
            break;
        case View.GONE:
            volumeViews.startAnimation(slideOutLeft);
            playUtils.startAnimation(fadeOut);
            break;
        }
        volumeViews.setVisibility(visibility);
        playUtils.setVisibility(visibility);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only the fact that the slider moved is reported; the parent reads the slider's progress
        // itself to set the stream volume.
        if (null != listener) {
            listener.onViewAction(seekBar, PlayerViewGroup.ACTION_SEEK_VOLUME);
        }
        seekBar.setProgress(progress);

        // Like a click, each slider change cancels and restarts the auto-hide delay.
        eventListener.dispatchEvent(PlayerViewGroup.EVENT_PLAY_PAUSE);

        eventListener.dispatchEvent(PlayerViewGroup.EVENT_RESET_HIDE_TIMER);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
