/*
 * Shows a splash layout and, 2000 ms later in run, either moves on at once or first shows a cached
 * ad image. AdFetchTask, started in onCreate, loads the ad stored in the "ad" preferences while
 * building its request, and on a response downloads a new image when the server's ad differs and
 * stores it, or clears the stored ad when none comes back. run reads whatever adTask.ad holds: a
 * downloaded image is shown and skipAdRunnable is posted after 1000 ms, otherwise
 * startNextActivity opens the next screens. Back is swallowed, and onRelease removes pending
 * callbacks.
 */
package com.ixberix.tiku.kjcy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.util.AppController;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.net.RequestBuilder;
import com.belrefen.util.net.RequestBuilder.DownloadCallback;
import com.sina.statistics.sdk.SinaStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class SplashScreenActivity extends BaseFragmentActivity implements
		View.OnClickListener, Runnable {
	private ViewFlipper splashFlipper;

	private AdFetchTask adTask;

	boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AnalyticsUtils.recordEvent(this, "Launch");
		SinaStatistics.getInstance().onApplicationStart(getApplicationContext());

		// The push check is posted only when the "open_push" preference is true, which is its
		// default.
		if(PrefUtils.getBoolean2(this, "open_push", true)){
			// handler and pushRunnable are field initializers, so they already exist before
			// super.onCreate runs.
			handler.post(pushRunnable);
		}


		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);
		splashFlipper = (ViewFlipper) findViewById(R.id.splash_flipper);
		// This activity is itself the Runnable, so run fires 2000 ms later.
		handler.postDelayed(this, 2000);// 2秒后跳转
		adTask = new AdFetchTask(null);
		adTask.start();

		sloganText = getString(R.string.splash_ener);

		AppController.getInstance().setContext((Context) this);
		AppController.getInstance().startDefaultWorker();
	}

	private String sloganText;

	@Override
	public void run() {
		Logger.info("get Ad " + adTask.ad);
		// A cached ad whose image file is gone has downloaded false and is skipped.
		if (adTask.ad == null || adTask.ad.downloaded == false) {//没有已下载的广告
			startNextActivity(null);//开始启动切换页面
			return;
		}
		// Child 1 of the flipper is the ad view; the cast assumes it is an ImageView.
		splashFlipper.setDisplayedChild(1);//显示广告页
		((ImageView) splashFlipper.getCurrentView()).setImageBitmap(BitmapFactory.decodeFile(adTask.ad.filePath));
		// A separate handler lets cancelAdHandler remove only the skip callback.
		adHandler = new Handler();
		adHandler.postDelayed(skipAdRunnable, 1000);//1000ms后跳转
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 启动第一个Activity（主页或者引导页）
	 * 
	 * @param intent
	 *            广告对应的跳转页面对应的intent
	 */
	void startNextActivity(Intent intent) {
		// startActivities stacks the intents in order, so the last one ends up on top: logged in
		// and disabled gives the main page under the account page, and an ad intent, when given,
		// goes on top of all.
		ArrayList<Intent> intents = new ArrayList<Intent>();//创建列表
		if (User.getInstance().isLoggedIn()) {//判断用户已经登陆
			intents.add(new Intent(this, MainActivity.class));//跳转到主页面
			if (!User.getInstance().isEnabled()) {
                //判断用户账号被禁用
				Intent tmp = AccountActivity.createIntent(this,
						(short) 17);
				intents.add(tmp);//将跳转放到数组列表中
			}
		} else {
			intents.add(new Intent(this, GuideActivity.class));//未登陆就跳转到引导页面
		}

		if (intent != null) {//intent不空就添加进入数组列表
			intents.add(intent);
		}

		int size = intents.size();//获取列表的长度
		Intent[] array = new Intent[size];//创建数组对象
		for (int i = 0; i < size; i++) {
			array[i] = intents.get(i);
		}
		startActivities(array);//根据列表跳转到相对应的页面
		// Finishing keeps back on the next screen from returning to the splash.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the splash cannot be dismissed by hand.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void finish() {
		// finished records that finish was called before the base class closes the activity.
		finished = true;
		super.finish();
	}

	@Override
	protected void onRelease() {
		// Removes the pending callbacks so they cannot fire after the activity is released.
		handler.removeCallbacks(this);
		// The ad countdown is cancelled as well, so neither delayed step runs after release.
		cancelAdHandler();
	}

	/**
	 * Nulling adHandler makes a repeated call do nothing.
	 */
	private void cancelAdHandler() {
		if (adHandler != null) {
			adHandler.removeCallbacks(skipAdRunnable);
			adHandler = null;
		}
	}

	int countdownSeconds = 5;

	Handler adHandler;

	Runnable skipAdRunnable = new SplashCountdown(this);

	/**
	 * Returns an ad only when a "url" key is stored and the file at the stored path exists;
	 * otherwise null.
	 */
	AdInfo loadCachedAd() {
		SharedPreferences sp = getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		if (sp.contains("url")) {
			AdInfo ad = new AdInfo();
			ad.url = sp.getString("url", "");
			ad.picUrl = sp.getString("pic", "");
			ad.filePath = sp.getString("path", "");
			ad.isUrl = sp.getBoolean("isUrl", false);
			File adFile = new File(ad.filePath);
			ad.downloaded = adFile.exists();//判断下载到的数据存在
			if (ad.downloaded)//判断下载完成
				return ad;
		}
		return null;
	}

	/**
	 * 保存广告信息
	 * 
	 * @param ad 为空时清除已保存的广告
	 */
	void saveAd(AdInfo ad) {
		SharedPreferences sp = getSharedPreferences(
				"ad", Context.MODE_PRIVATE);
		if (ad == null) {
			// commit writes synchronously, so the stored ad is updated before the method returns.
			sp.edit().clear().commit();
		} else {
			sp.edit().putString("url", ad.url)
					.putString("pic", ad.picUrl)
					.putString("path", ad.filePath)
					.putBoolean("isUrl", ad.isUrl).commit();
		}
	}

	/**
	 * 广告
	 */
	class AdFetchTask extends ApiRequest {

		/**
		 * First holds the cached ad from buildParams, then the outcome of the response; run reads
		 * it.
		 */
		AdInfo ad;

		public AdFetchTask(EventReceiver receiver) {
			super(receiver, (short) 256);
			url = ApiUrls.otherUrl;
		}

		@Override
		protected Map<String, String> buildParams() {
			// Loading the cache here means onResponse compares the server's ad with the stored
			// one.
			ad = loadCachedAd();
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("project_id", User.getInstance().getProjectId());
			ApiUrls.putCommonParams(params, "OpenImg");
			Logger.info("saved ad: " + ad);
			Logger.warn(url, params);
			return params;
		}

		/**
		 * 图片下载的监听
		 */
		class DownloadListener implements DownloadCallback {

			@Override
			public void onStart() {
				Logger.info("Download onStart");
			}

			@Override
			public void onLoading(long current, long total) {
				Logger.info("Download onLoading; current = " + current
						+ "; total = " + total);
			}

			@Override
			public void onEnd() {
				Logger.info("Download onEnd");
			}

			@Override
			public void onCancelled() {
				Logger.info("Download onCancelled");
			}

			@Override
			public void onError(Exception e) {
				Logger.info("Download onError", e);
			}
		}

		@Override
		protected void onResponse(String response) throws JSONException {
			JSONObject src = new JSONObject(response);//response转化为JSONObject
			AdInfo tmp = null;
			// Only a status of 100 leads to parsing "data"; any other status leaves tmp null.
			if (src.optInt("status") == 100) {
				//当response的状态码为成功时对打开图片进行解析
				src = src.optJSONObject("data");
				tmp = parseAd(src);
			}
			if (tmp != null) {//判断获取的对打开图片信息不为空
				// An equal ad keeps the cached file and skips the download.
				if (!tmp.equals(ad)) {//判断请求下来的对象与保存的不相同
					DownloadListener l = new DownloadListener();//创建下载监听对象
					File adFile = createAdFile();//创建广告
					// On a failed download the ad is still saved and assigned with downloaded
					// false, so run will skip it.
					if (new RequestBuilder().download(tmp.picUrl, adFile, l)) {//图片下载成功
						tmp.downloaded = true;//修改为下载完成
						tmp.filePath = adFile.getAbsolutePath();//获得下载文件路径
					}
					saveAd(tmp);//保存成获取的图片
					ad = tmp;//并修改本对象数据
				}
			}else {
				// A missing ad clears both the field and the stored preferences.
				ad = null;
				saveAd(null);
			}
		}

		/**
		 * 解析开屏图片
		 * 
		 * @param src
		 */
		AdInfo parseAd(JSONObject src) {
			// Null when the response had no "data" object.
			if (src == null) {//判断数据为空直接返回空
				return null;
			}
			AdInfo tmp = new AdInfo();//创建对象
			tmp.url = src.optString("url");//获取url
			tmp.picUrl = src.optString("pic_url");//获取图片的链接
			// isUrl is true only when "isurl" is exactly 1.
			tmp.isUrl = src.optInt("isurl") == 1;//获取URL类型
			return tmp;
		}

		/**
		 * 创建广告图片文件
		 */
		private File createAdFile() {
			File folder = FileUtils.getCacheDir(SplashScreenActivity.this,
					"ads");//得到缓存路径
			// An MD5 of a random UUID gives each download a new file name, so a previous image
			// file is not overwritten.
			String name = CommonUtils.md5(UUID.randomUUID().toString());
			return new File(folder, name);
		}
	}

	/**
	 * One ad: target url, image url, local file path, and whether the image file exists locally.
	 */
	class AdInfo {

		String url;

		String picUrl;

		String filePath;

		boolean isUrl;

		boolean downloaded;

		@Override
		public boolean equals(Object o) {
			// Ads match when url and picUrl are both equal; if this side's url is null only url is
			// compared, and if its picUrl is null only picUrl is compared.
			if (o == null || !(o instanceof AdInfo))
				return false;
			AdInfo ad = (AdInfo) o;
			if (url == null) {
				return ad.url == null;
			} else if (picUrl == null) {
				return ad.picUrl == null;
			} else {//判断两对象的数据是否相同
				return url.equals(ad.url) && picUrl.equals(ad.picUrl);
			}
		}

		@Override
		public String toString() {
			// Used by the log lines in run and buildParams.
			return "Ad [url=" + url + ", pic=" + picUrl + ", filePath="
					+ filePath + ", downloaded=" + downloaded + "]";
		}

	}

	/**
	 * Runs both the delayed run and the push check.
	 */
	Handler handler = new Handler();
	Runnable pushRunnable = new PushTokenCheck(this);
}
