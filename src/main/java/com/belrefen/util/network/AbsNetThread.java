package com.belrefen.util.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

/**
 * the abstract class for create a network thread. Default
 * {@link #dataType} is raw text( {@link #DATATYPE_TEXT}).
 * <p>
 * You can change data type by {@link #dataType} as {@link #DATATYPE_BYTES}.
 * 
 * 
 */
public abstract class AbsNetThread extends Thread {

	/** take get request. */
	protected static final int REQUEST_GET = 0x01;

	/** take post request. Default. */
	protected static final int REQUEST_POST = 0x02;

	/** taken value.must use {@link #parse(String)} */
	protected static final int DATATYPE_TEXT = 0x01;

	/**
	 * taken byte[].must use {@link #parse(byte[])}.
	 */
	protected static final int DATATYPE_BYTES = 0x02;

	protected HttpUtil mHttpUtil;

	private INetEventListener mTaskCallback;

	/** the url is base requset.It must be not null. */
	protected String url;

	/** the request type is post default. */
	private int requestType;

	/** the data type is {@link #DATATYPE_TEXT} default. */
	protected int dataType;

	/**
	 * Milliseconds the worker sleeps before each request unless disableSleep was called.
	 */
	protected int delay = 386;

	private boolean canSleep = true;

	public Map<String, String> param;

	private Handler mHandler;

	private boolean isCancelled;

	protected short netCode;

	private boolean isUpload;

	public AbsNetThread(INetEventListener taskCallback, short netCode) {
		this.netCode = netCode;
		this.mTaskCallback = taskCallback;
		this.dataType = DATATYPE_TEXT;
		this.requestType = REQUEST_POST;
		this.mHttpUtil = new HttpUtil();
		// Handler on the main looper, so the end callback and the onClose it triggers run on the
		// UI thread.
		mHandler = new NetHandler(Looper.getMainLooper());
	}
	

	/**
	 * set request type. this modifys by needs of server interface. Please use
	 * {@link #REQUEST_GET} or {@link #REQUEST_POST}
	 * 
	 * @param requestType
	 */
	public void setRequestType(int requestType) {
		if (requestType != REQUEST_GET && requestType != REQUEST_POST) {
			throw new IllegalArgumentException(
					"requestType must be GET or POST");
		}
		this.requestType = requestType;
	}

	protected final void enableUpload() {
		isUpload = true;
	}

	protected final void disableSleep() {
		this.canSleep = false;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * cancel the task which has not run or is running. It'll be removed when
	 * it's running. Doesn't work when the task is over. Be sure to invoke this
	 * method to release this task correctly.
	 */
	public final void cancel() {
		// Set first so that results still in flight are not parsed and the pending REQUEST_END is
		// ignored. onClose therefore runs here only once.
		isCancelled = true;
		// mHttpUtil is nulled once the request has ended, so cancel after completion must tolerate
		// null.
		if (mHttpUtil != null) {
			mHttpUtil.cancel();
		}
		removeCallback();
		onClose();
	}

	/**
	 * delete the callback about the task. This method is called by Owner who
	 * has reference {@link INetEventListener}.
	 */
	public final void removeCallback() {
		this.mTaskCallback = null;
	}

	@Override
	public void run() {
		// An interrupt during the delay is swallowed and the request still proceeds.
		if (canSleep) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// getParams runs on the worker thread, after the delay.
		param = getParams();
		mHttpUtil.setParam(param);
		// A cancelled task or an empty url skips the network call, but REQUEST_END is still
		// posted.
		if (!isCancelled && !TextUtils.isEmpty(url)) {
			if (isUpload) {
				doUpload();
			} else {
				doSend();
			}
		}
		mHandler.sendEmptyMessage(NetHandler.REQUEST_END);
	}

	/** posts the request through the uploader of {@link #getUploader()} */
	private void doUpload() {
		mHttpUtil.setUploader(getUploader());
		try {
			switch (dataType) {
			// Any unknown dataType is handled as text.
			default:
			case DATATYPE_TEXT:
				String html = mHttpUtil.doPost(url);
				if (!isCancelled)
					parse(html);
				break;

			case DATATYPE_BYTES:
				byte[] bytes = mHttpUtil.doPostRaw(url);
				if (!isCancelled)
					parse(bytes);
				break;
			}
		} catch (Exception ex) {
			// Exceptions from the request and from parse both end here. REQUEST_END is still sent
			// afterwards.
			onException(ex);
		}
	}

	private void doSend() {
		final boolean isGet = (requestType == REQUEST_GET);
		try {
			switch (dataType) {
			default:
			case DATATYPE_TEXT:
				String html = isGet ? mHttpUtil.doGet(url)
						: mHttpUtil.doPost(url);
				if (!isCancelled)
					parse(html);
				break;

			case DATATYPE_BYTES:
				byte[] bytes = isGet ? mHttpUtil.doGetRaw(url) : mHttpUtil
						.doPostRaw(url);
				if (!isCancelled)
					parse(bytes);
				break;
			}
		} catch (Exception ex) {
			onException(ex);
		}
	}

	/**
	 * Upload tasks must override this. The base returns null.
	 */
	public HttpUtil.IUploader getUploader() {
		return null;
	}

	protected abstract Map<String, String> getParams();

	/** taken response data */
	protected void parse(String data) throws Exception {
	}

	protected void parse(byte[] data) throws Exception {
	}

	protected void onException(Exception e) {
	}

	protected void onClose() {
	}

	class NetHandler extends Handler {

		static final int REQUEST_END = 0x01;

		public NetHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// the task which has be canceled. We need not deal.
			if (!isCancelled) {
				switch (msg.what) {
				case REQUEST_END:
					isCancelled = true;
					if (mTaskCallback != null) {
						mTaskCallback.onTaskBack(netCode);
						mTaskCallback = null;
					}
					mHttpUtil = null;
					onClose();
					break;
				}
			}
		}
	}
}
