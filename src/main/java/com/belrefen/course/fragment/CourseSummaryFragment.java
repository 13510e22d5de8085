/*
 * Shows the detail screen for the course held by CourseManager. It binds the cached course at
 * once, then requests fresh details with code 244 and binds again when the result arrives. Taps
 * share the course, toggle its favourite state through a request with code 245, open chat, or
 * start a purchase, which needs a login and a valid phone and passes an order to PayManager.
 * onTaskResult handles request results by code, onViewEvent receives the payment callbacks, and
 * canGoBack releases the player and the request and clears the shared course.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseFavoriteRequest;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.media.VideoController;
import com.belrefen.media.VideoListManager;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.CategoryListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

public class CourseSummaryFragment extends BaseFragment implements
		View.OnClickListener, ConfirmDialog.Listener, EventReceiver, CategoryListener {

	/**
	 * Every view in this array gets this fragment as its click listener; the favourites entry is
	 * also kept as favoriteIcon.
	 */
	private final static int actionIds[] = { R.id.ke_iv_share,
			R.id.ke_iv_favourites, R.id.ke_iv_kefu, R.id.ke_btn_back, };
	private CourseInfo course;
	private TextView titleView, teacherView, studentNumView, priceView;
	private View labelView;
	private WebView detailsWebView;
	private CourseInfoRequest detailTask;
	private CourseFavoriteRequest favorTask;
	private ImageView favoriteIcon;
	private VideoController videoPlayer;
	private TextView buyButton;
	/**
	 * Favourite state as it stood at the last successful detail load; canGoBack compares it with
	 * the current state to decide whether the favourites list must reload.
	 */
	private boolean wasFavorite;
	private OrderInfo orderInfo;
	/**
	 * Set only after a successful favourite request, so showFavorState shows a toast for changes
	 * the user made but not for the state loaded with the course.
	 */
	private boolean favorChanged;

	@Override
	protected int getLayoutId() {
		return R.layout.ke_fm_summary;
	}

	@Override
	public void initData() {
		super.initData();

		AnalyticsUtils.recordEvent(activity, "IntoCourseDetail");

		course = CourseManager.getInstance().getCourse();
		// Without a course from CourseManager there is nothing to show, so the activity closes
		// before any view is looked up.
		if (course == null) {
			finishActivity();
			return;
		}

		titleView = (TextView) contentView.findViewById(R.id.ke_ctitle);
		teacherView = (TextView) contentView.findViewById(R.id.ke_cteacher);
		studentNumView = (TextView) contentView.findViewById(R.id.ke_cstunum);
		priceView = (TextView) contentView.findViewById(R.id.ke_cprice);
		detailsWebView = (WebView) contentView.findViewById(R.id.ke_wv_details);
		labelView = contentView.findViewById(R.id.ke_tv_label);

		View v;
		for (int i = 0; i < actionIds.length; i++) {
			v = contentView.findViewById(actionIds[i]);
			v.setOnClickListener(this);
			if (actionIds[i] == R.id.ke_iv_favourites) {
				favoriteIcon = (ImageView) v;
			}
		}

		buyButton = (TextView) contentView.findViewById(R.id.ke_tv_buycoursetext);
		buyButton.setOnClickListener(this);

		v = contentView.findViewById(com.belrefen.zhibo.R.id.gp_videoarea);
		videoPlayer = new VideoController(v, false, false);
		videoPlayer.setOnCtrlListener(this);
		videoPlayer.loadCover(course.getListPic());

		bindCourseInfo();
		loadCourseDetail();
		// Key 0 is the one onResume checks through needRefresh before it loads the details again.
		AppController.getInstance().setRefreshTime(0, true);
	}

	private void bindCourseInfo() {
		titleView.setText(course.getCourseName());
		teacherView.setText(course.getTeacherName());
		studentNumView.setText(String.valueOf(course.getStudentsNum()));

		String priceFormat = getResources().getString(R.string.ke_txt_price);
		priceView.setText(String.format(priceFormat, CourseManager.formatPrice(course.getAppPrice())));
		// A purchased course gets a disabled buy button with the already-bought text; setEnabled
		// gets false here because isPurchase is true.
		if (course.isPurchase()) {
			buyButton.setEnabled(!course.isPurchase());
			buyButton.setText(R.string.ke_yet_buy);
		}

		loadDetailsUrl(course.getContent());
		showFavorState(course.getFavoriteState());
	}

	/**
	 * Shows the label and the web view and loads the URL only when the URL is non-empty; null or
	 * "" hides both. Returns whether a page was loaded.
	 */
	private boolean loadDetailsUrl(String url) {

		boolean success = false;

		if (url != null && url.length() > 0) {
			labelView.setVisibility(View.VISIBLE);
			detailsWebView.setVisibility(View.VISIBLE);
			detailsWebView.loadUrl(url);
			success = true;
		} else {
			labelView.setVisibility(View.GONE);
			detailsWebView.setVisibility(View.GONE);
		}

		return success;
	}

	private void loadCourseDetail() {
		showLoading();
		// onTaskResult uses code 244 to tell this result apart from the favourite request's 245.
		detailTask = new CourseInfoRequest(this, course, (short) 244);
		detailTask.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppController.getInstance().needRefresh(0)) {
			loadCourseDetail();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoPlayer != null) {
			videoPlayer.saveAndStop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ke_btn_back:

				// canGoBack releases the player and the request and clears the shared course
				// before the activity finishes.
				if (canGoBack()) {
					finishActivity();
				}

				break;

			case R.id.ke_iv_share:
				share();
				break;
			case R.id.ke_iv_favourites:

				AnalyticsUtils.recordEvent(activity, "FavorCourse");
				// A user who is not logged in gets a dialog whose confirm opens the login screen
				// through onConfirm, and no request is sent.
				if (!User.getInstance().isLoggedIn()) {
					new ConfirmDialog(getString(R.string.ke_collect_denied))
							.setListener(this).setConfirmText(getString(R.string.ac_login)).show(getChildFragmentManager());
					break;
				}

				if (course != null) {
					showLoading();
					// The request asks for the opposite of the current state: 1 when the course is
					// not a favourite, 0 when it is.
					int type = !course.isFavorite() ? 1 : 0;
					favorTask = new CourseFavoriteRequest(this, (short) 245, course.getCourseId(), type);
					favorTask.start();
				}
				break;

			case R.id.ke_iv_kefu:
				AnalyticsUtils.recordEvent(activity, "Zixun");
				CommonUtils.openQQChat(activity);
				break;

			case R.id.ke_tv_buycoursetext:

				if (!User.getInstance().isLoggedIn()) {
					new ConfirmDialog(getString(R.string.ac_no_login))
							.setListener(this).setConfirmText(getString(R.string.ac_login))
							.show(getChildFragmentManager());
					break;
				}

				// Buying also needs non-empty course content and a course not yet bought;
				// otherwise the tap does nothing.
				if (course != null
						&& !CommonUtils.isEmptyString(course.getContent())
						&& !course.isPurchase()) {

					if (!CommonUtils.isPhoneNumber(User.getInstance()
							.getPhone())) {
						showToast(R.string.order_bind_phone);
						break;
					}

					// The button stays disabled and the loading view stays up until PayManager
					// reports back; event 170 in onViewEvent restores both.
					buyButton.setEnabled(false);
					showLoading();

					orderInfo = new OrderInfo();
					orderInfo.courseId = course.getCourseId();
					orderInfo.price = "" + course.getAppPrice();
					orderInfo.courseName = course.getCourseName();
					orderInfo.subjectId = course.getSubjectId();
					orderInfo.userName = User.getInstance().getNickname();
					orderInfo.userPhone = User.getInstance().getPhone();
					PayManager.getInstance().start(orderInfo, this);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Type 0 shows the empty icon and type 1 the filled icon; any other value leaves the icon as
	 * it is. The toast appears only when favorChanged is set, and the flag is cleared on every
	 * call.
	 */
	private void showFavorState(int type) {
		switch (type) {
			case 0:
				favoriteIcon.setImageResource(R.drawable.ke_ic_fav0);
				if (favorChanged)
					showToast(R.string.ke_collection_cancel);
				break;

			case 1:
				favoriteIcon.setImageResource(R.drawable.ke_ic_fav1);
				if (favorChanged)
					showToast(R.string.ke_collection_success);
				break;
		}
		favorChanged = false;
	}

	@Override
	public boolean canGoBack() {
		if (videoPlayer != null) {
			videoPlayer.resetPlayer();
			videoPlayer = null;
		}
		// When the favourite state differs from the one at load time, key 2 is marked so that the
		// favourites list, which checks needRefresh(2) in onResume, loads again.
		if (course != null && wasFavorite != course.isFavorite()) {
			AppController.getInstance().setRefreshTime(2, false);
		}
		VideoListManager.getInstance().setCurrentIndex(0);
		CommonUtils.close(detailTask);
		detailTask = null;
		// With the shared course cleared, a later detail screen opened without a new setCourse
		// closes at once in initData.
		CourseManager.getInstance().setCourse(null);
		course = null;
		return true;
	}

	@Override
	public void onTaskResult(short resultCode) {
		switch (ApiRequest.getErrorCode(resultCode)) {
			case 244:
				hideLoading();
				// detailTask is null after canGoBack, so a result that arrives late is ignored.
				if (detailTask == null) {
					break;
				}

				switch (ApiRequest.getErrorType(resultCode)) {
					case 0:
						bindCourseInfo();
						wasFavorite = course.isFavorite();
						if (videoPlayer != null) {
							videoPlayer.loadCover(course.getListPic());
							// Without a video URL the player shows only the cover; otherwise the
							// video list is rebuilt from this course, starting at index 0.
							if (CommonUtils.isEmptyString(course.getVideo())) {
								videoPlayer.hideControls();
							} else {
								VideoListManager.getInstance().setCurrentIndex(0);
								VideoListManager.getInstance().setVideoListFromCourse(course);
							}
						}
						break;

					default:
						break;
				}
				break;
			case 245:
				hideLoading();
				if (favorTask != null) {
					if (ApiRequest.getErrorType(resultCode) == 0) {
						favorChanged = true;
						// On success the course takes the type the request was sent with, then the
						// icon and toast follow; on failure the request's message is shown.
						course.setFavorite(favorTask.favoriteType);
						showFavorState(course.getFavoriteState());
					} else {
						showToast(favorTask.ret);
					}
					favorTask = null;
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onViewEvent(View v, int code) {

		switch (code) {
			// 170 re-enables the buy button and hides the loading view; 171 opens the shopping
			// page with the order built in onClick.
			case 170:
				buyButton.setEnabled(true);
				hideLoading();
				break;
			case 171:
				PayManager.openShoppingPage(orderInfo, activity, false);
				break;
			default:
				break;
		}

	}

	@Override
	public void onConfirm() {
		AccountActivity.start(activity, (short) 1);
	}

	@Override
	public void onCancel() {

	}

	private void share() {

		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// The share link is built from the course id and serves as the title link, the content
		// link and the site link.
		String url = "http://share.example/m.php/Course/detailView/id/"
				+ course.getCourseId();
		oks.setTitle(course.getCourseName());
		oks.setTitleUrl(url);
		oks.setText(course.getCourseName());
		oks.setImageUrl(course.getListPic());
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.show(activity);
		AnalyticsUtils.recordEvent(activity, "ShareCourse");
	}
}
