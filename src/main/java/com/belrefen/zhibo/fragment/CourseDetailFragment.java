/*
 * Shows the details of the course held in LiveSession.selectedCourse. initData wires the views and
 * starts a LiveInfoRequest. onTaskResult stores the loaded room back in the session, and
 * bindCourse fills the text, cover, summary and bottom button from it. The bottom button and the
 * series list turn the course state into session writes, dispatched events, or a
 * BespeakLiveRequest whose result updates the button. A StartCountdown drives the button text
 * before a start; onRelease cancels it and closes both requests.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.link.ZhiboUrlBuilder;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.model.Series;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.belrefen.common.util.Logger;
import com.belrefen.zhibo.adapter.SeriesAdapter;

/** 课程详情 */
public final class CourseDetailFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
		TabBar.OnTabCheckedChangeListener, EventReceiver {

	/**
	 * Pages switched by the tab bar; bindCourse resets it to page 0 for series courses.
	 */
	private ViewFlipper flipper;

	private CountDownTimer countdown;

	private BespeakLiveRequest orderTask;

	private TextView titleText3;

	private TextView teacherText;

	private TextView priceText;

	private TextView timeText;

	private WebView webView;

	private ImageView coverView;
	private ImageView endImage;

	private ListView seriesList;

	private Button bottomButton;

	private LiveInfoRequest detailTask;

	private TabBar tabBar;

	/**
	 * Package-visible so StartCountdown can set nowStatus when its countdown ends. It starts as
	 * the session's selected course and is replaced by each successful detail load.
	 */
	LiveRoom course;

	@Override
	protected final int getLayoutId() {
		return R.layout.zb_course_detail;
	}

	@Override
	public void initData() {
		setTitle(R.string.zb_detail_title);
		createBackButton();
		createTextButton(R.string.gen_helper).setOnClickListener(this);
		coverView = (ImageView) rootView.findViewById(R.id.zb_cover);
		endImage = (ImageView) rootView.findViewById(R.id.zb_end_img);
		titleText3 = (TextView) rootView.findViewById(R.id.zb_title_text);
		priceText = (TextView) rootView.findViewById(R.id.zb_price_text);
		timeText = (TextView) rootView.findViewById(R.id.zb_time_text);
		teacherText = (TextView) rootView.findViewById(R.id.zb_teacher_text);

		tabBar = (TabBar) rootView.findViewById(R.id.zb_tab);
		tabBar.setHorizontalPadding(96);
		tabBar.setTabs(getResources().getStringArray(R.array.zb_detail_tab));
		tabBar.setOnTabCheckedChangeListener(this);

		flipper = (ViewFlipper) rootView.findViewById(R.id.zb_flipper);
		seriesList = (ListView) rootView.findViewById(R.id.zb_listview);
		seriesList.setOnItemClickListener(this);

		bottomButton = (Button) rootView.findViewById(R.id.bottom_btn);
		bottomButton.setOnClickListener(this);

		webView = (InnerWebView) rootView.findViewById(R.id.zb_webview);

		// Fits the summary HTML to the screen width: the page opens zoomed out to its overview and
		// is laid out in a single column.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Links tapped in the summary are loaded inside this same WebView by the client.
		webView.setWebViewClient(new CourseWebViewClient(this));

		// loadDetail reads course.liveId, so a selected course must be in the session before this
		// screen starts.
		course = LiveSession.getInstance().selectedCourse;
		loadDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the details on every resume while the session's needsReload flag is set.
		if (LiveSession.getInstance().needsReload) {
			loadDetail();
		}
	}

	/** 请求课程详情 */
	private void loadDetail() {
		showLoading();
		// Request code 100 is the code onTaskResult matches to replace and bind the course; the
		// loading view stays up until that result arrives.
		detailTask = new LiveInfoRequest(this, (short) 100, "" + course.liveId);
		detailTask.start();
	}

	@Override
	public final void onClick(View v) {
		// Handles the title bar's back button, the text button created in initData (top right,
		// which opens CommonUtils.openQQChat), and the bottom button.
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.bottom_btn) {
			onBottomButtonClick();
		} else if (id == R.id.gen_btn_topright) {
			CommonUtils.openQQChat(activity);
		}
	}

	/** 底部按钮点击 */
	private void onBottomButtonClick() {
		// Paid courses never reach the state switch below. Status 5 opens the chat; any other
		// status stores pending action 4 and dispatches event 5.
		if (course.isNeedPay) {
			if (course.nowStatus == 5) {
				CommonUtils.openQQChat(activity);
			} else {
				LiveSession.pendingAction = 4;
				dispatchEvent((short) 5);
			}
		} else {
			// Free courses branch on getStateCode() rather than nowStatus. Codes 0 and 2 open the
			// live URL for old-style rooms, 3 dispatches event 8 when a vid exists, 1 books the
			// course unless it is already waiting, and 4 opens the chat. Any other code does
			// nothing.
			int s = course.getStateCode();
			if (course.isNeedPay && !course.isBuy && course.price > 0) {
				showToast("该直播需要付费后才能观看");
				return;
			}
			switch (s) {
			case 0:
				// A URL is built only for rooms flagged isOldLive. liveUrl is stored in the
				// session before event 6 is dispatched, so the handler can read it there.
				if (course.isOldLive) {
					String url = ZhiboUrlBuilder.buildUrl(activity, course);
					Logger.info("live url = " + url);
					LiveSession.getInstance().liveUrl = url;
					dispatchEvent((short) 6);
				} else {
					showToast("暂不支持，请登录www.learning-site.example进行观看");
				}
				break;
			case 2:
				if (course.isOldLive) {
					String url = ZhiboUrlBuilder.buildUrl(activity, course);
					Logger.info("live url = " + url);
					LiveSession.getInstance().liveUrl = url;
					dispatchEvent((short) 6);
				} else {
					showToast("暂不支持，请登录www.learning-site.example进行观看");
				}
				break;
			case 3:
				if (course.vid != null) {
					dispatchEvent((short) 8);
				}
				break;
			case 1:
				// The button stays unclickable until the booking result arrives under code 10, so
				// repeated taps do not start a second booking.
				if (!course.isWaiting()) { // 预约
					orderTask = new BespeakLiveRequest(this, (short) 10, "" + course.liveId, activity);
					orderTask.start();
					bottomButton.setClickable(false);
				}
				break;
			case 4:
				CommonUtils.openQQChat(activity);
				break;
			}
		}
	}

	@Override
	public void onTabChanged(TabBar tb, int position) {
		// Tab positions map one-to-one to flipper children.
		flipper.setDisplayedChild(position);
	}

	@Override
	public void onTaskResult(short msg) {
		hideLoading();
		switch (msg) {
		case 100:
			course = detailTask.liveRoom;
			// course is replaced by the freshly loaded room, which the activity's enter, replay and
			// pay events then read from the session; null ends the activity.
			if (course != null) {
				LiveSession.getInstance().selectedCourse = course;
				bindCourse();
			} else {
				finishActivity();
			}
			break;
		case 10:
			showToast(orderTask.getRet());
			// Text switches to booked when the booking is accepted; clickability stays off from the
			// click handler. A refusal makes the button pressable again.
			if (orderTask.status == 100) {
				bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
			} else {
				bottomButton.setClickable(true);
			}
			break;
		}
	}

	/** 加载并绑定课程详情 */
	private void bindCourse() {
		// Series courses show the tab bar, open on the first page and list their series; other
		// courses hide the tabs.
		if (course.isSeries) {
			tabBar.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(0);
			seriesList.setAdapter(new SeriesAdapter(course.seriesList));
		} else {
			tabBar.setVisibility(View.GONE);
		}
		// Glide.with(this) is called only while the fragment is resumed; a result that arrives in
		// the background leaves the cover as it was.
		if (isResumed()) {
			Glide.with(this).load(course.imgUrl).placeholder(R.drawable.live_default_cover).into(coverView);
		}
		titleText3.setText(course.title);
		timeText.setText(course.getLongDateRange());
		teacherText.setText(course.teacherName);
		// The summary is HTML loaded against ApiUrls.apiBase(), so relative links and images
		// resolve there. A null or empty summary leaves the WebView unchanged.
		if (!TextUtils.isEmpty(course.summary)) {
			webView.loadDataWithBaseURL(ApiUrls.apiBase(), course.summary, "text/html", "UTF-8", null);
		}

		// The button follows nowStatus. 1, 6 and 7 show booking or buy texts. 2 disables the
		// button and counts down. 3 shows play or buy. 4 and 5 show the end image. Any other value
		// leaves the button untouched.
		switch (course.nowStatus) {
		case 1:
			if (course.isNeedPay) {
				if (course.isBuy) { // 付费后购买后的状态
					startCountdown(course.startTime, bottomButton);
				} else { // 付费后未购买的状态
					// For example, price 99 gives "￥99" followed by the zb_buy_now string.
					bottomButton.setText("￥" + course.price + getString(R.string.zb_buy_now));
				}
			} else {
				if (course.nowStatus == 2) {
					bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
				} else {
					bottomButton.setText(getString(R.string.zb_bottom_0experience));
				}
			}
			priceText.setVisibility(course.isNeedPay ? View.VISIBLE : View.GONE);
			// isShown is true only when the view and all its ancestors are visible, so the price
			// is written only when it is actually displayed.
			if (priceText.isShown()) {
				priceText.setText("￥" + course.price);
			}
			break;
		case 2:
			// The button stays disabled through the countdown; StartCountdown.onFinish makes it
			// clickable again.
			bottomButton.setClickable(false);
			startCountdown(course.startTime, bottomButton);
			break;
		case 3:
			if (course.isNeedPay) { // 付费
				bottomButton.setText(course.isBuy ? getString(R.string.zb_bottom_playing) : "￥" + course.price
						+ getString(R.string.zb_buy_now));
			} else {
				bottomButton.setText(getString(R.string.zb_bottom_playing));
			}
			priceText.setVisibility(course.isNeedPay ? View.VISIBLE : View.GONE);
			if (priceText.isShown()) {
				priceText.setText("￥" + course.price);
			}
			break;
		case 4:
			endImage.setVisibility(View.VISIBLE);
			if (!course.isNeedPay) {
				bottomButton.setText(getString(R.string.zb_bottom_replay));
			} else {
				bottomButton.setText(course.isBuy ? getString(R.string.zb_bottom_replay) : getString(R.string.zb_bottom_end));
			}
			priceText.setVisibility(View.GONE);
			break;
		case 5:
			endImage.setVisibility(View.VISIBLE);
			bottomButton.setText(getString(R.string.zb_bottom_end));
			priceText.setVisibility(View.GONE);
			break;
		case 6:
		case 7:
			if (course.isNeedPay) {
				if (course.isBuy) {
					bottomButton.setText(getString(R.string.zb_bottom_bought));
					bottomButton.setTextColor(Color.parseColor("#F6B358"));
				} else {
					bottomButton.setText("￥" + course.price + getString(R.string.zb_buy_now));
				}
			} else {
				if (course.nowStatus == 6) {
					bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
				} else {
					bottomButton.setText(getString(R.string.zb_bottom_0experience));
				}
			}
			priceText.setVisibility(course.isNeedPay ? View.VISIBLE : View.GONE);
			if (priceText.isShown()) {
				priceText.setText("￥" + course.price);
			}
			break;
		}
	}

	/** 开始直播倒计时 */
	private void startCountdown(long startTime, Button btn) {
		// Ticks every 1000 ms until one second before startTime (in seconds); e.g. a start 600 s
		// from now runs 599 s.
		countdown = new StartCountdown(this, (startTime - System.currentTimeMillis() / 1000 - 1) * 1000, 1000, btn);
		countdown.start();
	}

	@Override
	public void onRelease() {
		// Cancelling stops onTick and onFinish from touching the button and course after release;
		// both requests are then closed through CommonUtils.closeAll.
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
		CommonUtils.closeAll(orderTask, detailTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Series rows are blocked for unbought paid courses with a positive price. A series with
		// status 3 dispatches event 6, status 4 dispatches event 8, and other statuses do nothing.
		if (course.isNeedPay && !course.isBuy && course.price > 0) {
			showToast(R.string.zb_need_buy);
			return;
		}
		Series ss = course.seriesList.get(position);
		if (ss.getStatus() == 3) {
			dispatchEvent((short) 6);
		} else if (ss.getStatus() == 4) {
			dispatchEvent((short) 8);
		}

	}

}
