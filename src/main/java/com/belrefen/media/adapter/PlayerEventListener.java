/*
 * Callback through which a player reports numeric state codes to its controller.
 */
package com.belrefen.media.adapter;

/**
 * 播放器事件回调接口
 */
public interface PlayerEventListener {

	void notifyState(short state);
}
