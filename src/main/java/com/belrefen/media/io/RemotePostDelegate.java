/*
 * Fetches a remote video on a worker thread while the calling thread polls running every 15 ms.
 * waitHead starts run in length mode, which stores the result of WebUtil.doGetHead; startPost sets
 * toGetBody and starts run in body mode, a ranged GET whose chunks go to the listener. run clears
 * running when done, which releases the waiting caller.
 */
package com.belrefen.media.io;

import com.belrefen.util.network.WebUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class RemotePostDelegate implements IFilePostDelegate, Runnable {
	private IPostListener callback;
	public String filepath;
	private long startOS, endOS;
	private volatile long filelens;
	/**
	 * Volatile because the worker writes them and the caller polls them.
	 */
	private volatile boolean running, toGetBody;
	private int fileoffset;

	public RemotePostDelegate(String url) {
		filepath = url;
		filelens = 0;
		fileoffset = 0;
	}

	@Override
	public final void close() {
		stop();
		callback = null;
	}

	@Override
	public final void stop() {
		running = false;
	}

	@Override
	public final void setFileOffset(int offset) {
		fileoffset = offset;
	}

	@Override
	public final long getFileLens() {
		return filelens;
	}

	@Override
	public final void setStartOS(long start, long end) {
		startOS = start;
		endOS = end;
	}

	@Override
	public final void waitHead() {
		running = true;
		filelens = 0;
		toGetBody = false;

		new Thread(this).start();

		// Ends once a positive length arrives or run finishes; a length of 0 or less leaves
		// getFileLens at that value.
		while (running && filelens <= 0) {
			try {
				Thread.sleep(15);
			} catch (Exception e) {
				running = false;
			}
		}
	}

	@Override
	public final void startPost(IPostListener listener) {
		running = true;
		toGetBody = true;
		callback = listener;

		new Thread(this).start();
		// 等待数据回调完成
		while (running) {
			try {
				Thread.sleep(15);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void run() {
		if (toGetBody) {
			int size;
			// ///////////////////////////////////////////////////////////////
			HttpGet request = new HttpGet(filepath);
			// The range is shifted by fileoffset: start 100, end 199 and offset 2 request
			// bytes=102-201.
			String vale = "bytes=" + (startOS + fileoffset) + "-"
					+ (endOS + fileoffset);
			request.addHeader("Range", vale);
			DefaultHttpClient client = WebUtil.buildHttpClient();

			HttpResponse response;
			try {
				response = client.execute(request);
				response.getAllHeaders();

				if (WebUtil.isResponseAvailable(response)) {
					InputStream is;
					// Reported offsets start at startOS, without fileoffset, matching the local
					// delegate.
					long count = startOS;
					byte[] buffer = new byte[16384];

					is = response.getEntity().getContent();

					while (running) {
						size = is.read(buffer);
						if (size <= 0) {
							break;
						}
						if (callback != null) {
							callback.onDataBack(buffer, size, count);
						}
						count += size;
					}
					is.close();
				}
				// Sent after every body attempt, successful or not; an exception sends -1 instead.
				if (callback != null) {
					callback.onPostError((short) -3);
				}

			} catch (Exception e) {
				if (callback != null) {
					callback.onPostError((short) -1);
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} else {
			filelens = WebUtil.doGetHead(filepath);
		}

		running = false;
		callback = null;
	}
}
