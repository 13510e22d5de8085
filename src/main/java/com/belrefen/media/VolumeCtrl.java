/*
 * Keeps a vertical seek bar and a mute icon in step with the music stream volume of an
 * AudioManager. initAudio must run first: it finds the views, fits the bar to the stream, builds
 * the slide animations and registers a VolumeReceiver that unregReceiver removes. Bar changes set
 * the stream volume, swap the icon and pass code 900 to the listener from setUIListener.
 */
package com.belrefen.media;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.view.VerticalSeekBar;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.R;

/**
 * @description 播放器音量控制器
 * 
 */
public class VolumeCtrl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		IUIEventListener {

	private Context context;
	private View rlVolumeViews;
	private AudioManager audioManager;
	/**
	 * Non-null only between registration and unregReceiver, which blocks a second registration.
	 */
	private VolumeReceiver mVolumeReceiver;
	private VerticalSeekBar sbarVolume;
	private ImageView imgVolume;
	private TranslateAnimation volumeGoneAnim;
	private TranslateAnimation volumeVsbAnim;
	private int maxVolume;
	private IUIEventListener lis;

	/**
	 * @param anchor
	 *            anchor views
	 * @param manager
	 *            audio manager
	 */
	public void initAudio(View anchor, AudioManager manager) {
		context = anchor.getContext();
		audioManager = manager;
		rlVolumeViews = anchor.findViewById(R.id.rl_volume_views);
		sbarVolume = (VerticalSeekBar) anchor.findViewById(R.id.sbar_volume);
		sbarVolume.setOnSeekBarChangeListener(this);
		imgVolume = (ImageView) anchor.findViewById(R.id.img_volume);
		imgVolume.setOnClickListener(this);

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The maximum is set first because SeekBar clamps progress to its current maximum; with
		// the listener already attached, a changed progress here runs onProgressChanged and sets
		// the icon.
		setVolumeMax(maxVolume);
		setProgress(volume);

		// set animation
		Point p = getViewSize(rlVolumeViews);
		// Hiding slides from 0 to minus the panel's natural width, showing slides back to 0, each
		// over 400 ms.
		volumeGoneAnim = new TranslateAnimation(0, -p.x, 0, 0);
		volumeVsbAnim = new TranslateAnimation(-p.x, 0, 0, 0);
		volumeGoneAnim.setDuration(400L);
		volumeVsbAnim.setDuration(400L);

		initVolumeReceiver();
	}

	public void initVolumeReceiver() {
		if (mVolumeReceiver == null) {
			mVolumeReceiver = new VolumeReceiver(this);
			if (null != context) {
				context.registerReceiver(mVolumeReceiver,
						mVolumeReceiver.getFilter());
			}
		}
	}

	/**
	 * 注销音量广播接收器
	 */
	public final void unregReceiver() {
		if (mVolumeReceiver != null && null != context) {
			context.unregisterReceiver(mVolumeReceiver);
			mVolumeReceiver = null;
		}
	}

	/**
	 * @param max
	 *            volume max value
	 */
	private final void setVolumeMax(int max) {
		sbarVolume.setMax(max);
	}

	private final void setProgress(int volume) {
		sbarVolume.setProgress(volume);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// fromUser is not checked, so setProgress from onClick and update also sets the stream
		// volume here; flag 0 shows no system volume UI.
		if (seekBar != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					seekBar.getProgress(), 0);

			if (progress == 0) {
				imgVolume.setImageResource(R.drawable.media_ic_volume_not);
			} else {
				imgVolume.setImageResource(R.drawable.media_ic_volume);
			}

			if (null != lis) {
				lis.update((short) 900);
			}

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts only on a change of state, so a repeated call with the same state starts no animation.
	 */
	public void showHideView(boolean isShow) {
		if (isShow && null != rlVolumeViews) {
			if (rlVolumeViews.getVisibility() != View.VISIBLE) {
				rlVolumeViews.setVisibility(View.VISIBLE);
				rlVolumeViews.startAnimation(volumeVsbAnim);
			}
		} else {
			if (rlVolumeViews.getVisibility() == View.VISIBLE) {
				rlVolumeViews.setVisibility(View.GONE);
				rlVolumeViews.startAnimation(volumeGoneAnim);
			}
		}
	}

	/**
	 * UNSPECIFIED specs give the view's wanted size without needing a layout pass.
	 */
	protected Point getViewSize(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		// 测量后得到的宽高
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		Point p = new Point(width, height);
		return p;
	}

	public void setUIListener(IUIEventListener lis) {
		this.lis = lis;
	}

	@Override
	public void onClick(View v) {

		final int id = v.getId();
		if (id == R.id.img_volume) {
			// From 0 the bar goes to half the stream maximum by integer division (15 gives 7),
			// otherwise to 0; onProgressChanged then sets the stream.
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume == 0) {
				setProgress(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
				imgVolume.setImageResource(R.drawable.media_ic_volume);
			} else {
				setProgress(0);
				imgVolume.setImageResource(R.drawable.media_ic_volume_not);
			}
		}
	}

	@Override
	public void update(short code, Object... obj) {
		// Only code 16 is handled, re-reading the stream volume into the bar.
		switch (code) {
		// 音量键的调节
		case 16: {
			final int volume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			setProgress(volume);
			break;
		}
		}
	}
}
