/*
 * Stores one event as a row in the background. Only when the insert succeeds does it start the
 * service for the CHECKDATA_SERVICE action within this package, which uploads the queued rows.
 * setContext must run before execute, because both steps use the context and the package name it
 * captures.
 */
package com.sina.statistics.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sina.statistics.sdk.event.BaseEvent;

public class WriteToDBTask extends AsyncTask<BaseEvent, Integer, Boolean> {
	private static String TAG = "WRITE_TO_DB_TASK";
	private Context mContext;
	private String mPackageName;

	public void setContext(Context context) {
		mContext = context;
		mPackageName = mContext.getPackageName();
	}

	@Override
	protected Boolean doInBackground(BaseEvent... params) {
		DataDao dataDao = new DataDao(mContext);
		BaseEvent event = params[0];
		Boolean isWritedSuccessfully = false;

		// The stored content is the device JSON from getJsonContent, and the time is the current
		// epoch time in seconds.
		if (dataDao.add(event.getEventType(), event.getJsonContent(),
				event.getCurrentTime())) {
			isWritedSuccessfully = true;
			Log.i(TAG, "write to db successfully");
		}
		return isWritedSuccessfully;
	}

	@Override
	protected void onPostExecute(Boolean isWritedSuccessfully) {
		// 开启服务发送数据库中的数据
		if (isWritedSuccessfully) {
			Intent intent = new Intent();
			intent.setAction("CHECKDATA_SERVICE");
			intent.setPackage(mPackageName);
			mContext.startService(intent);
		}
	}
}
