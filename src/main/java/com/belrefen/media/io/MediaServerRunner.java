package com.belrefen.media.io;

import com.belrefen.media.adapter.MediaInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;

/**
 * 本机多媒体服务，将本地或远程视频（需要时解密）通过HTTP提供给播放器
 */
public final class MediaServerRunner implements Runnable, IPostListener {
	/**
	 * Volatile because cancel closes these from another thread.
	 */
	private volatile ServerSocket serverSocket = null;
	private volatile Socket clientSocket;
	private OutputStream socketOutput;
	private DefaultHttpServerConnection conn;

	/**
	 * Byte range of the current request, set by parseRequest.
	 */
	private long fileposStart, fileposEnd;

	private volatile boolean toCancel;
	private Thread thread;

	private IFilePostDelegate delegate;
	private MediaInfo info;
	private SewiseDecoder decoder;
	public boolean isLocal;
	public byte encType;

	public MediaServerRunner(MediaInfo mediaInfo) {
		Random rand = new Random();
		// The mask gives 0 to 4095, so the port lies in 10239 to 14334.
		int port = (rand.nextInt() & 0xFFF) + 10239;
		mediaInfo.port = port; // 根据转换后的参数直接设置
		info = new MediaInfo();
		info.copy(mediaInfo);

		toCancel = false;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(127);
		} catch (Exception e) {
		}

		if (info.isLocalFile) {
			delegate = new LocalePostDelegate(info.uriReal);
		} else {
			delegate = new RemotePostDelegate(info.uriReal);
		}
		// 跳过文件头部偏移
		delegate.setFileOffset(info.getHeadOffset());

		// 初始化解密
		if (info.needDecode(0)) {
			// The decoder exists only when needDecode is true, the same check onDataBack makes
			// before using it.
			decoder = new SewiseDecoder(info.decKey, info.decIv);
		}

