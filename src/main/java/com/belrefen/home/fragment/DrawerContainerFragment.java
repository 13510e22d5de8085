/*
 * Builds the home screen shown inside a DrawerLayout. onInit binds the header, banner bar, counter
 * tiles, image tiles and entrance grid, starts the ad and subject-list requests, and then fills
 * the views from cached home data in initData. Each request reports back through onTaskBack with
 * the short code it was created with. The subject list feeds initTitle, the sign-in task updates
 * the counter, the ad task may open a floating dialog, and code 8 opens the exported paper. Banner
 * clicks arrive through update, and canBack either closes the drawer or waits for a second back
 * press.
 */
package com.belrefen.home.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.LayoutBuilder;
import com.belrefen.common.pub.Constant;
import com.belrefen.common.pub.Global;
import com.belrefen.common.pub.PreferenceUtils;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.home.adapter.ADAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.HomeController;
import com.belrefen.home.model.Ad;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.request.AdTask;
import com.belrefen.home.request.DakaTask;
import com.belrefen.home.request.GetSubjectListTask;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.home.widget.CountDownView;
import com.belrefen.home.widget.WingView;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.index.fragment.IndexTipFragment;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.preference.AdPreference;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.util.ZhiboUtil;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import java.util.List;

public final class DrawerContainerFragment extends AbsTitledFragment implements
		INetEventListener, IUIEventListener, AdapterView.OnItemClickListener {

	private WingView answerView, singinView;
	private CountDownView countDownView;

	private DrawerLayout mDrawerLayout;
	private ScrollLessGridView mEntranceGridView;
	private ImageView infoImageView;
	private ImageView festiveImageView;
	private ADBarView adView;

	/**
	 * Home data read in initData. It is null when HomeController returns nothing, which is why the
	 * sign-in paths check it before reading counts.
	 */
	private HomePageElement mHomePageElement;

	/**
	 * Subject list, taken from the subject task or from RequestCache in onResume. A non-null value
	 * enables the title click in onClick.
	 */
	private List<Subject> subjects;

	/**
	 * These two ratios go to LayoutBuilder.calculateScale in onInit to size the info image and the
	 * ad bar.
	 */
	private static final float ZIXUN_SCALE = 4.1860466F;
	private static final float AD_SCALE = 2.0270271F;

	/**
	 * These request codes are echoed back to onTaskBack. They must stay distinct from each other
	 * and from the literal 8 used by the export task, because one switch routes them all.
	 */
	private static final short CODE_SUBJECT_LIST = 1;
	private static final short CODE_DAKA = 2;
	private static final short CODE_AD = 4;
	/**
	 * Event code for banner clicks. update compares against the literal 0x100, so the two values
	 * must change together.
	 */
	public static final short EVENT_CODE_AD_CLICKED = 0x100;

	/**
	 * Every view listed here sends its clicks to onClick.
	 */
	private static int[] RESIDS = { R.id.ivSmallhelp, R.id.gen_btn_topleft,
			R.id.iv_zblist };

	private GetSubjectListTask mSubjectListTask;
	private DakaTask dakaTask;
	private AdTask mAdTask;
	private TextView topRightButton;

	/**
	 * The drawer is stored in a field, not in arguments. onClick and canBack dereference it, so
	 * instances must come from this factory.
	 */
	public static DrawerContainerFragment newInstance(DrawerLayout drawer) {
		DrawerContainerFragment fg = new DrawerContainerFragment();
		fg.mDrawerLayout = drawer;
		return fg;
	}

	@Override
	public final void onInit() {
		addLeftImage(R.drawable.home_ic_person);
		topRightButton = (TextView) addRightText("");
		topRightButton.setOnClickListener(this);
		adView = (ADBarView) root.findViewById(R.id.home_ad);
		LayoutBuilder.calculateScale(mActivity, adView, AD_SCALE);
		answerView = (WingView) root.findViewById(R.id.home_answer);
		answerView.setType((short) 1);
		answerView.setOnClickListener(this);
		singinView = (WingView) root.findViewById(R.id.home_signin);
		singinView.setType((short) 2);
		singinView.setOnClickListener(this);
		infoImageView = (ImageView) root.findViewById(R.id.info_img);
		LayoutBuilder.calculateScale(mActivity, infoImageView, ZIXUN_SCALE);
		infoImageView.setOnClickListener(this);

		countDownView = (CountDownView) root.findViewById(R.id.home_countdown);
		countDownView.setOnClickListener(this);
		festiveImageView = (ImageView) root.findViewById(R.id.festive_img);
		mEntranceGridView = (ScrollLessGridView) root
				.findViewById(R.id.home_entrance_grid);
		mEntranceGridView.setOnItemClickListener(this);
		mEntranceGridView.setAdapter(new EntranceAdapter(mActivity));
		for (int id : RESIDS) {
			root.findViewById(id).setOnClickListener(this);
		}
		mAdTask = new AdTask(this, CODE_AD, 10);
		mAdTask.start();
		mSubjectListTask = new GetSubjectListTask(this, CODE_SUBJECT_LIST,
				User.me().getProjectId());
		mSubjectListTask.start();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.start();
		if (null == subjects) {
			subjects = RequestCache.subjects(mActivity);
		}
		initTitle();
		showTipView();
	}

	@Override
	public void onPause() {
		super.onPause();
		adView.stop();
		Utils.closeTask(mAdTask);
	}

	/**
	 * The tip is shown only once the answer tile has been laid out. On an early resume its width
	 * or height may still be 0; then nothing happens, and the check repeats on the next resume
	 * because the preference is not written here. The highlighted rectangle spans the tile's width
	 * from 236dp down by the tile's height; for example, 236dp is 708px at density 3.
	 */
	private void showTipView() {

		if (PreferenceUtils
				.getBoolean(mActivity, "first_into_index", true)) {

			int width = answerView.getWidth();
			int height = answerView.getHeight();

			if (0 < width && 0 < height) {
				int y = Utils.dp2px(mActivity, 236.0F);
				Rect rect = new Rect(0, y, width, y + height);
				IndexTipFragment.blankRect = rect;
				CustomDialogActivity.startMeByType(mActivity, (short) 16);
			}

		}
	}

	/**
	 * Publishes the list to Global.subjects and finds the subject whose id, as a string, equals
	 * the user's subject id. That subject's name becomes the title, with a triangle on the right.
	 * With no match the title is left as it was.
	 */
	private void initTitle() {
		if (null != subjects) {
			Global.subjects = subjects;
			int length = subjects.size();
			for (int i = 0; i < length; i++) {
				Subject subject = subjects.get(i);
				String sid = new StringBuilder().append(subject.getId())
						.toString();
				String userSid = User.me().getSubjectId();
				if (sid.equals(userSid)) {
					setTitle(subjects.get(i).getName());
					mTitleText.setOnClickListener(this);
					Drawable drawable = getActivity().getResources()
							.getDrawable(
									com.belrefen.tiku.R.drawable.triangle);
					// setCompoundDrawables draws nothing without bounds, so the bounds are set to
					// the drawable's minimum size first.
					drawable.setBounds(0, 0,
							drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTitleText.setCompoundDrawablePadding(10);
					mTitleText.setCompoundDrawables(null, null, drawable, null);
					break;
				}
			}
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSmallhelp:
			Utils.startServiceQQ(mActivity);
			break;
		case R.id.gen_btn_topleft:
			mDrawerLayout.openDrawer(Gravity.LEFT);

			break;
		// This reads mHomePageElement. initData shows this button only when a last paper id above
		// 0 exists, and the reply returns under code 8.
		case R.id.gen_btn_topright:// 继续做题
			showProgressDialog();
			mExportTask = new ExportPaperTask(this,
					(short) 8,
					mHomePageElement.getLastPdid());
			mExportTask.start();
			break;
		case com.belrefen.tiku.R.id.titleText:
			// The subject picker opens only once a subject list is known.
			if (null != subjects) {
				topRightButton.setVisibility(android.view.View.GONE);
				CustomDialogActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case R.id.iv_zblist:
			ZhiboActivity.startMeByType(mActivity, (short) 1);
			break;
		case R.id.home_answer: // 排行班
			IndexActivity.startMeByType(mActivity, (short) 8);
			UmengEvent.onEvent(mActivity, "RankList");
			break;
		case R.id.home_countdown:
			if (User.me().isLogin()) {
				IndexActivity
						.startMeByType(mActivity, (short) 1);
			} else {
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case R.id.home_signin:
			if (User.me().isLogin()) {
				if (mHomePageElement != null && mHomePageElement.isSign()) {
					toast(R.string.you_have_signed);
				} else {
					// Before the request returns, the button is disabled and shows the count plus
					// one, so further taps are ignored. onTaskBack then confirms this or rolls it
					// back.
					singinView.setEnabled(false);
					if (mHomePageElement != null) {
						singinView.setText((mHomePageElement.getSignNum() + 1)
								+ "");
					}
					dakaTask = new DakaTask(User.me().getProjectId(),
							this, CODE_DAKA);
					dakaTask.start();
					UmengEvent.onEvent(mActivity, "DailyCheck");
				}
			} else {
				AccountActivity.startMeByType(mActivity, (short) 1);
			}
			break;
		case R.id.info_img:
			IndexActivity.startMeByType(mActivity, (short) 2);
			break;
		}
	}

	@Override
	public void onTaskBack(short code) {
		switch (code) {
		case CODE_SUBJECT_LIST:
			if (null != mSubjectListTask) {
				int status = mSubjectListTask.statusCode;
				// Status 100 is the success value checked here and in the sign-in reply. Any other
				// status shows the task's message.
				if (status == 100) {
					List<Subject> subs = mSubjectListTask.subjectList;
					if (null != subs && 0 < subs.size()) {
						subjects = Global.subjects = mSubjectListTask.subjectList;
						// The cache write and the title refresh need the activity. Without it, the
						// list is still kept in the fields.
						if (null != mActivity) {
							RequestCache.saveSubject(mActivity,
									mSubjectListTask.mData);
							initTitle();
						}
					}
				} else {
					toast(mSubjectListTask.msg);
				}
			}
			break;
		case CODE_DAKA:
			if (dakaTask == null) {
				return;
			}
			// On success the stored count and signed flag are updated, so a later tap reports that
			// the user has already signed; with no home data the shown count is just 1. On failure
			// the button is re-enabled and the count from before the tap is restored.
			if (100 == dakaTask.getStatusCode()) {
				int signNum = 0;
				if (mHomePageElement != null) {
					signNum = mHomePageElement.getSignNum() + 1;
					mHomePageElement.setSignNum(signNum);
					mHomePageElement.setSign(true);
				} else {
					signNum++;
				}
				singinView.setText(signNum + "");
			} else {
				singinView.setEnabled(true);
				if (mHomePageElement != null) {
					singinView.setText(mHomePageElement.getSignNum() + "");
				}
			}
			toast(dakaTask.getMsg());
			// Cleared so that a late callback with this code returns early.
			dakaTask = null;
			break;
		case CODE_AD:
			if (null != mAdTask) {
				Ad ad = mAdTask.ad;
				// Only one floating ad is shown at a time. The ad is skipped while
				// FloatAdFragment.ad is set, or when AdPreference.show rejects this ad id.
				if (null != ad && null == FloatAdFragment.ad) {
					if (AdPreference.show(mActivity, ad.getId())) {
						FloatAdFragment.ad = ad;
						CustomDialogActivity.startMeByType(mActivity, (short) 4);
					}
				}
				mAdTask = null;
			}
			break;
		// Reply of the export started by the continue button. The exam type and questions go to
		// TikuProcCtrl before TikuActivity opens.
		case 8:
			hideProgressDialog();
			TikuProcCtrl.exam().etype=mHomePageElement.getLastType();
			TikuProcCtrl.exam().quesitons = mExportTask.questions;
			TikuProcCtrl.exam().jumpAction = 132;
			TikuActivity.startMeByType(getActivity(), (short) 103);
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// When no home data is returned, every view keeps its current state. The continue button
		// appears only for a logged-in user with a last paper id above 0; for example, an id of 0
		// hides it.
		mHomePageElement = HomeController.getInstance().getHomeData(mActivity);
		if (null != mHomePageElement) {
			if (mHomePageElement.getLastPdid() > 0 && User.me().isLogin()) {
				topRightButton.setVisibility(View.VISIBLE);
				topRightButton.setText(R.string.continue_answer);
			} else {
				topRightButton.setVisibility(View.GONE);
			}
			List<HomePageElement.Banner> banners = mHomePageElement.getBanner();
			// Missing or empty banners clear the bar, so no stale pages stay.
			if (null != banners && 0 < banners.size()) {
				ADAdapter adapter = new ADAdapter(banners);
				adapter.setUIEventListener(this);
				adView.setAdapter(adapter);
			} else {
				adView.clear();
			}
			answerView.setText(mHomePageElement.getItemNum() + "");
			singinView.setText(mHomePageElement.getSignNum() + "");
			countDownView.setCountDown(mHomePageElement.getCountdown());
			// The sign button's enabled state follows the signed flag on every call, so a refresh
			// can re-enable it.
			if (mHomePageElement.isSign()) {
				singinView.setEnabled(false);
			} else {
				singinView.setEnabled(true);
			}
			Glide.with(this).load(mHomePageElement.getBdpic())
					.placeholder(R.drawable.info_default_cover)
					.error(R.drawable.info_default_cover).into(infoImageView);

			// 节日图片
			if (TextUtils.isEmpty(mHomePageElement.getFestive())) {
				festiveImageView.setVisibility(View.GONE);
			} else {
				festiveImageView.setVisibility(View.VISIBLE);
				Glide.with(this).load(mHomePageElement.getFestive())
						.into(festiveImageView);
			}
			//客服QQ
			if(!TextUtils.isEmpty(mHomePageElement.getServiceQQ())){
				// The global support contact is replaced only when the home data provides a
				// non-empty value; otherwise the previous value stays.
				Constant.QQ_KEFU=mHomePageElement.getServiceQQ();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			TikuActivity.startMeByType(mActivity, (short) 101);
			break;
		case 1:
			enterQuestion((short) 2, 1, "smart");
			break;
		case 2:
			enterQuestion((short) 4, 4, "zujuan");
			break;
		case 3:
			enterQuestion((short) 3, 3, "zhenti");
			break;
		case 4:
			enterQuestion((short) 5, -1, "vip");
			break;
		case 5:
			if(User.me().isLogin()){
				TikuActivity.startMeByType(mActivity, (short) 152);
			}else{
				AccountActivity.startMeByType(mActivity,(short)1);
			}
			break;
		}
	}

	/**
	 * A non-positive etype, such as the -1 the vip entry passes, leaves the previous exam type in
	 * TikuProcCtrl unchanged.
	 */
	private void enterQuestion(short fmid, int etype, String umeng) {
		if (etype > 0) {
			TikuProcCtrl.exam().etype = etype;
		}
		TikuActivity.startMeByType(mActivity, fmid);
		UmengEvent.onEventSprint(mActivity, umeng);
	}

	/**
	 * Uptime of the last back press that showed the exit hint.
	 */
	private long lastExitTime = 0;

	@Override
	public boolean canBack() {
		boolean canExit = false;
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			long time = SystemClock.uptimeMillis();
			if (time - lastExitTime <= 2000) {
				canExit = true;
			} else {
				lastExitTime = time;
				toast(getString(R.string.click_again_toexit));
			}
		}
		return canExit;
	}

	@Override
	public void onClose() {
		Utils.closeTasks(dakaTask, mSubjectListTask, mExportTask);
	}

	@Override
	protected final int getBody() {
		return R.layout.home_drawer_container;
	}

	@Override
	public void update(short code, Object... params) {
		if (code == 0x100 && params != null && params.length > 0) {
			HomePageElement.Banner banner = (HomePageElement.Banner) params[0];
			int type = banner.getType();
			if (type == 2) {
				WebViewActivity.startMe(banner.getUrl(), mActivity);
			} else if (type == 1) {
				Zhibo zb = new Zhibo();
				zb.id = banner.getLiveId();
				switch (banner.getStatus()) {
				case 1:
					if (!User.me().isLogin()) {
						AccountActivity.startMeByType(mActivity, (short) 1);
					} else {
						zb.roomState = 3;
						String url = ZhiboUtil.openWeb(mActivity, zb);
						WebViewActivity.startZhanshi(url, mActivity);
					}
					break;
				default:
					ZhiboProcCtrl.hall().zhibo = zb;
					ZhiboActivity.startMeByType(mActivity, (short) 1);
					break;
				}
			}
		}
	}

	/**
	 * Export request started by the continue button, and read back under code 8.
	 */
	private ExportPaperTask mExportTask;

}
