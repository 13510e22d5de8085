/*
 * Plays video full screen through a VideoController built on the layout's video area, in one of
 * two modes read from the short "key" extra. onPause saves and stops playback, and onResume
 * schedules a resume. run performs deferred work flagged by needsResume and needsFullscreenSwitch,
 * so posting this runnable with a delay is how resume and system UI changes get applied. skipPause
 * lets back and control events stop the player themselves so onPause does not stop it again.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.media.VideoController;
import com.belrefen.media.controller.VideoControllerBase;
import com.belrefen.util.ui.listener.CategoryListener;

public final class FullScreenMediaActivity extends Activity implements
		CategoryListener, Runnable {

	private VideoController player;
	private boolean skipPause;
	private short mode;
	private int sdkVersion;
	private View videoArea;
	private boolean hasResumed;
	private boolean needsFullscreenSwitch;
	private boolean needsResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_media_player);
		initPlayer();
	}

	private final void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, which is why setupWindow runs
		// first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initPlayer() {
		Intent intent = getIntent();
		mode = intent.getShortExtra("key", (short) 0);

		videoArea = findViewById(R.id.gp_videoarea);

		// Modes 0 and 1 differ only in the third constructor argument, and other values leave
		// player null.
		switch (mode) {
		case 0:
			player = new VideoController(videoArea, true, true);
			player.setOnCtrlListener(this);
			break;
		case 1:
			player = new VideoController(videoArea, true, false);
			player.setOnCtrlListener(this);
			break;
		default:
			break;
		}
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		// System UI visibility is only set above API level 16.
		if (sdkVersion > 16) {
			videoArea.setSystemUiVisibility(1536);
		}
		needsFullscreenSwitch = true;
		// After 255 ms, run applies the visibility value that setFullscreen(false) selects.
		videoArea.postDelayed(this, 255);// 隐藏状态栏
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isScreenOn = ((PowerManager) getSystemService(POWER_SERVICE))
				.isScreenOn();
		System.err.println("isPause :: " + VideoControllerBase.getPlaybackState().isActive());
		System.err.println("isScreenOn:: " + isScreenOn);
		// With the screen off, no resume is scheduled.
		if (!isScreenOn) {
			return;
		}
		switch (mode) {
		case 1:
			if (player != null) {
				boolean isPause = VideoControllerBase.getPlaybackState().isActive();
				// In mode 1, an inactive playback state means there is nothing to return to, so
				// the activity closes.
				if (isPause) {
					player.setOnCtrlListener(this);
					needsResume = true;
					videoArea.postDelayed(this, 31);
				} else {
					finish();
				}
			}
			break;
		default:
			// hasResumed skips the first onResume after creation, so only a return from a pause
			// schedules resumeFromState.
			if (videoArea != null && hasResumed) {
				needsResume = true;
				videoArea.postDelayed(this, 31);
			}
			hasResumed = true;
			break;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		System.err.println("onPause 1 ::"+skipPause);
		// When back or a control event has already stopped the player, the flag is consumed here
		// instead of stopping twice.
		if (!skipPause) {
			player.saveAndStop();
		} else {
			skipPause = false;
		}
		System.err.println("onPause 2 ::"+VideoControllerBase.getPlaybackState().position);
	}

	@Override
	public final void onBackPressed() {
		skipPause = true;
		player.saveAndStop();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Only mode 0 resets the player before the volume receiver is released.
		if (mode == 0) {
			player.resetPlayer();
		}
		if (player.volumeCtrl != null) {
			player.volumeCtrl.unregisterVolumeReceiver();
			player.volumeCtrl = null;
		}
		super.onDestroy();
	}

	@Override
	public void onViewEvent(View source, int eventId) {
		switch (eventId) {
		case 1:
			skipPause = true;
			player.saveAndStop();
			finish();
			break;
		// Event 12 reapplies the system UI visibility after the same 255 ms delay.
		case 12:
			needsFullscreenSwitch = true;
			videoArea.postDelayed(this, 255);
			break;
		case 13:
		case 14:
			skipPause = true;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		if (needsResume) {
			needsResume = false;
			player.resumeFromState();
		}
		if (needsFullscreenSwitch) {
			needsFullscreenSwitch = false;
			setFullscreen(false);
		}
	}

	public final void setFullscreen(boolean fullscreen) {
		if (sdkVersion > 16) {
			int visibility = fullscreen ? 1536 : 1543;
			System.err.println("switchFullscreen :: " + fullscreen);
			videoArea.setSystemUiVisibility(visibility);
		}
	}

	public final static void start(short mode, Activity act) {
		act.startActivity(new Intent(act, FullScreenMediaActivity.class)
				.putExtra("key", mode));
	}
}
