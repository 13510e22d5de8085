/*
 * Declares the short event codes 1 to 8 a player reports through onPlayEvent;
 * MediaInfo.setPauseState treats EVENT_INTERRUPT apart from every other code.
 */
package com.belrefen.media.adapter;

/**
 * @description 播放处理状态
 * 
 */
public interface IPlayCallback {

	public static final short EVENT_PREPARED = 1;
	public static final short EVENT_COMPLETED = 2;
	public static final short EVENT_SEEK = 3;
	public static final short EVENT_PAUSE = 4;
	public static final short EVENT_STOP = 5;

	/**
	 * 播放被中断
	 */
	public static final short EVENT_INTERRUPT = 6;

	/**
	 * 显示音量控件
	 */
	public static final short EVENT_VOLUME = 7;

	public static final short EVENT_CLOSE = 8;

	void onPlayEvent(short event);
}
