package com.belrefen.media.download;

/**
 * 文件下载回调 (在下载线程中调用)
 */
public interface DownloadListener {

	/**
	 * 收到一段数据
	 *
	 * @param data 数据缓冲
	 * @param length 本段有效长度
	 * @param position 本段之前已收到的长度
	 */
	void onDownloadData(byte[] data, int length, long position);

	/**
	 * 下载结束: -3 数据读完, -1 出错
	 */
	void onDownloadError(short code);
}
