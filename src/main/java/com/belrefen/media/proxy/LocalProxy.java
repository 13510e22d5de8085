package com.belrefen.media.proxy;

import com.belrefen.media.adapter.PlaybackState;
import com.belrefen.media.io.LinkConfig;
import com.belrefen.media.io.SewiseDecoder;
import com.belrefen.util.network.WebUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 本机视频代理: 在 127.0.0.1 的随机端口上用 HTTP 提供加密视频 (本地文件或远程地址),
 * 有密匙时经 SewiseDecoder 解密后输出. 端口写入 PlaybackState.keyIndex,
 * 播放路径由 PlayerUtils.buildPlayPath 生成. 每个连接应答一个 Range 请求, 连接依次处理.
 */
public final class LocalProxy implements Runnable {

	private final String source;
	private final boolean local;
	/** 本地文件跳过的头部字节数 */
	private final int headOffset;
	private final int port;
	private SewiseDecoder decoder;

	private ServerSocket serverSocket;
	private Socket clientSocket;
	private volatile boolean closed;

	/**
	 * 复制播放源后在新线程启动服务; 之后对 state 的修改不影响本代理.
	 */
	public LocalProxy(PlaybackState state) {
		// 端口 10239 ~ 14334
		port = (new Random().nextInt() & 0xFFF) + 10239;
		state.keyIndex = port;
		source = state.sourceUrl;
		state.checkLocal();
		local = state.local;
		headOffset = state.getTypeCode();
		if (state.videoKey != null && state.videoKey2 != null) {
			decoder = new SewiseDecoder(state.videoKey, state.videoKey2);
		}
		new Thread(this).start();
	}

	public final void close() {
		closed = true;
		try {
			if (clientSocket != null) {
				clientSocket.close();
			}
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		try {
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
			while (!closed) {
				clientSocket = serverSocket.accept();
				try {
					if (!serve(clientSocket)) {
						break;
					}
				} catch (Exception e) {
					// connection dropped by the player; keep serving later requests
				} finally {
					clientSocket.close();
					clientSocket = null;
				}
			}
		} catch (Exception e) {
			// closed, or the port could not be bound
		} finally {
			close();
		}
	}

	/**
	 * 应答一个请求; 文件长度未知时回 404 并返回 false, 服务随之停止.
	 */
	private boolean serve(Socket socket) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		long start = 0, end = -1;
		String line;
		// Only the Range header is read; "bytes=100-199" or the open-ended "bytes=100-".
		while ((line = reader.readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
				String value = line.substring(line.indexOf('=') + 1).trim();
				int dash = value.indexOf('-');
				start = Long.parseLong(value.substring(0, dash).trim());
				String last = value.substring(dash + 1).trim();
				if (last.length() > 0) {
					end = Long.parseLong(last);
				}
			}
		}

		long fileLength = local ? new File(source).length() - headOffset
				: WebUtil.doGetHead(source);
		OutputStream out = socket.getOutputStream();
		if (fileLength <= 0) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
			out.flush();
			return false;
		}
		// 远程文件未指定结束位置时, 按缓冲大小分段
		if (end < 0 && !local) {
			end = start + LinkConfig.POST_BUFFERSIZE - 1;
		}
		if (end < 0 || end >= fileLength) {
			end = fileLength - 1;
		}
		long dataLength = end - start + 1;

		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 206 Partial Content\r\n");
		head.append("Accept-Ranges: bytes\r\n");
		head.append("Content-Type: video/mp4\r\n");
		head.append("Content-Length: ").append(dataLength > 0 ? dataLength : 0).append("\r\n");
		if (dataLength > 0) {
			head.append("Content-Range: bytes ").append(start).append('-').append(end)
					.append('/').append(fileLength).append("\r\n");
		}
		head.append("\r\n");
		out.write(head.toString().getBytes());
		out.flush();
		if (dataLength > 0) {
			post(out, start, end);
		}
		return true;
	}

	/**
	 * 输出 [start, end] 的数据, 位置不含本地文件的头部偏移.
	 */
	private void post(OutputStream out, long start, long end) throws Exception {
		InputStream in;
		RandomAccessFile file = null;
		DefaultHttpClient client = null;
		if (local) {
			file = new RandomAccessFile(source, "r");
			file.seek(start + headOffset);
			in = null;
		} else {
			HttpGet request = new HttpGet(source);
			request.addHeader("Range", "bytes=" + start + "-" + end);
			client = WebUtil.buildHttpClient();
			HttpResponse response = client.execute(request);
			if (!WebUtil.isResponseAvailable(response)) {
				client.getConnectionManager().shutdown();
				return;
			}
			in = response.getEntity().getContent();
		}
		try {
			byte[] buffer = new byte[16384];
			long pos = start;
			while (!closed && pos <= end) {
				int want = (int) Math.min(buffer.length, end - pos + 1);
				int size = file != null ? file.read(buffer, 0, want) : in.read(buffer, 0, want);
				if (size <= 0) {
					break;
				}
				if (decoder != null) {
					out.write(decoder.getDecDate(buffer, size, pos));
				} else {
					out.write(buffer, 0, size);
				}
				pos += size;
			}
			out.flush();
		} finally {
			if (file != null) {
				file.close();
			}
			if (in != null) {
				in.close();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
}
