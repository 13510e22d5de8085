package com.belrefen.util.network;

/** 网络线程与主线程通信 */
public interface INetEventListener {
	/**
	 * 回调
	 * 
	 * @param which
	 */
	void onTaskBack(short which);
}
