/*
 * Base controller that binds a video view hierarchy to a VideoPlayer and to a single PlaybackState
 * shared by all controllers. bindViews finds the views that subclasses name through getViewId and
 * creates the player. scheduleSetup then posts run on the root view; run attaches the player,
 * opens the shared state, and reposts itself every 255 ms while playing to refresh the surface
 * size, progress, buffering and panel auto-hide. notifyState receives player codes, saves pause
 * and stop positions into the shared state and calls the subclass hooks, while touch gestures
 * change volume, step seeking, or toggle the panel or playback.
 */
package com.belrefen.media.controller;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.PlaybackState;
import com.belrefen.media.adapter.PlayerEventListener;
import com.belrefen.media.adapter.VideoPlayer;
import com.belrefen.util.ui.gesture.TouchGestureHelper;

/**
 * 视频播放基类
 */
public abstract class VideoControllerBase implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlayerEventListener, Runnable {

	protected AudioManager audioManager;
	/** 进度条 */
	private SeekBar progressBar;
	/** 触摸手势 */
	private TouchGestureHelper gestureHelper;
	/** 面板显示/隐藏动画 */
	private TranslateAnimation[] animations;
	/** 是否拖动中 */
	protected boolean seeking;

	/** UI界面 */
	protected View rootView, bottomPanel;
	protected View panelView;
	protected ImageView playButton;
	protected SurfaceView surfaceView;
	protected VideoPlayer player;
	private SurfaceHolder surfaceHolder;

	/**
	 * Last position read from the player; notifyState copies it into the shared state as the
	 * resume point when it is positive.
	 */
	protected int currentPosition;
	/**
	 * Set while gestures step seekTarget; the tick then leaves the progress bar showing the target
	 * instead of the live position.
	 */
	protected boolean pendingSeek;
	/**
	 * Gesture seek target in ms; 0 means no step has been taken yet, so the next step starts from
	 * the player's position.
	 */
	protected int seekTarget;
	protected boolean locked;
	protected int maxVolume;

	/**
	 * A first action 1 waiting for run to toggle the panel; a second one before then becomes
	 * play/pause.
	 */
	private boolean showPending;
	/**
	 * Set by scheduleSetup so that the next run attaches the player and opens the source.
	 */
	private boolean setupPending;
	/**
	 * True while setDisplay has not yet succeeded; the call is retried on every tick while
	 * playing.
	 */
	private boolean surfaceNeedsSetup;
	/**
	 * Root size the surface was last fitted to, so the fit reruns only when that size changes.
	 */
	private int lastWidth, lastHeight;

	/** 控制面板无操作显示的时长 */
	private long idleTime;
	private long lastTime;
	private int lastSecondary;
	private static PlaybackState stateHolder;


	/**
	 * Created lazily and reset once, then returned to every controller, so the resume position is
	 * kept across controller instances.
	 */
	public static final PlaybackState getPlaybackState() {
		if (null == stateHolder) {
			stateHolder = new PlaybackState();
			stateHolder.reset();
		}
		return stateHolder;
	}

	@Override
	public final void onClick(View v) {
		if (playButton == v) {
			togglePlayPause();
		} else {
			onChildClick(v);
		}
	}

	@Override
	public final void run() {
		if (showPending) {
			showPending = false;
			setControlsVisible(panelView.getVisibility() != View.VISIBLE);
		}

		// If setDisplay fails here, the playing branch below retries it on later ticks.
		if (setupPending) {
			setupPending = false;
			if (null != surfaceView) {
				surfaceView.setVisibility(View.VISIBLE);
			}
			player.attach(this, rootView.getContext());
			player.openSource(getPlaybackState());

			if (null != surfaceView) {
				surfaceNeedsSetup = !player.setDisplay(surfaceHolder);
			}
		}

		// The tick reposts itself only while playing; once playback is paused or stopped, the loop
		// ends until notifyState code 1 or togglePlayPause posts it again.
		if (player.isPlaying()) {
			if (surfaceView != null) {
				// need setup surface?
				if (surfaceNeedsSetup) {
					surfaceNeedsSetup = !player.setDisplay(surfaceHolder);
				}
				// need setup surface size
				if (!surfaceNeedsSetup)
					updateSurfaceSize();
			}

			currentPosition = player.getPosition();
			if (!pendingSeek) {
				updateProgress(player.getPosition());
			}

			onTick();

			if (null != panelView && panelView.getVisibility() == View.VISIBLE) {
				if (seeking)
					idleTime = 0;
				else
					idleTime += System.currentTimeMillis() - lastTime;
				// The panel hides after 3800 ms of accumulated ticks without dragging.
				if (idleTime >= 3800) {
					setControlsVisible(false);
				}
			}

			int second = player.getBufferedPercent();
			if (second != lastSecondary) {
				lastSecondary = second;
				if (null != progressBar)
					progressBar.setSecondaryProgress(player.getBufferedPercent() * 10);
			}

			lastTime = System.currentTimeMillis();
			rootView.postDelayed(this, 255);
		}
	}

