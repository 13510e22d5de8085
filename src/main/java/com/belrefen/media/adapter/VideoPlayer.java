/*
 * Contract a controller uses to drive a video backend: attach a listener, open a PlaybackState,
 * control and query playback, bind a display surface, and release everything with reset.
 */
package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

/**
 * 播放器接口
 */
public interface VideoPlayer {

	void attach(PlayerEventListener listener, Context context);

	void openSource(PlaybackState playbackState);

	void seekTo(int position);

	void start();

	void stop(boolean state);

	boolean pause();

	boolean isPlaying();

	int getPosition();

	int getDuration();

	boolean setDisplay(SurfaceHolder display);

	Point getVideoSize();

	int getBufferedPercent();

	void reset();
}
