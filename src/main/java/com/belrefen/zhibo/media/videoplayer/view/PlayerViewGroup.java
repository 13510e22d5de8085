/*
 * Root of the video player screen: it owns a MediaPlayer drawn on a SurfaceView and coordinates
 * the top, center and bottom control groups. On the first layout pass it finds the children,
 * registers itself as their listener and starts async preparation of the VideoInfo URL, so
 * setVideoInfo must be called before that pass. Child groups report through dispatchEvent for
 * auto-hide and back events and through onViewAction for volume, play/pause and seeking. A
 * Runnable posted on this view hides every group after HIDE_DELAY_MS. onPrepared starts playback
 * and schedules a repeating timer task, and completion finishes the hosting Activity.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.util.ui.listener.OnEventListener;
import com.belrefen.util.ui.listener.OnViewListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.media.VolumeReceiver;
import com.belrefen.zhibo.media.videoplayer.TimeFormatter;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class PlayerViewGroup extends ControlGroup implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		OnEventListener, OnViewListener, Runnable {

	private TranslateAnimation slideOutBottom;
	private TranslateAnimation slideInBottom;

	/**
	 * Event codes for dispatchEvent. EVENT_PLAY_PAUSE is handled only by removing the pending
	 * auto-hide callback.
	 */
	public static final short EVENT_MENU = 1;
	/** 取消自动隐藏 */
	public static final short EVENT_PLAY_PAUSE = 2;
	/** 重新开始自动隐藏的延时 */
	public static final short EVENT_RESET_HIDE_TIMER = 3;
	/** 返回键按下 */
	public static final short EVENT_BACK = 4;
	
	
	/**
	 * Action codes for onViewAction, sent along with the triggering view, which the handler casts
	 * to ImageView or SeekBar according to the code.
	 */
	public static final short ACTION_VOLUME = 1;
	public static final short ACTION_PLAY_PAUSE = 2;
	public static final short ACTION_FAST_FORWARD= 3;
	public static final short ACTION_FAST_REWIND = 4;
	public static final short ACTION_SEEK_VOLUME = 5;
	public static final short ACTION_SEEK_PROGRESS = 6;
	
	
	
	
	/**
	 * The controls hide this many milliseconds after the auto-hide delay was last posted.
	 */
	public static final int HIDE_DELAY_MS = 4000;

	public static final int ANIMATION_DURATION_MS = 400;

 
	public static int sPlaybackFlag;

	/** 控制界面中的top部分 */
	private TopViewGroup topViews;
	/** 控制界面中的center部分 */
	public CenterViewGroup centerViews;

	/** 底部控制控件 */
	private RelativeLayout bottomBar;
	
	
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	boolean isLoading = false;

	/**
	 * Set on every progress-slider move but applied only when the drag ends, so the player seeks
	 * once per drag.
	 */
	private int seekTargetPosition = 0;

	/** 声音广播接收 */
	private VolumeReceiver volumeReceiver;
	/** 系统声音控制 */
	private AudioManager audioManager;

	/** 声音的最大值 */
	private int maxVolume;

	boolean isPrepared;

	private TextView loadingText;

	Handler uiHandler;
	/**
	 * A single Timer runs the repeating task scheduled in onPrepared. releasePlayer cancels it,
	 * and a cancelled Timer accepts no new tasks.
	 */
	private Timer timer = new Timer();
	private TimerTask hideTask;

	TextView currentTimeText;
	private TextView totalTimeText;
	SeekBar progressBar;

	private VideoInfo videoInfo;

	long startPosition;
	long pausedPosition;
 

	public PlayerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each instance holds a registered receiver from construction until
		// unregisterVolumeReceiver is called.
		registerVolumeReceiver();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// topViews doubles as the run-once flag. initMediaPlayer must follow its lookup, because
		// preparePlayback writes the title into it, and must precede the surface click hookup,
		// because it assigns surfaceView.
		if (topViews == null) {
			topViews = (TopViewGroup) findViewById(R.id.topViewGroup);
			topViews.setEventListener(this);
			topViews.setViewListener(this);
			initMediaPlayer();
			centerViews = (CenterViewGroup) findViewById(R.id.center_views);
			centerViews.setEventListener(this);
			centerViews.setViewListener(this);
			centerViews.setOnClickListener(this);
			bottomBar = (RelativeLayout) findViewById(R.id.bottom_group);
			
			//把点击事件传播到surfaceView
			surfaceView.setOnClickListener(this);
			
			//加载提示的点击事件响应 但是没有功能
			loadingText = (TextView) findViewById(R.id.tv_loading);
			loadingText.setOnClickListener(this);
			currentTimeText = (TextView) findViewById(R.id.tv_current_time);
			totalTimeText = (TextView) findViewById(R.id.tv_total_time);
			progressBar = (SeekBar) findViewById(R.id.sbar_video);
			progressBar.setOnSeekBarChangeListener(this);
			// These run last: initVolumeControls needs centerViews, and the auto-hide is armed
			// only once every group has been found.
			initBottomAnimations();
			initVolumeControls();
			startAutoHideTimer();
		}
	}

	public final void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	/**
	 * 注册声音广播
	 */
	public void registerVolumeReceiver(){
		// The null check keeps repeated calls from registering a second receiver.
		if (volumeReceiver == null) {
			volumeReceiver = new VolumeReceiver(this);
			context.registerReceiver(volumeReceiver,
					volumeReceiver.createIntentFilter());
		}
	}
	
	
	/**
	 *初始化底部控制条相关 的动画 
	 */
	private void initBottomAnimations() {
		// The slide distance is the bar's height, so the bar moves fully below its resting place
		// and back.
		Point size = getViewSize(bottomBar);
		slideOutBottom = new TranslateAnimation(0, 0, 0, size.y);
		slideOutBottom.setDuration(ANIMATION_DURATION_MS);

		slideInBottom = new TranslateAnimation(0, 0, size.y, 0);
		slideInBottom.setDuration(ANIMATION_DURATION_MS);
	}

	/**
	 *  初始化控制声音相关的
	 */
	private void initVolumeControls() {
		// audioManager acts as a run-once guard. The slider's max and position come from the music
		// stream, so the slider uses the system volume range.
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(
					Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 设置sbar的max
			centerViews.setVolumeMax(maxVolume);
			// 设置系统默认提供的声音调节大小
			centerViews.setVolumeProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

		}
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnPreparedListener(this);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		surfaceHolder = surfaceView.getHolder();

		surfaceHolder.addCallback(this);

		preparePlayback();
	}

	
	/** 暫停時被調用 */
	public final void pausePlayback() {
		// Does nothing once the player has been released or when it is not playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 回复播放的时候的动作
	 */
	public final void resumePlayback() {
		// If preparation already finished, onPrepared is reused to restart playback, the duration
		// label and the timer task; otherwise preparation starts over.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			if (isPrepared) {
				onPrepared(mediaPlayer);
			} else {
				preparePlayback();
			}
		}
	}

	public final void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// After this, mediaPlayer is null, so pausePlayback and resumePlayback do nothing, and the
		// timer is cancelled permanently.
		timer.cancel();
		mediaPlayer = null;
	}

	private final void preparePlayback() {
		try {
			if (loadingText != null)
				loadingText.setVisibility(View.VISIBLE);
			// videoInfo is dereferenced here, so it must be set before the first layout pass calls
			// this method.
			topViews.setVideoName(videoInfo.title+"");
			// isPrepared is cleared first so that resumePlayback re-prepares if it runs before
			// onPrepared fires.
			isPrepared = false;
			startPosition = 0;
			 
			// A null or blank URL skips the player calls entirely and leaves the loading text
			// showing.
			if (videoInfo.getUrl() != null
					&& videoInfo.getUrl().trim().length() > 0) {
				// reset returns the player to idle so that setDataSource is accepted after an
				// earlier prepare. prepareAsync returns at once, and onPrepared follows when the
				// player is ready.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(com.belrefen.common.url.UrlResolver.resolve(videoInfo.getUrl()));
				mediaPlayer.setLooping(false);
				mediaPlayer.prepareAsync();
			}
			
		} catch (Exception e) {
			// Any failure, such as setDataSource throwing, is only printed, and the loading text
			// stays visible.
			e.printStackTrace();
		}
	}

	/**
	 * The animation plays before the visibility change, and INVISIBLE and GONE share the
	 * slide-out.
	 */
	public void setBottomBarVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			bottomBar.startAnimation(slideInBottom);
			break;
		case View.INVISIBLE:
			bottomBar.startAnimation(slideOutBottom);
			break;
		case View.GONE:
			bottomBar.startAnimation(slideOutBottom);
			break;
		}
		bottomBar.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the center group toggle the controls, with the top bar's shown state
		// deciding the direction. Clicks from the surface and the loading text also reach this
		// method but match no id.
		if (v.getId() == R.id.center_views) {// 如果点击的是屏幕中间
			 if (!topViews.isShown()) {
				 showControls();
			} else {
				hideControls();
			}
		}
	}

	private void hideControls() {
		topViews.setTopBarVisibility(View.GONE);
		centerViews.setControlsVisibility(View.GONE);
		setBottomBarVisibility(View.GONE);
	}

	private void showControls() {
		topViews.setTopBarVisibility(View.VISIBLE);
		centerViews.setControlsVisibility(View.VISIBLE);
		setBottomBarVisibility(View.VISIBLE);
		// Removing the pending runnable before posting a new one leaves a single hide callback, so
		// the 4000 ms count starts from this tap.
		removeCallbacks(this);
		startAutoHideTimer();
	}

	@Override
	public void dispatchEvent(short event, Object... param) {
		switch (event) {
		case EVENT_PLAY_PAUSE:
			removeCallbacks(this);
			break;
		case EVENT_RESET_HIDE_TIMER:
			startAutoHideTimer();
			break;
		case EVENT_BACK:
			finishActivity();
			break;
		// Code 16 resyncs the volume slider with the current music stream level.
		case 16:
			// 设置显示音量的进度条
			centerViews.setVolumeProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			break;
		default:
			break;
		}
	}

	/**
	 * The cast requires this view to be created with an Activity context.
	 */
	public final void finishActivity() {
		((Activity) context).finish();
	}

	@Override
	public void onViewAction(View v, int action) {
		switch (action) {
		case ACTION_VOLUME:
			ImageView volumeButton = (ImageView) v;
			// This toggles mute. When the volume is 0, the slider is set to half of the max (for
			// example, max 15 gives 7); otherwise it is set to 0. The slider's change callback
			// then reports ACTION_SEEK_VOLUME, which applies the new value to the stream.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				centerViews.setVolumeProgress(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
				volumeButton.setImageResource(R.drawable.img_listen);
			} else {
				centerViews.setVolumeProgress(0);
				volumeButton.setImageResource(R.drawable.img_no_listen);
			}
			break;
		case ACTION_PLAY_PAUSE:
			ImageView playOrPauseButton = (ImageView) v;
			if (mediaPlayer.isPlaying()) {
				playOrPauseButton.setImageResource(R.drawable.img_media_pause);
				mediaPlayer.pause();
			} else {
				playOrPauseButton.setImageResource(R.drawable.img_media_keep);
				mediaPlayer.start();
			}
			break;
		case ACTION_FAST_FORWARD:
			seekByAction(action);
			break;
		case ACTION_FAST_REWIND:
			seekByAction(action);
			break;
		case ACTION_SEEK_VOLUME:
			// The stream volume follows the slider's progress directly; flag 0 asks for no system
			// volume UI.
			SeekBar sb = (SeekBar) v;
			if (sb != null) {
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC,
								sb.getProgress(), 0);
			}
			break;
		}
	}

	private void seekByAction(int action) {
		int currPosition = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		switch (action) {
		case ACTION_FAST_FORWARD:
			// Fast-forward jumps one hundredth of the duration, capped at the end. For a 600000 ms
			// clip, 590000 becomes 596000, while 598000 would overshoot and seeks to 600000.
			if (currPosition + duration / 100>(duration)) {
				mediaPlayer.seekTo(duration);
			} else {
				mediaPlayer.seekTo(currPosition + duration / 100);
			}
			break;
		case ACTION_FAST_REWIND:
			// Rewind is a fixed 5000 ms step clamped at 0, so from 3000 ms it seeks to 0.
			currPosition -= 5000;
			if (currPosition < 0) {
				mediaPlayer.seekTo(0);
			} else {
				mediaPlayer.seekTo(currPosition);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onPlaybackEnded(true);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		loadingText.setVisibility(View.GONE);
		isPrepared = true;
		mp.start();
		if (totalTimeText != null) {
			totalTimeText.setText(TimeFormatter
					.format(mediaPlayer.getDuration()));
		}
		// onPrepared is also reached from resumePlayback, so the old task is cancelled and a new
		// one created each time, since a cancelled TimerTask cannot be scheduled again.
		cancelHideTask();
		createTasks();
		// The new task runs immediately and then every 1000 ms.
		timer.schedule(hideTask, 0, 1000);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share on the player's 0–100 scale, applied as-is as secondary
		// progress.
		if (progressBar != null)
			progressBar.setSecondaryProgress(percent);
	}

	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The listeners are attached again once the surface exists; the completion listener is
		// attached only here.
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping and resetting sends the player back to idle and clears isPrepared, so a later
		// resumePlayback prepares again instead of just restarting.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			isPrepared = false;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps slider position to milliseconds, multiplying before dividing; duration 600000 with
		// progress 25 of max 100 gives 150000.
		seekTargetPosition = mediaPlayer.getDuration() * progress
				/ seekBar.getMax();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 当ontouchlistene启动的时候，取消自动隐藏上下两排的view
		removeCallbacks(this);
	}

	private void startAutoHideTimer() {
		// This posts run, which hides all three groups; removeCallbacks(this) elsewhere cancels
		// it.
		postDelayed(this, HIDE_DELAY_MS);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks once, on release, to the position last computed in onProgressChanged.
		mediaPlayer.seekTo(seekTargetPosition);
	}

	private void createTasks() {
		uiHandler = new UiHandler(this);
		hideTask = new HideControlsTask(this);
	}

	@Override
	public void run() {
		hideControls();
	}

	public final void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel();
		}
	}

	public final void unregisterVolumeReceiver() {
		if (volumeReceiver != null) {
			context.unregisterReceiver(volumeReceiver);
			volumeReceiver = null;
		}
	}
	
	
	
	public void onPlaybackEnded(boolean completed) {
		if (!completed) {
			mediaPlayer.getCurrentPosition();
		}
 		// Whether or not playback completed, the timer task is cancelled and the hosting Activity
 		// is finished.
 		cancelHideTask();
		finishActivity();
	}

}
