package com.belrefen.util.runner;

/** 运行体与主线程通信 */
public interface IRunListener {
	/**
	 * 回调
	 * 
	 * @param which
	 */
	public void onRunBack(short which);
}
