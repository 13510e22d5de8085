package com.sina.statistics.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sina.statistics.sdk.event.BaseEvent;

import java.util.List;

/**
 * Started service that drains the local event table. Each stored event is handed to an upload task
 * on a background looper, then a final message stops the service.
 */
public class CheckDataService extends Service{

	private static String TAG = "CHECK_DATA_SERVICE";
	private Handler mHandler;
	private HandlerThread myHandlerThread;
	private BaseEvent mBaseEvent = null;
	/** True until this process's first check: no upload can be in flight before it. */
	private static boolean firstCheck = true;
	public static final int YES = 1;
	public static final int NO = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// The dedicated thread keeps the database reads off the main thread. Its handler runs
		// messages one at a time, in the order they were sent.
		myHandlerThread = new HandlerThread("myHandlerThread");
		myHandlerThread.start();
		Looper looper = myHandlerThread.getLooper();
		mHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {

				// A what of 1 (YES) uploads msg.obj. Any other value, including 2 (NO), stops the
				// service.
				if(msg.what == YES) {
					BaseEvent baseEvent = (BaseEvent) msg.obj;
					SendDataTask sendDataTask = new SendDataTask();
					sendDataTask.initContext(getApplicationContext());
					sendDataTask.execute(baseEvent);
				}else {
					stopSelf();
				}
			}
		};

		Log.i(TAG, "startService");
	}

	@Override
	public void onDestroy() {
		myHandlerThread.quit();
		Log.i(TAG, "stopservice");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// checkData runs on the handler thread, not on the thread that delivered onStartCommand.
		mHandler.post(new Runnable() {
			public void run() {
				checkData();
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	public void checkData() {
		DataDao dao = new DataDao(getApplicationContext());
		List<BaseEvent> events = dao.findAll();

		for (BaseEvent baseEvent : events) {
			mBaseEvent = baseEvent;
			// A row still marked as sent at the first check was left by a process that ended
			// during its upload, so it is sent again.
			if(mBaseEvent.getDataState() == Constants.HAS_SENDED && !firstCheck) continue;
			// marked as being sent, so a second check does not send it again; a failed upload
			// writes HAS_NOT_SENDED back
			dao.updateDataState(Constants.HAS_SENDED, mBaseEvent.getId());

			Message msg = new Message();
			msg.obj = mBaseEvent;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

		firstCheck = false;
		// This stop message is queued after every upload message, so stopSelf runs only after each
		// upload has been handed to its own task.
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);

	}
}
