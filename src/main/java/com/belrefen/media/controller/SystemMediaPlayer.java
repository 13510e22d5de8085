/*
 * Adapts Android's MediaPlayer to VideoPlayer as one shared instance. attach creates and wires the
 * MediaPlayer, openSource resolves the PlaybackState path and starts asynchronous preparation, and
 * the callbacks report state codes to the listener: 1 started, 2 completed, 3 seeked, 4 paused, 5
 * reset, 6 stopped. stop releases the MediaPlayer, so attach must run again before the next
 * openSource.
 */
package com.belrefen.media.controller;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.PlaybackState;
import com.belrefen.media.adapter.PlayerEventListener;
import com.belrefen.media.adapter.VideoPlayer;
import com.belrefen.media.proxy.LocalProxy;

import java.io.FileInputStream;

/**
 * 系统播放器
 */
public final class SystemMediaPlayer implements android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnPreparedListener, VideoPlayer {
	/**
	 * Resume position copied from PlaybackState and applied once in onPrepared.
	 */
	private int pendingSeek;
	/**
	 * Latest buffering percentage from onBufferingUpdate, from 0 to 100.
	 */
	private int bufferPercent;

	private MediaPlayer mediaPlayer;
	private LocalProxy proxy;
	private PlayerEventListener listener;
	private static VideoPlayer instance;

	public static final VideoPlayer getInstance() {
		if (null == instance)
			instance = new SystemMediaPlayer();
		return instance;
	}

	private SystemMediaPlayer() {
	}

	@Override
	public final boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public final int getPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public final void seekTo(int pos) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(pos);
			sendState((short) 3);
		}
	}

	@Override
	public final void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public final void stop(boolean callback) {
		if (callback)
			sendState((short) 6);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public final boolean pause() {
		boolean ret = isPlaying();
		if (ret) {
			mediaPlayer.pause();
			sendState((short) 4);
		}
		return ret;
	}

	@Override
	public Point getVideoSize() {
		Point retp = new Point();
		if (mediaPlayer != null) {
			retp.x = mediaPlayer.getVideoWidth();
			retp.y = mediaPlayer.getVideoHeight();
		}
		return retp;
	}

	@Override
	public final int getBufferedPercent() {
		return bufferPercent;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// The pending seek runs before start so that playback begins at the resume point; that
		// seek also sends code 3 before code 1.
		if (mp != null) {
			if (pendingSeek > 0) {
				seekTo(pendingSeek);
				pendingSeek = 0;
			}
			mp.start();
			sendState((short) 1);
		}
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.bufferPercent = percent;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Ending within one second of the duration counts as finished: at 59200 of 60000 ms, 59200
		// + 1000 >= 60000, so code 2 is sent and the player resets; an earlier end is reported as
		// a stop.
		if (getPosition() + 1000 >= getDuration()) {
			sendState((short) 2);
			reset();
		} else {
			stop(true);
		}
	}

	@Override
	public final void attach(PlayerEventListener listener, Context context) {
		this.listener = listener;

		if (mediaPlayer == null) {
			mediaPlayer = new android.media.MediaPlayer();
			// Stream type 3 is AudioManager.STREAM_MUSIC, the stream the controller's volume
			// gestures change.
			mediaPlayer.setAudioStreamType(3);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
	}

	@Override
	public final void openSource(PlaybackState play_state) {
		// Player type 0 takes resolveEncrypted's default branch, so only offline sources are
		// treated as encrypted and served through the single LocalProxy, which is created on first
		// need.
		if (play_state.resolveEncrypted(0)) {
			if (proxy == null) {
				proxy = new LocalProxy(play_state);
			}
			try {
				Thread.sleep(384);
			} catch (Exception e) {
			}
		}
		play_state.resolvePath();
		if (play_state.playPath != null && mediaPlayer != null) {
			mediaPlayer.reset();
			pendingSeek = play_state.position;

			try {
				int type = play_state.getTypeCode();
				// Encrypted or remote sources are opened by path; a plain local file is opened by
				// descriptor, with getTypeCode's 2 bytes skipped from the start.
				if (play_state.encrypted || type <= 0) {
					mediaPlayer.setDataSource(play_state.playPath);
				} else { // 本地文件, 跳过开头的type个字节
					FileInputStream fis = new FileInputStream(play_state.playPath);
					try {
						mediaPlayer.setDataSource(fis.getFD(), type, fis.available() - type);
					} finally {
						fis.close();
					}
				}

				mediaPlayer.setLooping(false);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				// Any failure while setting the source is reported as a stop (code 6).
				stop(true);
			}
		}
	}

	@Override
	public final void reset() {
		// stop(false) avoids sending code 6; code 5 is sent before the listener is dropped so that
		// the controller still receives it.
		stop(false);
		if (proxy != null) {
			proxy.close();
			proxy = null;
		}
		sendState((short) 5);
		listener = null;
	}

	@Override
	public final boolean setDisplay(SurfaceHolder display) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(display);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	private final void sendState(short code) {
		if (listener != null) {
			listener.notifyState(code);
		}
	}
}
