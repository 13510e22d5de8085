/*
 * Shows the detail screen for one live session. onInit wires up the title bar, tabs, flipper,
 * series list and web view, takes the current item from ZhiboProcCtrl.hall() and starts a
 * DetailTask. That task's reply replaces mZhibo, and initDetail fills the texts, cover, HTML
 * summary and bottom-button label from roomState and the pay and buy flags. A bottom-button tap is
 * routed by the pay flag and getStateInList to a UI event, a BookTask booking or the helper
 * service. A CountDownTimer may run until the start, and onClose cancels it and closes both tasks.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TabBar;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.SeriesAdapter;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Series;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.BookTask;
import com.belrefen.zhibo.request.DetailTask;
import com.belrefen.zhibo.util.ZhiboUtil;

/**
 * 直播详细
 */
public final class ZhiboDetailFragment extends AbsTitledFragment implements
		INetEventListener, TabBar.OnTabCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes handed to the tasks and matched in onTaskBack to tell a booking reply from a
	 * detail reply.
	 */
	private final static short CODE_YUYUE = 10;
	private final static short CODE_DETAIL = 100;

	/** 详细实体 */
	private Zhibo mZhibo;
	/**
	 * Its displayed child follows the tab position; initDetail resets it to 0 for series sessions.
	 */
	private ViewFlipper mFlipper;
	private ListView mListView;
	// 课程封面
	private ImageView mCoverImageView;
	private TextView titleText;
	private TextView priceText;
	private TextView timeText;
	private TextView teachText;

	private TabBar mTabBar;
	private WebView mWebView;
	private Button bottomButton;
	private CountDownTimer countDownTimer;
	private ImageView endImageView;

	private BookTask bookTask;
	private DetailTask detailTask;

	@Override
	protected final int getBody() {
		return R.layout.zb_course_detail;
	}

	@Override
	public void onInit() {

		setTitle(R.string.zb_detail_title);
		addBackImage();
		addRightText(R.string.gen_helper).setOnClickListener(this);

		mCoverImageView = (ImageView) root.findViewById(R.id.zb_cover);
		endImageView = (ImageView) root.findViewById(R.id.zb_end_img);
		titleText = (TextView) root.findViewById(R.id.zb_title_text);
		priceText = (TextView) root.findViewById(R.id.zb_price_text);
		timeText = (TextView) root.findViewById(R.id.zb_time_text);
		teachText = (TextView) root.findViewById(R.id.zb_teacher_text);

		mTabBar = (TabBar) root.findViewById(R.id.zb_tab);
		mTabBar.setHorizontalPadding(96);
		mTabBar.setTabs(getResources().getStringArray(R.array.zb_detail_tab));
		mTabBar.setOnTabCheckedChangeListener(this);
		mFlipper = (ViewFlipper) root.findViewById(R.id.zb_flipper);
		mListView = (ListView) root.findViewById(R.id.zb_listview);
		mListView.setOnItemClickListener(this);
		bottomButton = (Button) root.findViewById(R.id.bottom_btn);
		bottomButton.setOnClickListener(this);

		mWebView = (InnerWebView) root.findViewById(R.id.zb_webview);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Every link is loaded in the same view and true is returned, so navigation from the
		// summary stays inside mWebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// loading reads mZhibo.id, so the hall's current item must be set before this call; the
		// full entity replaces it when the detail reply arrives.
		mZhibo = ZhiboProcCtrl.hall().zhibo;
		loading();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the hall's isRefData flag is set, the detail is fetched again on each resume.
		if (ZhiboProcCtrl.hall().isRefData) {
			loading();
		}
	}

	private void loading() {
		// The dialog shown here is hidden at the top of onTaskBack, whichever reply arrives.
		showProgressDialog();
		detailTask = new DetailTask(this, CODE_DETAIL, mZhibo.id + "");
		detailTask.start();
	}

	@Override
	public final void onClick(View v) {
		int vid = v.getId();
		// Back closes the screen, the bottom button runs the state-dependent action, and the
		// top-right helper text opens the service helper.
		if (vid == R.id.gen_btn_topleft) {
			finish();
		} else if (vid == R.id.bottom_btn) {
			clickbottomEvent();
		} else if (vid == R.id.gen_btn_topright) {
			Utils.startServiceQQ(mActivity);
		}
	}

	/**
	 * <ul>
	 * <li>1 未开始 (未开始)</li>
	 * <li>2 预约中(预约中)</li>
	 * <li>3 直播中 (直播中)</li>
	 * <li>4 回放(回放中)</li>
	 * <li>5 已结束(已结束)</li>
	 * <li>6 新版的未开始(未开始)</li>
	 * <li>7 新版的预约中(预约中)</li>
	 * </ul>
	 *
	 * 点击按钮
	 */
	private void clickbottomEvent() {
		// For paid sessions, roomState 5 (ended) opens the helper; any other state sets targetFM
		// to 4 and sends UI event 5.
		if (mZhibo.isNeedPay) {
			if (mZhibo.roomState == 5) {
				Utils.startServiceQQ(mActivity);
			} else {
				ZhiboProcCtrl.targetFM = 4;
				sendUIEvent((short) 5);
			}
		} else {
			// 只在列表页进行组合
			int state = mZhibo.getStateInList();
			// 非预约时直接判断是否购买
			if (mZhibo.isNeedPay && !mZhibo.isBuy && mZhibo.price > 0) {
				toast("该直播需要付费后才能观看");
				return;
			}
			// Case 0 or 2 opens the web player only when isZhanshi is set, otherwise a toast. Case
			// 1 books unless already ordered. Case 3 needs a vid. Case 4 opens the helper.
			switch (state) {
			case 0:
			case 2:
				if (mZhibo.isZhanshi) {
					String url = ZhiboUtil.openWeb(mActivity, mZhibo);

					// The URL is stored on the hall before event 6 is sent, so the player can read
					// it there.
					ZhiboProcCtrl.hall().zhiboURL = url;
					sendUIEvent((short) 6);
				} else {
					toast("暂不支持，请登录www.course-site.example进行观看");
				}
				break;
			case 1:
				if (mZhibo.hasOrder()) {
					break;
				}
				bookTask = new BookTask(this, CODE_YUYUE, mZhibo.id + "",
						mActivity);
				bookTask.start();
				// Disabled so a second tap cannot send a duplicate booking; onTaskBack re-enables
				// it only if the booking fails.
				bottomButton.setClickable(false);
				break;
			case 3:
				if (mZhibo.vid != null) {
					sendUIEvent((short) 8);
				}
				break;
			case 4:
				Utils.startServiceQQ(mActivity);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTabCheckedChange(TabBar tabBar, int position) {
		mFlipper.setDisplayedChild(position);
	}

	@Override
	public void onTaskBack(short code) {
		hideProgressDialog();
		switch (code) {
		case CODE_YUYUE:
			// The button text changes to booked only when the booking is accepted; otherwise the
			// button can be pressed again.
			toast(bookTask.getMsg());
			// Status 100 counts as success, the same check the list screen uses.
			if (bookTask.getStatusCode() == 100) {
				bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
			} else {
				bottomButton.setClickable(true);
			}
			break;
		case CODE_DETAIL:
			// A missing detail closes the screen instead of leaving empty views.
			mZhibo = detailTask.zhibo;
			if (mZhibo != null) {
				initDetail();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void initDetail() {
		// 系列课
		if (mZhibo.isSeries) {
			// Series sessions show the tab bar and start on the first flipper child with the
			// series list; single sessions hide the tabs.
			mTabBar.setVisibility(View.VISIBLE);
			mFlipper.setDisplayedChild(0);
			mListView.setAdapter(new SeriesAdapter(mZhibo.seriesList));
		} else {
			mTabBar.setVisibility(View.GONE);
		}

		// The cover is loaded only while the fragment is resumed.
		if (isResumed()) {
			Glide.with(this)
					.load(mZhibo.imgUrl)
					.placeholder(R.drawable.live_default_cover)
					.into(mCoverImageView);
		}

		titleText.setText(mZhibo.title);
		timeText.setText(mZhibo.getDurTime());
		teachText.setText(mZhibo.tName);

		if (!TextUtils.isEmpty(mZhibo.summary)) {
			// The summary is HTML; the base URL lets relative links and images in it resolve.
			mWebView.loadDataWithBaseURL(UrlSet.getBaseUrl(), mZhibo.summary,
					"text/html", "UTF-8", null);
		}

		// Sets the bottom label per roomState. For example, state 1 with isNeedPay and isBuy
		// starts the countdown, while state 1 with isNeedPay and no purchase shows the price
		// followed by the buy text.
		switch (mZhibo.roomState) {
		case 1:
			if (mZhibo.isNeedPay) {
				if (mZhibo.isBuy) {
					startCountDown(mZhibo.startTime, bottomButton);
				} else {
					bottomButton.setText("￥" + mZhibo.price
							+ getString(R.string.zb_buy_now));
				}
			} else {
				if (mZhibo.roomState == 2) {
					bottomButton
							.setText(getString(R.string.zb_bottom_yiyuyue));
				} else {
					bottomButton
							.setText(getString(R.string.zb_bottom_0experience));
				}
			}

			priceText.setVisibility(mZhibo.isNeedPay ? View.VISIBLE : View.GONE);
			// isShown is true only when the view and all its ancestors are visible and attached,
			// so the price text is set only when the view can actually be seen.
			if (priceText.isShown()) {
				priceText.setText("￥" + mZhibo.price);
			}
			break;
		case 6:
		case 7:
			// New-style states: a bought paid session shows the bought label in a fixed colour. A
			// free one shows booked for 6 and the experience label for 7.
			if (mZhibo.isNeedPay) {
				if (mZhibo.isBuy) {
					bottomButton.setText(getString(R.string.zb_bottom_bought));
					bottomButton.setTextColor(Color.parseColor("#F6B358"));
				} else {
					bottomButton.setText("￥" + mZhibo.price
							+ getString(R.string.zb_buy_now));
				}
			} else {
				if (mZhibo.roomState == 6) {
					bottomButton
							.setText(getString(R.string.zb_bottom_yiyuyue));
				} else {
					bottomButton
							.setText(getString(R.string.zb_bottom_0experience));
				}
			}

			priceText.setVisibility(mZhibo.isNeedPay ? View.VISIBLE : View.GONE);
			if (priceText.isShown()) {
				priceText.setText("￥" + mZhibo.price);
			}
			break;
		case 2:
			// The button stays disabled through the countdown; onFinish re-enables it.
			bottomButton.setClickable(false);
			startCountDown(mZhibo.startTime, bottomButton);
			break;
		case 3:
			if (mZhibo.isNeedPay) {
				bottomButton
						.setText(mZhibo.isBuy ? getString(R.string.zb_bottom_playing)
								: "￥" + mZhibo.price
										+ getString(R.string.zb_buy_now));
			} else {
				bottomButton.setText(getString(R.string.zb_bottom_playing));
			}

			priceText.setVisibility(mZhibo.isNeedPay ? View.VISIBLE : View.GONE);
			if (priceText.isShown()) {
				priceText.setText("￥" + mZhibo.price);
			}
			break;
		case 4:
			// Replay and ended states show the end image and hide the price.
			endImageView.setVisibility(View.VISIBLE);
			if (!mZhibo.isNeedPay) {
				bottomButton.setText(getString(R.string.zb_bottom_replay));
			} else {
				bottomButton
						.setText(mZhibo.isBuy ? getString(R.string.zb_bottom_replay)
								: getString(R.string.zb_bottom_end));
			}
			priceText.setVisibility(View.GONE);
			break;
		case 5:
			endImageView.setVisibility(View.VISIBLE);
			bottomButton.setText(getString(R.string.zb_bottom_end));
			priceText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void startCountDown(long date, final Button button) {
		// date is used as a count of seconds: the timer runs for (date - 1) seconds, ticking once
		// per second.
		countDownTimer = new CountDownTimer((date - 1) * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000;
				// Minutes are not wrapped at an hour. For example, 3725 seconds remaining gives
				// minute 62 and second 5, shown as "62:05".
				long minute = seconds / 60;
				long second = seconds % 60;
				String minuteStr;
				String secondStr;
				if (minute < 10) {
					minuteStr = "0" + minute;
				} else {
					minuteStr = String.valueOf(minute);
				}
				if (second < 10) {
					secondStr = "0" + second;
				} else {
					secondStr = String.valueOf(second);
				}
				button.setText(getString(R.string.zb_bottom_coming, minuteStr
						+ ":" + secondStr));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, roomState is set to live (3) and the button is unlocked
				// with the playing label, or the buy text if not bought.
				mZhibo.roomState = 3;
				button.setClickable(true);
				button.setText(mZhibo.isBuy ? getString(R.string.zb_bottom_playing)
						: "￥" + mZhibo.price + getString(R.string.zb_buy_now));
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onClose() {

		// Cancelled so no tick touches the button after close; nulling it makes a repeated close
		// skip this.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		Utils.closeTasks(bookTask, detailTask);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 非预约时直接判断是否购买
		if (mZhibo.isNeedPay && !mZhibo.isBuy && mZhibo.price > 0) {
			// Unbought paid sessions are blocked before any series item is used.
			toast(R.string.zb_need_buy);
			return;
		}
		Series info = mZhibo.seriesList.get(position);
		// Series status 3 sends event 6 and status 4 sends event 8; other statuses do nothing.
		if (info.getStatus() == 3) {
			sendUIEvent((short) 6);
		} else if (info.getStatus() == 4) {
			sendUIEvent((short) 8);
		}
	}
}
