/*
 * Runs on its own thread to either add up the size of some directories or delete them, then
 * reports to a callback on the main thread. run() does the work in doInBackground and posts
 * REQUEST_END to a Handler bound to the main Looper. That Handler calls the callback with the type
 * code and then onClose. cancel() sets the shared isCancelled flag, and the Handler skips the
 * callback once that flag is set.
 */
package com.belrefen.setting.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.common.pub.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 计算或清除缓存
 */
public class CacheTask extends Thread {

	public final static short TYPE_SIZE = 0x1000;
	public final static short TYPE_REMOVE = 0x2000;

	protected boolean isCancelled = false;
	private ThreadCallback mCallback;
	private ThreadHandler mHandler;
	private File[] dirs;
	private int type;// TYPE_SIZE 为计算大小,其他为删除

	public long fileSize = 0;
	private short mCode;
	public boolean isCleaned = true;

	public CacheTask(File[] dir, short type, ThreadCallback call) {
		mCallback = call;
		mCode = type;
		// The Handler holds the callback only through a weak reference, so a callback that has
		// been collected is simply not called.
		mHandler = new ThreadHandler(Looper.getMainLooper(), mCallback);
		this.dirs = dir;
		this.type = type;
	}

	public final boolean isCancelled() {
		return isCancelled;
	}

	public void cancel() {
		this.isCancelled = true;
		removeCallback();
		onClose();
	}

	public final void removeCallback() {
		mCallback = null;
	}

	@Override
	public final void run() {
		doInBackground();
		mHandler.sendEmptyMessage(ThreadHandler.REQUEST_END);
	}

	public void onClose() {

	}

	protected void doInBackground() {

		if (dirs != null && dirs.length > 0) {
			for (File dir : dirs) {
				// Any type other than TYPE_SIZE deletes, for example TYPE_REMOVE.
				if (type == TYPE_SIZE) {
					fileSize += FileUtil.getSize(dir);
				} else {
					// isCleaned stays true only if every delete returns true; after one false
					// result it stays false.
					isCleaned &= FileUtil.delete(dir);
				}
			}
		}
	}

	public interface ThreadCallback {

		public void onThreadCallback(short code);

	}

	@SuppressWarnings("hiding")
	private class ThreadHandler extends Handler {

		static final int REQUEST_END = 1;

		private WeakReference<ThreadCallback> mCallback;

		public ThreadHandler(Looper looper, ThreadCallback call) {
			super(looper);
			mCallback = new WeakReference<ThreadCallback>(call);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_END && !isCancelled) {
				// Setting the flag here makes the end message act once, so a later REQUEST_END or
				// a cancelled task is ignored.
				isCancelled = true;
				if (mCallback != null && mCallback.get() != null) {
					mCallback.get().onThreadCallback(mCode);
					mCallback.clear();
					mCallback = null;
				}
				onClose();
			}
		}
	}

}
