package com.belrefen.media.download;

import com.belrefen.util.network.WebUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载: connect 取文件长度, start 按 setRange 的范围下载并回调数据.
 * 两者都在调用线程中阻塞执行, 须在子线程调用.
 */
public class FileDownloader {

	private final String url;
	private long contentLength;
	private long rangeStart, rangeEnd;
	private volatile boolean cancelled;

	public FileDownloader(String url) {
		this.url = url;
	}

	/**
	 * 读取文件长度, 失败时为0
	 */
	public void connect() {
		contentLength = WebUtil.doGetHead(url);
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setRange(long start, long end) {
		rangeStart = start;
		rangeEnd = end;
	}

	/**
	 * 下载完成后回调 onDownloadError(-3), 出错回调 -1; 取消后不再回调数据.
	 */
	public void start(DownloadListener listener) {
		DefaultHttpClient client = WebUtil.buildHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			request.addHeader("Range", "bytes=" + rangeStart + "-" + rangeEnd);
			HttpResponse response = client.execute(request);
			if (WebUtil.isResponseAvailable(response)) {
				InputStream is = response.getEntity().getContent();
				try {
					byte[] buffer = new byte[16384];
					long count = rangeStart;
					int size;
					while (!cancelled && (size = is.read(buffer)) > 0) {
						listener.onDownloadData(buffer, size, count);
						count += size;
					}
				} finally {
					is.close();
				}
				listener.onDownloadError((short) -3);
			} else {
				listener.onDownloadError((short) -1);
			}
		} catch (Exception e) {
			listener.onDownloadError((short) -1);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
