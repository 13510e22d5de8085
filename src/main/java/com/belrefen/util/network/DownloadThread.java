/*
 * Runs an HttpUtil download to a file on its own thread and relays the progress callbacks to the
 * main thread, where they reach the listener set by setDownloadListener. The thread is itself the
 * listener HttpUtil calls on the worker thread, and each callback posts a message. DownloadHanlder
 * forwards each message unless the task is cancelled. After an end, cancel or error message, the
 * handler marks the task cancelled, so any later message is dropped.
 */
package com.belrefen.util.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * 下载子线程
 * 
 * 
 */
public class DownloadThread extends Thread implements HttpUtil.DownloadListener {

	/**
	 * Two hours in milliseconds (7,200,000), used for both the connection and read timeouts.
	 */
	private static final int TIMEOUT = 2 * 60 * 60 * 1000;

	private Handler mHandler;

	private HttpUtil.DownloadListener mDownloadListener;

	private HttpUtil mHttpUtil;

	private File savedFile;

	private boolean isCancelled;

	private String url;

	/**
	 * Last percentage posted, so that only increases are sent to the main thread.
	 */
	private int progress = 0;

	public DownloadThread(String url, File saveFile) {
		this.url = url;
		this.savedFile = saveFile;
		this.mHttpUtil = new HttpUtil();
		mHttpUtil.setConnectionTimeout(TIMEOUT).setReadTimeout(TIMEOUT);
		mHandler = new DownloadHanlder();
		isCancelled = false;
	}

	public DownloadThread(String url, String saveFilePath) {
		this(url, new File(saveFilePath));
	}

	public void setDownloadListener(HttpUtil.DownloadListener downloadListener) {
		this.mDownloadListener = downloadListener;
	}
	
	public void cancel() {
		isCancelled = true;
		// Clearing the listener means messages already queued are not delivered after cancel.
		mDownloadListener = null;
		mHttpUtil.cancel();
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}

	public void run() {
		mHttpUtil.download(url, savedFile, this);
	}

	@Override
	public void onStart() {
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_START);
	}

	@Override
	public void onLoading(long current, long total) {
		Message msg = mHandler.obtainMessage();
		// Multiplying before dividing keeps the precision: 512 of 2048 bytes gives 25, and further
		// calls that still give 25 post nothing.
		int now = (int) ((current * 100) / total);
		if (now > progress) {
			progress = now;
			msg.arg1 = progress;
			msg.what = DownloadHanlder.DOWNLOAD_LOADING;
			msg.sendToTarget();
		}
	}

	@Override
	public void onEnd() {
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_END);
	}

	@Override
	public void onCancelled() {
		if (savedFile != null && savedFile.exists()) {
			// A partial file is deleted, so the save path does not keep an incomplete download.
			savedFile.delete();
		}
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_CANCELLED);
	}

	@Override
	public void onError(Exception e) {
		Message msg = mHandler.obtainMessage();
		msg.obj = e;
		msg.what = DownloadHanlder.DOWNLOAD_ERROR;
		msg.sendToTarget();
	}

	@SuppressLint("HandlerLeak")
	class DownloadHanlder extends Handler {

		static final int DOWNLOAD_START = 0x01;

		static final int DOWNLOAD_LOADING = 0x02;

		static final int DOWNLOAD_END = 0x04;

		static final int DOWNLOAD_CANCELLED = 0x08;

		static final int DOWNLOAD_ERROR = 0x10;

		public DownloadHanlder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops every message once the task is cancelled or finished, or when no listener is
			// set.
			if (mDownloadListener == null || isCancelled) {
				return;
			}
			switch (msg.what) {
			case DOWNLOAD_START:
				mDownloadListener.onStart();
				break;
			case DOWNLOAD_LOADING:
					// The listener receives a percentage out of 100 rather than raw byte counts.
					mDownloadListener.onLoading(msg.arg1, 100);
				break;
			case DOWNLOAD_END:
				isCancelled = true;
				mDownloadListener.onEnd();
				break;
			case DOWNLOAD_CANCELLED:
				isCancelled = true;
				mDownloadListener.onCancelled();
				break;
			case DOWNLOAD_ERROR:
				isCancelled = true;
				Exception e = (Exception) msg.obj;
				mDownloadListener.onError(e);
				break;
			}
		}
	}
}