	@Override
	public final void onProgressChanged(SeekBar arg0, int arg1, boolean byUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {
		seeking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {
		// The seek happens only on release, and the position and onTick are refreshed right after
		// it.
		if (arg0 == progressBar && !locked) {
			int progress = arg0.getProgress();
			player.seekTo(progressToPosition(progress));

			this.currentPosition = player.getPosition();
			onTick();
		}
		seeking = false;
	}

	@Override
	public final void notifyState(short state) {
		switch (state) {
			case 3: // 跳转
				onSeekTo(0);
				break;
			case 4: // 暂停
			// Pause and stop mark the shared state (6 as stopped, 4 as paused) and keep the
			// current position for resuming; only a stop calls onStopped.
			case 6: // 停止
				setKeepScreenOn(false);
				getPlaybackState().markState(state);
				if (currentPosition > 0) {
					getPlaybackState().position = currentPosition;
				}
				if (playButton != null) {
					playButton.setImageResource(getPlayIconRes(playButton));
				}
				if (6 == state) {
					onStopped();
				}
				break;
			case 5: // 播放器重置
				setKeepScreenOn(false);
				// A reset clears the pause/stop mark, so resumeFromState treats it as not stopped.
				getPlaybackState().clearState();
				if (currentPosition > 0) {
					getPlaybackState().position = currentPosition;
				}
				onStopped();
				break;
			case 1: // 开始播放
				updateProgress(player.getPosition());
				setKeepScreenOn(true);
				onStarted();
				onTick();
				if (playButton != null) {
					playButton.setImageResource(getPlayIconRes(playButton));
				}
				lastTime = System.currentTimeMillis();
				rootView.removeCallbacks(this);
				// Restarts the tick loop, replacing any pending post so that only one chain runs.
				rootView.postDelayed(this, 383);
				break;
			case 2: // 播放完成
				currentPosition = 0;
				onCompleted();
				break;
			default:
				break;
		}
	}

	@Override
	public final boolean onTouch(View arg0, MotionEvent arg1) {
		boolean ret = gestureHelper == null ? false : gestureHelper.onTouch(arg0, arg1);
		if (ret) {
			// Actions 11 and 12 change volume, 13 and 14 step the seek target by one second, 1
			// toggles the panel or playback, and 2 commits a pending seek.
			switch (gestureHelper.action) {
				case 11:
					adjustVolume(-1);
					break;

				case 12:
					adjustVolume(1);
					break;

				case 13:
					seekBy(-1);
					break;

				case 14:
					seekBy(1);
					break;

				case 1:
					if (null != panelView) {
						// A second action 1 before the 207 ms post fires cancels the panel toggle
						// and switches play/pause instead.
						if (showPending) {
							showPending = false;
							togglePlayPause();
						} else {
							showPending = true;
							rootView.removeCallbacks(this);
							rootView.postDelayed(this, 207);
						}
					}
					break;

				case 2:
					if (!locked) {
						// Commits the accumulated seekTarget once and clears the stepping state.
						if (pendingSeek)
							player.seekTo(seekTarget);
						pendingSeek = false;
						seeking = false;
						seekTarget = 0;
					}
					break;
			}
		}
		return ret;
	}

	protected void onChildClick(View v) { }

	/**
	 * Views with id 0 are skipped. The panel and bottom panel are searched only when the root is
	 * found, and the play button and progress bar only under the panel.
	 */
	protected final void bindViews(View v) {
		locked = false;
		showPending = false;
		setupPending = false;

		int id = getViewId(3);
		if (id != 0) {
			surfaceView = v.findViewById(id);
			surfaceHolder = surfaceView.getHolder();
		}

		id = getViewId(1);
		if (id != 0) {
			rootView = v.findViewById(id);
			gestureHelper = new TouchGestureHelper(rootView);
			rootView.setOnTouchListener(this);

			id = getViewId(2);
			if (id != 0) {
				panelView = rootView.findViewById(id);

				id = getViewId(4);
				if (id != 0) {
					playButton = panelView.findViewById(id);
					playButton.setOnClickListener(this);
				}

				id = getViewId(5);
				if (id != 0) {
					progressBar = panelView.findViewById(id);
					// progressToPosition and updateProgress both scale against this 0 to 1000
					// range.
					progressBar.setMax(1000);
					progressBar.setProgress(0);
					progressBar.setOnSeekBarChangeListener(this);
				}
			}

			id = getViewId(6);
			if (id != 0) {
				bottomPanel = rootView.findViewById(id);
			}
		}

		player = createPlayer();
		if (player != null) {
			audioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		seeking = false;
		lastTime = System.currentTimeMillis();
		idleTime = 0;
		seekTarget = 0;
	}

	protected final void scheduleSetup() {
		setupPending = true;
		// Requires bindViews to have found the root view; the actual setup happens in run 63 ms
		// later.
		rootView.postDelayed(this, 63);
	}

	public final void saveAndStop() {
		// The position is read before stop releases the MediaPlayer, and the code 6 that stop
		// sends saves it into the shared state.
		currentPosition = player.getPosition();
		player.stop(true);
	}

	public final void resetPlayer() {
		// Cleared first so that the reset's code 5 leaves the saved position untouched.
		currentPosition = 0;
		player.reset();
	}

	public final void resumeFromState() {
		// A stopped player has released its MediaPlayer and needs a full setup; in any other
		// state, playback is toggled.
		if (getPlaybackState().state == PlaybackState.STATE_STOPPED) {
			scheduleSetup();
		} else {
			togglePlayPause();
		}
		getPlaybackState().clearState();
	}

	public final void togglePlayPause() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			rootView.removeCallbacks(this);
			player.start();
			rootView.post(this);
		}
		idleTime = 0;
		playButton.setImageResource(getPlayIconRes(playButton));
	}

	protected final int progressToPosition(int progress) {
		int size = player.getDuration();
		// Maps per-mille bar progress to ms: progress 250 of a 120000 ms video gives 30000; an
		// unknown duration gives 0.
		return size > 0 ? (int) ((long) size * progress / 1000) : 0;
	}

	protected final void updateProgress(int position) {
		if (null != progressBar) {
			int size = player.getDuration();
			// The inverse mapping, computed in long: 30000 ms of 120000 gives 250.
			long temp = position > 0 && size > 0 ? (long) position * 1000 / size : 0;
			progressBar.setProgress((int) temp);
		}
	}

	/**
	 * Formats as hh:mm:ss with zero padding: 3725000 ms gives 01:02:05; hours are not wrapped, so
	 * 100 hours prints as 100.
	 */
	protected final String formatTime(int ms) {
		int second = ms / 1000;
		int tempSecond = second % 60;
		int tempMinute = second / 60;
		int minute = tempMinute % 60;
		int hour = tempMinute / 60;

		StringBuilder timeBuilder = new StringBuilder();
		if (hour < 10) {
			timeBuilder.append('0');
		}
		timeBuilder.append(hour);
		timeBuilder.append(':');

		if (minute < 10) {
			timeBuilder.append('0');
		}
		timeBuilder.append(minute);
		timeBuilder.append(':');

		if (tempSecond < 10) {
			timeBuilder.append('0');
		}
		timeBuilder.append(tempSecond);
		return timeBuilder.toString();
	}

	public final void setControlsVisible(boolean isShow) {
		// Animations are built on first use with the view heights of that moment and then reused:
		// 0 and 1 show and hide the panel from below, and 2 and 3 do the same for the bottom panel
		// from above.
		if (null == animations) {
			animations = new TranslateAnimation[4];
		}
		seeking = false;
		if (isShow) {
			if (null != panelView && panelView.getVisibility() != View.VISIBLE) {
				if (null == animations[0]) {
					animations[0] = new TranslateAnimation(0.0f, 0.0f, panelView.getHeight(), 0.0f);
					animations[0].setDuration(192);
				}
				panelView.startAnimation(animations[0]);
				panelView.setVisibility(View.VISIBLE);
			}
			if (null != bottomPanel && bottomPanel.getVisibility() != View.VISIBLE) {
				if (null == animations[2]) {
					animations[2] = new TranslateAnimation(0.0f, 0.0f, 0 - bottomPanel.getHeight(), 0.0f);
					animations[2].setDuration(192);
				}
				bottomPanel.startAnimation(animations[2]);
				bottomPanel.setVisibility(View.VISIBLE);
			}
			idleTime = 0;
		} else {
			if (null != panelView && panelView.getVisibility() == View.VISIBLE) {
				if (null == animations[1]) {
					animations[1] = new TranslateAnimation(0.0f, 0.0f, 0.0f, panelView.getHeight());
					animations[1].setDuration(384);
				}
				panelView.startAnimation(animations[1]);
				panelView.setVisibility(View.GONE);
			}
			if (null != bottomPanel && bottomPanel.getVisibility() == View.VISIBLE) {
				if (null == animations[3]) {
					animations[3] = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0 - bottomPanel.getHeight());
					animations[3].setDuration(384);
				}
				bottomPanel.startAnimation(animations[3]);
				bottomPanel.setVisibility(View.GONE);
			}
		}
		onVisibilityChanged(isShow);
	}

