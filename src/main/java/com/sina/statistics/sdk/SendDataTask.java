/*
 * Uploads one queued event to the collector and then settles its row. doInBackground wraps the
 * event's JSON in a one-element array and POSTs it. It reports success only for HTTP 200, and any
 * exception counts as failure. onPostExecute then uses the id saved by doInBackground: success
 * deletes the row, and failure writes HAS_NOT_SENDED back so that a later check sends it again.
 * initContext must be called before execute, because onPostExecute builds its DataDao from that
 * context.
 */
package com.sina.statistics.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sina.statistics.sdk.event.BaseEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class SendDataTask extends AsyncTask<BaseEvent, Integer, Boolean> {
	private static String TAG = "SEND_DATA_TASK";
	private DataHelper mDataHelper;
	private String API_FORMAT = "https://collector.example/behavior/write/%s";
	private Context mContext;
	/**
	 * Set in doInBackground and read in onPostExecute, so each task instance handles exactly one
	 * event.
	 */
	private int id;

	public SendDataTask() {
		mDataHelper = DataHelper.getInstance(mContext);
	}

	public void initContext(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(BaseEvent... params) {
		BaseEvent event = params[0];
		id = event.getId();
		String appId = mDataHelper.getAppId();

		// For example, appId "42" gives a path ending in /behavior/write/42. The system property
		// sina.statistics.api (same form) points the collector elsewhere, e.g. at this machine in tests.
		String path = String.format(System.getProperty("sina.statistics.api", API_FORMAT), appId);
		Log.i(TAG, "path:" + path);
		Boolean isSucceeded = false;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			JSONArray array = new JSONArray();
			// The body is an array with the single event, such as
			// [{"platform":"android",...,"conv_id":"1_21","bhv_time":"..."}].
			array.put(event.getJsonObject());
			String content = array.toString();

			conn = (HttpURLConnection) url.openConnection();
			// Both connecting and reading are bounded.
			conn.setConnectTimeout(5 * 1000); // 超时时间
			conn.setReadTimeout(5 * 1000);
			conn.setDoOutput(true); // 设置允许输出
			conn.setRequestMethod("POST");
			conn.setRequestProperty("ser-Agent", "Fiddler");
			conn.setRequestProperty("Content-Type", "application/json");

			OutputStream os = conn.getOutputStream(); // 获取上传流
			os.write(content.getBytes());
			os.close(); // 关闭上传流
			// When the code is 400 or higher, the getInputStream call below throws, and the catch
			// returns false.
			int responseCode = conn.getResponseCode();// 获取服务器的返回码

			InputStream is = conn.getInputStream();
			InputStreamReader in = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(in);

			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					strBuffer.append(line);
				}
			} finally {
				bufferedReader.close();
			}
			String result = strBuffer.toString();
			Log.i(TAG, "code:" + responseCode);
			Log.i(TAG, "sendcontent:" + content);
			// Only 200 counts as success; any other code that gets this far is treated as a
			// failure and leaves the row to be resent.
			if (responseCode == 200) {
				isSucceeded = true;
				Log.i(TAG, "send successfully:" + responseCode);
				Log.i(TAG, "get server data:" + result);
			} else {
				isSucceeded = false;
				Log.i(TAG, "send failed:" + responseCode);
				Log.i(TAG, "get server data:" + result);
				return isSucceeded;
			}
		} catch (Exception e) {
			Log.i(TAG, "send exception");
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return isSucceeded;
	}

	@Override
	protected void onPostExecute(Boolean isSucceeded) {
		super.onPostExecute(isSucceeded);

		DataDao dataDao = new DataDao(mContext);
		if (isSucceeded) {
			dataDao.delete(id);
			Log.i(TAG, "delete successfully,id" + id);

		} else {
			dataDao.updateDataState(Constants.HAS_NOT_SENDED, id);
		}
	}

}