		try {
			runningServ();

		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				if (clientSocket != null) {
					if (!clientSocket.isClosed()) {
						clientSocket.close();
					}
					clientSocket = null;
				}

				if (serverSocket != null) {
					if (!serverSocket.isClosed()) {
						serverSocket.close();
					}
					serverSocket = null;
				}
				if (delegate != null) {
					delegate.close();
					delegate = null;
				}

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Closing the server socket makes a blocked accept throw, which leaves runningServ and runs
	 * the cleanup in run.
	 */
	public final void cancel() {
		toCancel = true;
		if (delegate != null) {
			delegate.stop();
		}
		if (serverSocket != null) {
			try {
				if (clientSocket != null) {
					clientSocket.shutdownInput();
					clientSocket.shutdownOutput();
					clientSocket.close();
					clientSocket = null;
				}

				serverSocket.close();
			} catch (Exception e) {
			}
			serverSocket = null;
		}
	}

	/**
	 * 创建HTTP回复值
	 * 
	 * @param exist
	 *            文件是否存在
	 */
	private final HttpResponse createHttpHead(boolean exist) {
		DefaultHttpResponseFactory rFactory = new DefaultHttpResponseFactory();
		HttpResponse rp;
		if (exist) {
			rp = rFactory.newHttpResponse(HttpVersion.HTTP_1_1,
					HttpStatus.SC_PARTIAL_CONTENT, null);
			rp.addHeader("Accept-Ranges", "bytes");
			rp.addHeader("Content-Type", "video/mp4");
			rp.addHeader("Connection", "keep-alive");
		} else {
			rp = rFactory.newHttpResponse(HttpVersion.HTTP_1_1,
					HttpStatus.SC_NOT_FOUND, null);
		}
		return rp;
	}

	private final void runningServ() throws Exception {
		HttpResponse rp;
		long filelens, datalens, endbyte;

		serverSocket = new ServerSocket(info.port, 0,
				InetAddress.getByName("127.0.0.1"));

		while (!toCancel) {
			// accept sits outside the per-request try, so its failure ends the server.
			clientSocket = serverSocket.accept();
			try {
			if (clientSocket != null && !clientSocket.isClosed()) {
				conn = new DefaultHttpServerConnection();
				BasicHttpParams params = new BasicHttpParams();
				conn.bind(clientSocket, params);
				HttpRequest hr = conn.receiveRequestHeader(); // 开始接收
				parseRequest(hr);

				// //////////////////////////////
				delegate.waitHead(); // 等待query完成
				// //////////////////////////////
				if (toCancel) {
					// Cancel may have arrived while waitHead blocked on a remote length.
					break;
				}

				filelens = delegate.getFileLens();

				// A length of 0 or less answers 404 and stops the server.
				if (filelens <= 0) {
					rp = createHttpHead(false);
					conn.sendResponseHeader(rp);
					conn.flush();
					break;
				}

				// Length 1000 with bytes=100-199 gives 900 capped to 100, endbyte 199 and
				// Content-Range bytes 100-199/1000; a local file with no Range keeps end 0, so all
				// 1000 bytes go out.
				datalens = filelens - fileposStart;
				if (datalens > 0 && fileposEnd > fileposStart) {
					if (datalens > (fileposEnd - fileposStart + 1)) {
						datalens = fileposEnd - fileposStart + 1;
					}
				}
				endbyte = fileposStart + datalens - 1;

				rp = createHttpHead(true);
				String value = null;
				if (info.isLocalFile) {
					value = String.valueOf(-1); // 本地文件不指定长度
				} else {
					value = String.valueOf(datalens);
				}
				rp.addHeader("Content-Length", value);
				// A start past the end makes datalens negative, so no Content-Range is sent.
				if (datalens > 0) {
					value = "bytes " + fileposStart + "-" + endbyte + "/"
							+ filelens;
					rp.addHeader("Content-Range", value);
				}

				conn.sendResponseHeader(rp);
				conn.flush();
				// 准备好输出通路
				if (toCancel) {
					break;
				}
				socketOutput = clientSocket.getOutputStream();
				// Four bytes or fewer are answered with zero-filled bytes instead of file data; a
				// negative count throws and closes just this connection.
				if (datalens > 4) {
					filelens = fileposStart;

					// filelens is reused to hold the start offset; startPost blocks until the
					// range is sent or stopped.
					delegate.setStartOS(filelens, endbyte);
					delegate.startPost(this);
				} else {
					byte[] bufferOUT = new byte[(int) datalens];
					socketOutput.write(bufferOUT);
					socketOutput.flush();
				}
				if (delegate != null) {
					delegate.stop();
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			}
			} catch (Exception e) {
				// A failed request closes only its own connection; the loop goes on accepting.
				Socket failed = clientSocket;
				if (failed != null) {
					try {
						failed.close();
					} catch (Exception ce) {
					}
				}
				conn = null;
			}
			socketOutput = null;
			clientSocket = null;
		}
	}

	@Override
	public final void onDataBack(byte[] buf, int datalens, long readed) {
		// Runs on the thread that reads the data; the delegate reuses its buffer, so the plain
		// case copies exactly datalens bytes, and a write failure stops the delegate so startPost
		// returns.
		if (!toCancel && socketOutput != null) {
			byte[] decdata;
			try {
				if (info.needDecode(readed)) {
					decdata = decoder.getDecDate(buf, datalens, readed);
				} else {
					decdata = new byte[datalens];
					System.arraycopy(buf, 0, decdata, 0, datalens);
				}
				if (socketOutput != null) {
					socketOutput.write(decdata);
					socketOutput.flush();
				}
			} catch (Exception e) {
				if (delegate != null) {
					delegate.stop();
				}
			}
		}
	}

	/**
	 * RemotePostDelegate reports -3 after each body and -1 on failure; both are ignored.
	 */
	@Override
	public final void onPostError(short code) {
		// do nothing
	}

	private final void parseRequest(HttpRequest hr) {
		if (info == null) {
			info = new MediaInfo();
		}
		Header[] heads = hr.getAllHeaders();

		String tmp;
		long[] vals;
		int h;
		// Both ends reset per request. A Range header sets both ends.
		fileposStart = 0;
		fileposEnd = 0;
		for (h = 0; h < heads.length; h++) {
			if (heads[h].getName().equals("Range")) {
				tmp = heads[h].getValue();
				// Keeps the text after '=', so bytes=100-199 becomes 100-199; with several Range
				// headers the last wins.
				int index = tmp.indexOf('=') + 1;
				tmp = tmp.substring(index);

				vals = parseRange(tmp);
				fileposStart = vals[0];
				fileposEnd = vals[1];
			}
		}

		// 远程文件未指定结束位置时，按缓冲大小分段请求
		if (!info.isLocalFile) {
			// A local file keeps end 0, which runningServ reads as to end of file.
			if (fileposEnd == 0) {
				fileposEnd = fileposStart + LinkConfig.POST_BUFFERSIZE - 1;
			}
		}
	}

	/**
	 * Each non-digit closes a number: 100-199 gives {100, 199, 0}, 100- gives {100, 0, 0} and -500
	 * gives {0, 500, 0}; storing a fourth number, as with 0-1,5-9, overruns the array and throws.
	 */
	private final long[] parseRange(String value) {
		long[] val = new long[3];
		long tmp;
		char ch;
		int os = 0;

		tmp = 0;

		for (int i = 0; i < value.length(); i++) {
			ch = value.charAt(i);
			if (ch >= '0' && ch <= '9') {
				tmp = tmp * 10;
				tmp += ch - '0';
			} else {
				val[os] = tmp;
				os++;
				tmp = 0;
			}
		}

		if (tmp > 0) {
			val[os] = tmp;
		}

		return val;
	}
}
