/*
 * In-app browser: onCreate reads the "url", "title" and "type" extras, sets up a WebView with
 * JavaScript on and loads the URL. Type 0, the default from open and openWithTitle, shows the
 * title bar; type 1, from openLive, hides it, leaves link loading to the WebView and marks
 * LiveSession ready until onDestroy resets it. Back and the top-left button step back through page
 * history before closing. PageWebViewClient takes the title from the page when none was given, and
 * ProgressChromeClient drives the progress bar.
 */
package com.ixberix.tiku.kjcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.zhibo.adapter.LiveSession;

/**
 * 内嵌的浏览器
 */
public final class WebViewActivity extends Activity implements
		View.OnClickListener {

	private String url;

	private String title;

	private WebView webView;

	private TextView titleView;

	private ProgressBar progressBar;

	/**
	 * 0 when the extra is absent; openLive sets it to 1.
	 */
	private byte type;

	// 标题栏
	private RelativeLayout titleBar;

	private ImageView backButton;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		type = intent.getByteExtra("type", (byte) 0);

		titleBar = (RelativeLayout) findViewById(R.id.web_titlebar);
		titleView = (TextView) findViewById(R.id.web_title);
		backButton = (ImageView) findViewById(R.id.gen_btn_topleft);
		backButton.setOnClickListener(this);

		// Any non-zero type hides the title bar.
		if (type == 0) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		// Removes any JavaScript interface registered under this name, so page scripts cannot call
		// it.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSetting.setJavaScriptEnabled(true);// 启动js
		webSetting.setLoadWithOverviewMode(true);// 缩放所有内容
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
		// Type 1 pages are made non-clickable and read as UTF-8 by default.
		if (type == 1) {
			webView.setClickable(false);
			webView.setAddStatesFromChildren(false);
			webSetting.setDefaultTextEncodingName("utf-8");
		}
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		if (TextUtils.isEmpty(url)) {
			url = "http://www.exam-portal.example";
		} else if (!url.startsWith("http")) {
			url = "http://" + url;//加上http://头
		}

		if (!TextUtils.isEmpty(title)) {//判断标题不为空
			titleView.setText(title);//显示标题
		}
		webView.loadUrl(url);//跳转到url

	}

	@Override
	protected final void onDestroy() {
		// Loading is stopped, cached data, history and form data are cleared and the WebView
		// destroyed; ready is reset so no live session stays marked.
		super.onDestroy();
		webView.stopLoading();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.destroyDrawingCache();
		webView.destroy();
		LiveSession.getInstance().ready = false;
	}

	@Override
	public final void onBackPressed() {
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The page's own title is used only when no title extra was given.
			if (TextUtils.isEmpty(title)) {
				titleView.setText(view.getTitle());//设置获得的标题
			}
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (url.endsWith(".apk") || url.endsWith(".rar")
					|| url.endsWith(".zip")) {
				// 安装包和压缩包链接不加载
			} else if (type == 1) {
				return false;
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100 and otherwise shown with the current value.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	}

	/**
	 * 使用浏览器打开页面
	 * 
	 * @param url
	 * @param context
	 */
	public static final void open(String url, Activity context) {
		// Passes a null title, so the page's own title is shown once it loads.
		openWithTitle(url, null, context);
	}

	/**
	 * 使用浏览器打开页面
	 * 
	 * @param url
	 * @param title
	 * @param context
	 */
	public static final void openWithTitle(String url, String title,
			Activity context) {
		// No type extra is set, so the page opens as type 0 with the title bar.
		Intent intent = new Intent();
		intent.putExtra("url", url);//存方链接地址
		intent.putExtra("title", title);//存方标题
		intent.setClass(context, WebViewActivity.class);//设置目标页面
		context.startActivity(intent);//开始跳转
	}

	public static final void openLive(String url, Activity context) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("type", (byte) 1);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
		// ready is set after the launch; onDestroy of the browser resets it.
		LiveSession.getInstance().ready = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-left button acts like back: page history first, then closing.
		case R.id.gen_btn_topleft:
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else
				finish();
			break;
		}
	}

}
