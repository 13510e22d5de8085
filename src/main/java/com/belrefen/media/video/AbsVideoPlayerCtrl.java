package com.belrefen.media.video;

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

import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.util.ui.adapter.GestureTouchAdapter;

/**
 * <pre>
 * 抽象播放控制
 * </pre>
 * 
 */
public abstract class AbsVideoPlayerCtrl implements View.OnClickListener, Runnable,
		SeekBar.OnSeekBarChangeListener, IPlayCallback, View.OnTouchListener {

	/** global media property **/
	private static MediaInfo _target;

	public static final MediaInfo target() {
		if (_target == null) {
			_target = new MediaInfo();
			_target.reset();
		}
		return _target;
	}

	private static final int DELAY_HIDDEN_TIME = 3800;
	private static final int MEDIA_SKIP_TIME = 1000;
	private static final int ANIMATION_DURATION = 384;

	private static final int ANI_CTRLBAR_SHOW = 0;
	private static final int ANI_CTRLBAR_HIDE = 1;
	private static final int ANI_INFOBAR_SHOW = 2;
	private static final int ANI_INFOBAR_HIDE = 3;

	/** UI event code. **/
	public static final int UIEVENT_FULLSCREEN = 1;
	public static final int UIEVENT_SHOW_SYSBAR = 11;
	public static final int UIEVENT_HIDE_SYSBAR = 12;

	/** uniform view for id. **/
	protected static final int VIEW_CTRLAREA = 1;
	protected static final int VIEW_CTRLBAR = 2;
	protected static final int VIEW_SURFACE = 3;
	protected static final int VIEW_PLAYBTN = 4;
	protected static final int VIEW_SEEKBAR = 5;
	protected static final int VIEW_INFOBAR = 6;

	protected View areaPlayCtrl, gpCtrlbar, gpInfoBar;
	/** controller for play. **/
	protected ImageView btnPlay;
	private SeekBar sBarVideo;
	protected SurfaceView surfaceView;
	protected IPlayAdapter playman;
	private SurfaceHolder surfaceHolder;
	private GestureTouchAdapter touchAdapter;

	protected AudioManager audioManager;

	/** max level of volume. **/
	protected int maxVolume;
	/** Target time of gesture seeking. **/
	protected int lastMediaTime;
	/** Last known play position. **/
	protected int endSeekPos;

	private int lastW, lastH;
	private int lastBuffer;
	private boolean toSwitchCtrl, toInitPlayer, retryScreen;
	/**
	 * <pre>
	 * 控件顯示狀態：
	 * false（默認）：控件到時自動隱藏
	 * true：保持控件顯示
	 * </pre>
	 */
	protected boolean isKeepUi;

	/** flag for forward direction state. **/
	protected boolean isSkipping;
	/** Lock the seekbar(progress bar). **/
	protected boolean lockSeeker;

	/** view of animate. **/
	private TranslateAnimation[] ani;

	private long lastCheckpoint;
	private long countShowDur;

	@Override
	public final void onClick(View v) {
		if (btnPlay == v) {
			/** play controller. **/
			switchPlayState();
		} else {
			onClickCust(v);
		}
	}

	@Override
	public final void run() {
		if (toSwitchCtrl) {
			toSwitchCtrl = false;
			showCtrlbar(gpCtrlbar.getVisibility() != View.VISIBLE);
		}
		/** private event for create player **/
		if (toInitPlayer) {
			toInitPlayer = false;
			if (surfaceView != null) {
				surfaceView.setVisibility(View.VISIBLE);
			}
			playman.init(this, areaPlayCtrl.getContext());
			/** Lock media who is new playing. **/
			playman.reset(target());
			if (surfaceView != null) {
				/** Switch DisplaySurface by validation. **/
				retryScreen = !playman.switchDisplay(surfaceHolder);
			}
		}

		if (playman.isPlaying()) {
			if (surfaceView != null) {
				if (retryScreen) {
					retryScreen = !playman.switchDisplay(surfaceHolder);
				}
				if (!retryScreen) {
					fixDisplay();
				}
			}
			/** 保存最後一次播放的位置 **/
			endSeekPos = playman.getCurPosition();
			if (!isSkipping) {
				timeToProgress(playman.getCurPosition());
			}
			onMediaPlay();

			if (gpCtrlbar != null && gpCtrlbar.getVisibility() == View.VISIBLE) {
				if (isKeepUi) {
					/** Set the UI is forever on. **/
					countShowDur = 0;
				} else {
					/** Calculation for next time. **/
					countShowDur += (System.currentTimeMillis() - lastCheckpoint);
				}
				/** Ctrl bar is less time has fade-out. **/
				if (countShowDur >= DELAY_HIDDEN_TIME) {
					showCtrlbar(false);
				}
			}

			int per = playman.getBufferSize();
			if (per != lastBuffer) {
				lastBuffer = per;
				if (sBarVideo != null) {
					sBarVideo.setSecondaryProgress(playman.getBufferSize() * 10);
				}
			}
			lastCheckpoint = System.currentTimeMillis();
			areaPlayCtrl.postDelayed(this, 255L);
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		isKeepUi = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seek) {
		if (seek == sBarVideo && !lockSeeker) {
			int time = progressToTime(seek.getProgress());
			playman.jumpTo(time);

			endSeekPos = playman.getCurPosition();
			onMediaPlay();
			isKeepUi = false;
		}
	}

	@Override
	public final void onPlayEvent(short msg) {
		switch (msg) {
		case 1:
			/** Initialize progress ctrl for play start. **/
			timeToProgress(playman.getCurPosition());
			keepScreen(true);
			onMediaStart();
			onMediaPlay();

			if (btnPlay != null)
				btnPlay.setImageResource(getBtnRes(btnPlay));

			lastCheckpoint = System.currentTimeMillis();
			areaPlayCtrl.removeCallbacks(this);
			areaPlayCtrl.postDelayed(this, 383L);

			break;
		case 2:
			endSeekPos = 0;
			onMediaComplete();
			break;
		case 3:
			onMediaSeek(0);
			break;
		case 4:
		case 6:
			keepScreen(false);
			target().setPauseState(msg);
			if (endSeekPos > 0) {
				target().jumpPoint = endSeekPos;
			}

			if (btnPlay != null) {
				btnPlay.setImageResource(getBtnRes(btnPlay));
			}
			if (6 == msg) {
				onMediaOver();
			}
			break;
		case 5:
			keepScreen(false);

			target().clearState();
			if (endSeekPos > 0) {
				target().jumpPoint = endSeekPos;
			}
			onMediaOver();
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handle = false;
		if (touchAdapter != null)
			handle = touchAdapter.onTouch(v, event);
		if (handle) {
			switch (touchAdapter.action) {
			/** one click delay completion to handle. **/
			case 1:
				if (gpCtrlbar != null) {
					if (toSwitchCtrl) {
						/** double click handle. **/
						toSwitchCtrl = false;
						switchPlayState();
					} else {
						toSwitchCtrl = true;
						areaPlayCtrl.removeCallbacks(this);
						/** delay amount of time to execute. **/
						areaPlayCtrl.postDelayed(this, 207L);
					}
				}
				break;
			case 2:
				if (!lockSeeker) {
					if (isSkipping) {
						/** Happened for forward. **/
						playman.jumpTo(lastMediaTime);
					}
					isSkipping = false;
					isKeepUi = false;
					lastMediaTime = 0;
				}
				break;
			case 11:
				adjustVolume(-1);
				break;
			case 12:
				adjustVolume(1);
				break;
			case 13:
				/** setting for 1 second. **/
				seekTime(-1);
				break;
			case 14:
				/** setting for 1 second. **/
				seekTime(1);
				break;
			}
		}
		return handle;
	}

	protected final void initGen(View parent) {
		lockSeeker = false;
		toSwitchCtrl = false;
		toInitPlayer = false;

		int rid;

		rid = getViewID(VIEW_SURFACE);
		if (rid != 0) {
			surfaceView = (SurfaceView) parent.findViewById(rid);
			surfaceHolder = surfaceView.getHolder();
		}

		/** The whole of screen areas **/
		rid = getViewID(VIEW_CTRLAREA);
		if (rid != 0) {
			areaPlayCtrl = parent.findViewById(rid);
			/** Listener for view events of touch. **/
			touchAdapter = new GestureTouchAdapter(areaPlayCtrl);
			areaPlayCtrl.setOnTouchListener(this);

			/** View area of buttons. **/
			rid = getViewID(VIEW_CTRLBAR);
			if (rid != 0) {
				gpCtrlbar = areaPlayCtrl.findViewById(rid);

				/** Play button for stop or start. **/
				rid = getViewID(VIEW_PLAYBTN);
				if (rid != 0) {
					btnPlay = (ImageView) gpCtrlbar.findViewById(rid);
					btnPlay.setOnClickListener(this);
				}

				/** Progress bar. **/
				rid = getViewID(VIEW_SEEKBAR);
				if (rid != 0) {
					/** Seek event for progress bar. **/
					sBarVideo = (SeekBar) gpCtrlbar.findViewById(rid);
					// max 1000
					sBarVideo.setMax(1000);
					sBarVideo.setProgress(0);
					sBarVideo.setOnSeekBarChangeListener(this);
				}
			}

			/** information bar. **/
			rid = getViewID(VIEW_INFOBAR);
			if (rid != 0) {
				gpInfoBar = areaPlayCtrl.findViewById(rid);
			}
		}

		playman = getPlayer();

		if (playman != null) {

			/** Get volume service. **/
			audioManager = (AudioManager) parent.getContext().getSystemService(
					Context.AUDIO_SERVICE);
			/** Get for max system volume. **/
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		/** Initial state data **/
		isKeepUi = false;
		lastCheckpoint = System.currentTimeMillis();

		countShowDur = 0;
		lastMediaTime = 0;
	}

	protected final void initMPlayer() {
		toInitPlayer = true;
		areaPlayCtrl.postDelayed(this, 63L);
	}

	/** extension data when media is interrupted. **/
	public final void interruptMedia() {
		endSeekPos = playman.getCurPosition();
		playman.release(true);
	}

	public final void closeMedia() {
		endSeekPos = 0;
		playman.close();
	}

	public final void resumeMedia() {
		if (target().mediaState == 2) {
			/** interrupted and new starting. **/
			initMPlayer();
		} else {/** goto last position of old player. **/
			switchPlayState();
		}

		/** clean up for temp data. **/
		target().clearState();
	}

	public final void switchPlayState() {
		if (playman.isPlaying()) {
			playman.pause();
		} else {
			areaPlayCtrl.removeCallbacks(this);
			playman.play();
			areaPlayCtrl.post(this);
		}
		countShowDur = 0;

		if (btnPlay != null)
			btnPlay.setImageResource(getBtnRes(btnPlay));
	}

	public final void resetViewTimer() {
		countShowDur = 0;
	}

	protected final int progressToTime(int progress) {
		int duration = playman.getDuration();
		if (duration > 0) {
			long pos = 1L * progress * duration / 1000;
			return (int) pos;
		}
		return 0;
	}

	/**
	 * Convert time index to seekbar progress (per mille).
	 * 
	 * @param value
	 *            milli seconds
	 */
	protected final void timeToProgress(int value) {
		if (sBarVideo != null) {
			long p = 0;
			if (value > 0 && playman.getDuration() > 0) {
				p = 1L * value * 1000 / playman.getDuration();
			}
			sBarVideo.setProgress((int) p);
		}
	}

	/**
	 * Formats milli seconds as HH:mm:ss.
	 */
	protected final String convertTime(int progress) {
		StringBuilder sb = new StringBuilder();
		progress /= 1000;
		int second = progress % 60;
		progress /= 60;
		int minute = progress % 60;
		progress /= 60;
		if (progress < 10) {
			sb.append('0');
		}
		sb.append(progress).append(':');

		if (minute < 10) {
			sb.append('0');
		}
		sb.append(minute).append(':');

		if (second < 10) {
			sb.append('0');
		}
		return sb.append(second).toString();
	}

	/** Setting for animation of UI. **/
	public final void showCtrlbar(boolean toShow) {

		if (ani == null) {
			/** 4 ani of pointers. **/
			ani = new TranslateAnimation[4];
		}
		isKeepUi = false;
		if (toShow) {
			if (gpCtrlbar != null
					&& gpCtrlbar.getVisibility() != View.VISIBLE) {

				if (ani[ANI_CTRLBAR_SHOW] == null) {
					ani[ANI_CTRLBAR_SHOW] = new TranslateAnimation(0, 0,
							gpCtrlbar.getHeight(), 0);
					ani[ANI_CTRLBAR_SHOW].setDuration(ANIMATION_DURATION / 2);
				}
				gpCtrlbar.startAnimation(ani[ANI_CTRLBAR_SHOW]);
				gpCtrlbar.setVisibility(View.VISIBLE);
			}
			if (gpInfoBar != null && gpInfoBar.getVisibility() != View.VISIBLE) {

				if (ani[ANI_INFOBAR_SHOW] == null) {
					ani[ANI_INFOBAR_SHOW] = new TranslateAnimation(0, 0, 0
							- gpInfoBar.getHeight(), 0);
					ani[ANI_INFOBAR_SHOW].setDuration(ANIMATION_DURATION / 2);
				}
				gpInfoBar.startAnimation(ani[ANI_INFOBAR_SHOW]);
				gpInfoBar.setVisibility(View.VISIBLE);
			}
			countShowDur = 0;
		} else {
			if (gpCtrlbar != null
					&& gpCtrlbar.getVisibility() == View.VISIBLE) {

				if (ani[ANI_CTRLBAR_HIDE] == null) {
					ani[ANI_CTRLBAR_HIDE] = new TranslateAnimation(0, 0, 0,
							gpCtrlbar.getHeight());
					ani[ANI_CTRLBAR_HIDE].setDuration(ANIMATION_DURATION);
				}
				gpCtrlbar.startAnimation(ani[ANI_CTRLBAR_HIDE]);
				gpCtrlbar.setVisibility(View.GONE);
			}

			if (gpInfoBar != null && gpInfoBar.getVisibility() == View.VISIBLE) {

				if (ani[ANI_INFOBAR_HIDE] == null) {
					ani[ANI_INFOBAR_HIDE] = new TranslateAnimation(0, 0, 0, 0
							- gpInfoBar.getHeight());
					ani[ANI_INFOBAR_HIDE].setDuration(ANIMATION_DURATION);
				}
				gpInfoBar.startAnimation(ani[ANI_INFOBAR_HIDE]);
				gpInfoBar.setVisibility(View.GONE);
			}
		}
		onChangeView(toShow);
	}

	public final void keepScreen(boolean ison) {
		if (ison) {
			/** 播放時保持屏幕常亮 **/
			areaPlayCtrl.setKeepScreenOn(true);
		} else {
			areaPlayCtrl.setKeepScreenOn(false);
		}
	}

	/** Status update for audiomanager . **/
	public final void updateVolume() {

		@SuppressWarnings("unused")
		int volume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

	}

	public final void setSurfaceShow(int flag) {
		if (surfaceView != null) {
			surfaceView.setVisibility(flag);
		}
	}

	/** Control for seek forward（fast forward or rewind）by time. **/
	private final void seekTime(int mode) {
		if (!lockSeeker) {
			isKeepUi = true;
			isSkipping = true;
			if (lastMediaTime == 0) {
				/** Initial for property data. **/
				lastMediaTime = playman.getCurPosition();
			}

			/** rewind action. **/
			if (mode < 0) {
				lastMediaTime -= MEDIA_SKIP_TIME;
				if (lastMediaTime < 0) {
					lastMediaTime = 0;
				}
			} else {
				lastMediaTime += MEDIA_SKIP_TIME;
				if (lastMediaTime > playman.getDuration()) {
					lastMediaTime = playman.getDuration();
				}
			}
			timeToProgress(lastMediaTime);
		}
	}

	/**
	 * Adjust amount of volume.
	 * 
	 * @param direction
	 *            negative raises the volume by one step, otherwise lowers it.
	 */
	private final void adjustVolume(int direction) {
		int value = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (direction < 0) {
			value++;
		} else {
			value--;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	private final void fixDisplay() {
		int sw = areaPlayCtrl.getWidth();
		int sh = areaPlayCtrl.getHeight();
		if (sw != 0 && sh != 0) {
			if (lastW != sw || lastH != sh) {
				lastW = sw;
				lastH = sh;
				int vw, vh;
				Point pp = playman.getMediaSize();
				vw = pp.x;
				vh = pp.y;
				if (vw != 0 && vh != 0) {
					float fw = vw;
					fw /= sw;
					float fh = vh;
					fh /= sh;
					/** centered display. **/
					if (fw > fh) {
						vh = Math.round(vh * sw / vw);
						vw = sw;
					} else {
						vw = Math.round(vw * sh / vh);
						vh = sh;
					}
					if (vw + 2 >= sw)
						vw = sw;
					if (vh + 2 >= sh)
						vh = sh;

					surfaceHolder.setFixedSize(vw, vh);
				} else {
					lastW = 0;
				}
			}
		}
	}

	/** Image resource for the play button. **/
	protected abstract int getBtnRes(View view);

	/** custom event for click. **/
	protected void onClickCust(View view) {
	};

	protected void onMediaOver() {
	};

	protected void onMediaComplete() {
	};

	protected void onMediaStart() {
	};

	protected void onMediaPlay() {
	};

	protected void onMediaSeek(int state) {
	};

	/** Called after the control bars are shown or hidden. **/
	protected void onChangeView(boolean state) {
	};

	/** Initial for media managerment. **/
	protected abstract IPlayAdapter getPlayer();

	/**
	 * Returns the view id for a VIEW_* constant, or 0 if there is none.
	 */
	protected abstract int getViewID(int screen);
}
