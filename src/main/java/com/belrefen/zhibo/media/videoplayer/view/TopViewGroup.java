/*
 * Top bar of the player controls, holding the back, menu, help and download buttons and the video
 * title. Views are found once, on the first layout pass. The back button sends EVENT_BACK, and the
 * menu button sends the menu event and then cancels and restarts the auto-hide, all through the
 * event listener that PlayerViewGroup sets. Showing and hiding slide the bar vertically by its own
 * height.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.R;

public final class TopViewGroup extends ControlGroup {
	public ImageView backButton;
	public TextView videoNameText;
	private ImageView menuButton;
	private ImageView faqButton;
	/** 下载按钮 */
	public ImageView downloadButton;
	private TranslateAnimation slideOut;
	private TranslateAnimation slideIn;
	private TopViewGroup topBar;

	public TopViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// backButton is the run-once flag. Each button lookup is null-checked so a layout without
		// that button still works, and the download button is always hidden.
		if (backButton == null) {
			backButton = (ImageView) findViewById(R.id.img_title_back);
			if (null != backButton)
				backButton.setOnClickListener(this);
			videoNameText = (TextView) findViewById(R.id.tv_video_name);
			menuButton = (ImageView) findViewById(R.id.iv_media_top_menu);
			if (null != menuButton) {
				menuButton.setOnClickListener(this);
			}
			faqButton = (ImageView) findViewById(R.id.ic_media_top_faq);
			if (null != faqButton) {
				faqButton.setOnClickListener(this);
			}

			downloadButton = (ImageView) findViewById(R.id.img_download);
			if (null != downloadButton) {
				downloadButton.setVisibility(View.GONE);
				downloadButton.setOnClickListener(this);
			}

			// The animations move the view found under R.id.topViewGroup, the same id
			// PlayerViewGroup uses to find this group.
			topBar = (TopViewGroup) findViewById(R.id.topViewGroup);
			initSlideAnimations();
			setTopBarVisibility(VISIBLE);
		}
	}

	public final void setVideoName(String videoName) {
		// A null name becomes empty text; videoNameText is only set after the first layout pass.
		videoName = videoName == null ? "" : videoName;
		videoNameText.setText(videoName);
	}

	private void initSlideAnimations() {
		Point size = getViewSize(topBar);

		// The offsets are negative multiples of the bar's height, so it leaves and returns through
		// the top edge.
		slideOut = new TranslateAnimation(0, 0, 0, -size.y);
		slideOut.setDuration(PlayerViewGroup.ANIMATION_DURATION_MS);
		slideIn = new TranslateAnimation(0, 0, -size.y, 0);
		slideIn.setDuration(PlayerViewGroup.ANIMATION_DURATION_MS);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_title_back) {
			eventListener.dispatchEvent(PlayerViewGroup.EVENT_BACK);
		} else if (v.getId() == R.id.iv_media_top_menu) {
			eventListener.dispatchEvent(PlayerViewGroup.EVENT_MENU);
			eventListener.dispatchEvent(PlayerViewGroup.EVENT_PLAY_PAUSE);
			eventListener.dispatchEvent(PlayerViewGroup.EVENT_RESET_HIDE_TIMER);
		}
	}

	@Override
	public void dispatchEvent(short event, Object... param) {

	}

	/**
	 * The slide starts before the visibility change, INVISIBLE and GONE share the slide-out, and
	 * other values are applied without animation.
	 */
	public void setTopBarVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			topBar.startAnimation(slideIn);
			break;
		case View.INVISIBLE:
			topBar.startAnimation(slideOut);
			break;
		case View.GONE:
			topBar.startAnimation(slideOut);
			break;
		}
		topBar.setVisibility(visibility);
	}

}