	public final void setKeepScreenOn(boolean flag) {
		if (flag) {
			rootView.setKeepScreenOn(true);
		} else {
			rootView.setKeepScreenOn(false);
		}
	}

	private final void seekBy(int step) {
		if (!locked) {
			seeking = true;
			pendingSeek = true;
			// Steps of 1000 ms are clamped between 0 and the duration; only the bar moves until
			// action 2 performs the seek.
			if (seekTarget == 0)
				seekTarget = player.getPosition();
			if (step < 0) {
				seekTarget -= 1000;
				if (seekTarget < 0)
					seekTarget = 0;
			} else {
				seekTarget += 1000;
				if (seekTarget > player.getDuration())
					seekTarget = player.getDuration();
			}
			updateProgress(seekTarget);
		}
	}

	private final void adjustVolume(int step) {
		int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A negative step raises the volume, up to maxVolume, and a positive one lowers it.
		if (step < 0) {
			curVol++;
			if (curVol > maxVolume) {
				curVol = maxVolume;
			}
		} else {
			curVol--;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
	}

	private final void updateSurfaceSize() {
		// Fits the video inside the root view, keeping its aspect ratio: a 640x480 video in
		// 1920x1080 is bound by height, giving 1440x1080. An unknown video size clears lastWidth
		// so the next tick retries.
		int viewW = rootView.getWidth();
		int viewH = rootView.getHeight();
		if (0 == viewW || 0 == viewH)
			return;
		else if (lastWidth == viewW && lastHeight == viewH)
			return;
		else {
			lastWidth = viewW;
			lastHeight = viewH;
		}

		Point point = player.getVideoSize();
		int videoWidth = point.x;
		int videoHeight = point.y;

		if (0 == videoWidth || 0 == videoHeight) {
			lastWidth = 0;
			return;
		}

		int newWidth, newHeight;
		if ((float) videoWidth / viewW > (float) videoHeight / viewH) {
			newHeight = Math.round(videoHeight * viewW / videoWidth);
			newWidth = viewW;
		} else {
			newWidth = Math.round(videoWidth * viewH / videoHeight);
			newHeight = viewH;
		}

		// A size within 2 pixels of the view is snapped to the full view size.
		newWidth = (newWidth + 2) < viewW ? newWidth : viewW;
		newHeight = (newHeight + 2) < viewH ? newHeight : viewH;
		surfaceHolder.setFixedSize(newWidth, newHeight);
	}

	protected void onTick() { }

	protected void onVisibilityChanged(boolean flag) { }

	protected void onStarted() { }

	protected void onCompleted() { }

	protected void onStopped() { }

	protected void onSeekTo(int pos) { }

	/**
	 * 设置UI id
	 * @param viewID 1-根布局 2-控制面板 3-SurfaceView 4-播放暂停按钮 5-进度条 6-附加面板
	 * @return id, 0表示没有
	 */
	protected abstract int getViewId(int viewID);

	/**
	 * 设置播放暂停图标资源
	 * @param playBtn 播放暂停图标
	 * @return res
	 */
	protected abstract int getPlayIconRes(View playBtn);

	/**
	 * 创建播放器
	 * @return 播放器实例
	 */
	protected abstract VideoPlayer createPlayer();
}
