/*
 * Builds the home screen: it wires the banner, wing counters, countdown, entrance grid and title
 * views, then fills them from cached home data and starts network requests. Each request is
 * created with a short task id and reports back through onTaskFinished, whose switch cases match
 * those ids (1 subject list, 2 sign-in, 4 popup ad, 8 paper export). A request field is nulled
 * once its result is handled, and onPause and onRelease hand the remaining fields to the close
 * helpers. Subjects are shared with local storage, and the selected one names the title. Back
 * presses close the drawer first, or need a second press to exit.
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
import com.belrefen.model.Subject;
import com.belrefen.model.User;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.framework.TitleViews;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.AppConstants;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.home.adapter.AdPagerAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.Banner;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.request.HomeAdRequest;
import com.belrefen.home.request.SignInRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.home.widget.CountDownView;
import com.belrefen.home.widget.WingView;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.index.fragment.TipFragment;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.net.ExportPaperRequest;
import com.belrefen.util.advert.AdDisplayLimiter;
import com.belrefen.util.event.EventReceiver;
import com.belrefen.util.storage.LocalDataStore;
import com.belrefen.util.ui.dialog.DialogListener;
import com.belrefen.zhibo.link.ZhiboUrlBuilder;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.adapter.LiveSession;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import java.util.List;

/**
 * 首页
 */
public final class HomeFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, EventReceiver, DialogListener {

    /**
     * initData loops over these ids to send their clicks to onClick, so each id must exist in the
     * inflated layout or findViewById returns null there.
     */
    private static int[] CLICK_IDS = {R.id.ivSmallhelp, R.id.gen_btn_topleft, R.id.iv_zblist};

    private DrawerLayout drawerLayout;

    /**
     * The drawer is set only through this factory. The top-left button and canGoBack both use it,
     * so a fragment built any other way fails there.
     */
    public static HomeFragment newInstance(DrawerLayout drawerLayout2) {
        HomeFragment fragment = new HomeFragment();
        fragment.drawerLayout = drawerLayout2;
        return fragment;
    }

    private ADBarView adBar;
    private WingView answerWing;
    private WingView signInWing;
    private CountDownView countDownView;
    private ImageView festiveImage;
    private ImageView infoImage;
    private ScrollLessGridView entranceGrid;
    /**
     * Top-right text button, shown only when there is a paper to continue; it is hidden again when
     * the subject dialog opens.
     */
    private TextView continueButton;

    /**
     * Sign-in request with task id 2; nulled once onTaskFinished has handled its result.
     */
    private SignInRequest signInTask;

    /**
     * Paper export request started from the top-right button, task id 8.
     */
    private ExportPaperRequest tikuTask;

    @Override
    public final void initData() {

        // Both title buttons come from the title bar base class; the text button starts empty and
        // loadHomeData decides whether to show it.
        createIconButton(R.drawable.home_ic_person);
        continueButton = (TextView) createTextButton("");
        continueButton.setOnClickListener(this);

        adBar = (ADBarView) rootView.findViewById(R.id.home_ad);
        TitleViews.setHeightByRatio(activity, adBar, 2.0270271F);

        answerWing = (WingView) rootView.findViewById(R.id.home_answer);
        // Both wings use the same WingView class and differ only in the type passed here; their
        // clicks go to onClick.
        answerWing.setType((short) 1);
        answerWing.setOnClickListener(this);

        signInWing = (WingView) rootView.findViewById(R.id.home_signin);
        signInWing.setType((short) 2);
        signInWing.setOnClickListener(this);

        infoImage = (ImageView) rootView.findViewById(R.id.info_img);
        TitleViews.setHeightByRatio(activity, infoImage, 360 / 86f);
        infoImage.setOnClickListener(this);

        countDownView = (CountDownView) rootView.findViewById(R.id.home_countdown);
        countDownView.setOnClickListener(this);

        festiveImage = (ImageView) rootView.findViewById(R.id.festive_img);

        entranceGrid = (ScrollLessGridView) rootView.findViewById(R.id.home_entrance_grid);
        entranceGrid.setOnItemClickListener(this);

        entranceGrid.setAdapter(new EntranceAdapter(activity));

        for (int id : CLICK_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Popup ad request, task id 4; it is also closed in onPause.
        popupTask = new HomeAdRequest(this, (short) 4, 10);
        popupTask.start();

        // 专业列表
        homeListTask = new SubjectListRequest(this, (short) 1, User.getInstance().getProjectId());
        // Its result replaces the cached categories and is written back to local storage.
        homeListTask.start();

        // Cached home data fills the views at once, without waiting for the two requests just
        // started.
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner rolls only while the fragment is resumed; onPause stops it again.
        adBar.startRoll();
        // Local storage is read only while categories is still null; a later network result in
        // onTaskFinished replaces it.
        if (null == categories) {
            categories = LocalDataStore.loadSubjects(activity);
        }
        updateSelectedCategory();

        showFirstIntoGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        adBar.stopRoll();
        CommonUtils.close(popupTask);
    }

    /**
     * Shows the first-run tip that highlights the answer wing, only while the flag is still true
     * and only once the wing has been measured; on a resume before layout both sizes can be 0 and
     * the guide is skipped.
     */
    private void showFirstIntoGuide() {
        if (!PrefUtils.getBoolean2(activity, "first_into_index", true)) {
            return;
        }
        final int width = answerWing.getWidth();
        final int height = answerWing.getHeight();
        if (width > 0 && height > 0) {
            // The highlight starts 236 dp down and spans the wing's size: a 300x120 px wing at
            // density 2 gives Rect(0, 472, 300, 592).
            int y = CommonUtils.dp2px(activity, 236.0F);
            // The rect is passed through a static field on TipFragment, set before the dialog
            // screen starts.
            TipFragment.highlightRect = new Rect(0, y, width, y + height);
            CustomDialogActivity.start(activity, (short) 16);
        }
    }

    /**
     * Puts the name of the subject matching the user's subject id into the title, with a triangle
     * on its right; the first match wins, and the title is left as is when categories is null or
     * nothing matches.
     */
    private void updateSelectedCategory() {
        if (null != categories) {
            final int count = categories.size();
            Subject temp;
            for (int i = 0; i < count; ++i) {
                temp = categories.get(i);
                // Concatenating with "" turns the id into a string, so id 12 compares as "12"
                // against the stored value.
                if (("" + temp.getSubjectId()).equals(User.getInstance().getSubjectId())) {
                    setTitle(temp.getSubjectName());
                    // The title becomes clickable only after a match; onClick then opens the
                    // subject dialog.
                    titleText.setOnClickListener(this);
                    Drawable right = getActivity().getResources().getDrawable(R.drawable.triangle);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its minimum size first.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    titleText.setCompoundDrawablePadding(10);
                    titleText.setCompoundDrawables(null, null, right, null);
                    return;
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zblist:// 跳转到直播列表
                ZhiboActivity.launch(activity, (short) 1);
                break;
            case R.id.home_answer:
                IndexActivity.launch(activity, (short) 8);
                AnalyticsUtils.recordEvent(activity, "RankList");
                break;
            case R.id.home_countdown:
                // The countdown opens the index screen when logged in, otherwise the login screen.
                if (User.getInstance().isLoggedIn()) {
                    IndexActivity.launch(activity, (short) 1);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;
            case R.id.home_signin:

                // Sign-in asks for login first and refuses a second sign-in when the home data
                // already says signed.
                if (!User.getInstance().isLoggedIn()) {
                    AccountActivity.start(activity, (short) 1);
                    break;
                }
                if (null != homeData && homeData.isSign()) {
                    showToast(R.string.you_have_signed);
                    break;
                }
                // The wing is disabled and shows the expected count before the request returns:
                // with signNum 5 it reads 6 at once, and case 2 of onTaskFinished keeps or rolls
                // back that value.
                signInWing.setEnabled(false);
                if (null != homeData) {
                    signInWing.setText(homeData.getSignNum() + 1 + "");
                }
                signInTask = new SignInRequest(User.getInstance().getProjectId(), this, (short) 2);
                signInTask.start();
                AnalyticsUtils.recordEvent(activity, "DailyCheck");
                break;
            case R.id.info_img:
                IndexActivity.launch(activity, (short) 2);
                break;
            case R.id.ivSmallhelp:
                CommonUtils.openQQChat(activity);
                break;
            case R.id.gen_btn_topleft:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.gen_btn_topright:
                // The loading view stays up until case 8 of onTaskFinished hides it; the request
                // asks for the paper with the last pdid from homeData.
                showLoading();
                tikuTask = new ExportPaperRequest(this, (short) 8, homeData.getLastPdid());
                tikuTask.start();
                break;
            case R.id.titleText:
                // The subject dialog opens only once categories are loaded, and the continue
                // button is hidden before it.
                if (null != categories) {
                    continueButton.setVisibility(View.GONE);
                    CustomDialogActivity.start(activity, (short) 1);
                }
                break;
        }
    }

    /**
     * Home page data from HomeDataManager; null until loadHomeData finds cached data.
     */
    private HomePageElement homeData;

    @Override
    public void onTaskFinished(short taskId) {
        // Each case handles the request created with that task id, reads its result, then nulls
        // the field.
        switch (taskId) {
            case 1:
                if (homeListTask != null) {
                    // Status 100 is taken as success; any other status shows the ret message as a
                    // toast.
                    if (homeListTask.status == 100) {
                        List<Subject> list = homeListTask.subjects;
                        // An empty or missing list, or a null activity, leaves both storage and
                        // categories unchanged.
                        if (null != list && list.size() > 0 && null != activity) {
                            // The raw data field goes to storage, while the parsed list becomes
                            // categories.
                            LocalDataStore.saveSubjects(activity, homeListTask.data);
                            categories = list;
                            updateSelectedCategory();
                        }
                    } else {
                        showToast(homeListTask.ret);
                    }
                    // Clearing the field marks the request as finished, so onRelease will not
                    // close it.
                    homeListTask = null;
                }
                break;
            case 2:
                if (null != signInTask) {
                    // The count is 1 plus the stored count: with signNum 5, success gives 6, saved
                    // back together with the signed flag; without homeData the wing just shows 1.
                    int sign = 1;
                    if (100 == signInTask.getStatus()) {
                        if (null != homeData) {
                            sign += homeData.getSignNum();
                            homeData.setSignNum(sign);
                            homeData.setSign(true);
                        }
                        signInWing.setText(sign + "");
                    } else {
                        // On failure the wing is enabled again, and the optimistic count from
                        // onClick goes back to the stored value.
                        signInWing.setEnabled(true);
                        if (null != homeData) {
                            signInWing.setText(homeData.getSignNum() + "");
                        }
                    }
                    // The server message is shown in both outcomes.
                    showToast(signInTask.getRet());
                    signInTask = null;
                }
                break;
            case 8:
                // Loading is hidden first, so it closes even when the result below is unusable.
                hideLoading();

                if (null == tikuTask || null == tikuTask.items || null == homeData) {
                    break;
                }
                // ExamState is filled with paper type, questions and return code before
                // TikuActivity is started.
                ExamState.getInstance().mode = homeData.getPdType();
                ExamState.getInstance().questions = tikuTask.items;
                ExamState.getInstance().lastCode = 132;
                TikuActivity.start(getActivity(), (short) 103);
                break;
            case 4:
                if (null != popupTask) {
                    Banner popupAd = popupTask.adInfo;
                    // A popup is shown only when FloatAdFragment.adData holds no ad yet and the
                    // limiter allows this ad id; the ad is stored there before the dialog starts.
                    if (null != popupAd && null == FloatAdFragment.adData) {
                        if (AdDisplayLimiter.shouldDisplay(activity, popupAd.getId())) {
                            FloatAdFragment.adData = popupAd;
                            CustomDialogActivity.start(activity, (short) 4);
                        }
                    }
                    popupTask = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills every view from cached home data; with no cached data it returns at once and leaves
     * the views as they were.
     */
    public void loadHomeData() {

        homeData = HomeDataManager.getInstance().getHomeData(activity);

        if (null == homeData) {
            return;
        }
        Logger.info(homeData + "");
        // Continue is offered only with an earlier paper (lastPdid above 0) and a logged-in user;
        // lastPdid 0 hides it.
        if (homeData.getLastPdid() > 0 && User.getInstance().isLoggedIn()) {
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setText(R.string.continue_answer);
        } else {
            continueButton.setVisibility(View.GONE);
        }

        List<HomePageElement.LiveItem> items = homeData.getLiveItems();
        // The adapter gets this fragment as its listener; onEvent case 256 expects a LiveItem as
        // its first argument, and an empty list calls reset instead.
        if (null != items && items.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(items);
            adapter.setListener(this);
            adBar.setAdapter(adapter);
        } else {
            adBar.reset();
        }

        answerWing.setText(homeData.getItemNum() + "");
        signInWing.setText(homeData.getSignNum() + "");
        countDownView.setCountDown(homeData.getCountdown());
        // The sign-in wing is enabled exactly when the data says not yet signed.
        if (homeData.isSign()) {
            signInWing.setEnabled(false);
        } else {
            signInWing.setEnabled(true);
        }
        // The same default cover serves as placeholder while loading and on error.
        Glide.with(this).load(homeData.getBdpic()).placeholder(R.drawable.info_default_cover)
                .error(R.drawable.info_default_cover).into(infoImage);
        // An empty layer URL hides the festive image; otherwise the image is shown and loaded.
        if (TextUtils.isEmpty(homeData.getLayer())) {
            festiveImage.setVisibility(View.GONE);
        } else {
            festiveImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(homeData.getLayer()).into(festiveImage);
        }

        // AppConstants.key is replaced only by a non-empty QQ value, so an empty one keeps the
        // previous key.
        if (!TextUtils.isEmpty(homeData.getServiceQq())) {
            AppConstants.key = homeData.getServiceQq();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Positions 1 to 4 go through openTiku, while 0 and 5 start TikuActivity directly, 5 only
        // after login.
        switch (position) {
            case 0:
                TikuActivity.start(activity, (short) 101);
                break;
            case 1:
                openTiku((short) 2, 1, "smart");
                break;
            case 2:
                openTiku((short) 4, 4, "zujuan");
                break;
            case 3:
                openTiku((short) 3, 3, "zhenti");
                break;
            case 4:
                // An execType of -1 leaves ExamState.mode unchanged, because openTiku sets it only
                // for values above 0.
                openTiku((short) 5, -1, "vip");
                break;
            case 5:
                if (User.getInstance().isLoggedIn()) {
                    TikuActivity.start(activity, (short) 152);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;
        }
    }

    /**
     * Sets the exam mode when execType is positive, then starts the question screen of the given
     * type and records the event name.
     */
    private void openTiku(short type, int execType, String event) {
        if (execType > 0) {
            ExamState.getInstance().mode = execType;
        }
        TikuActivity.start(activity, type);
        AnalyticsUtils.recordSprint(activity, event);
    }

    /**
     * 在该Fragment中处理Back键事件。
     */
    @Override
    public boolean canGoBack() {
        // Returns true only when the app may exit. An open drawer is closed and uses up the press;
        // otherwise presses at 10000 and 11500 ms exit, while a press at 12500 ms after 10000 only
        // restarts the window and shows the hint.
        boolean exit = false;
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            long currentTime = SystemClock.uptimeMillis();
            if (currentTime - lastBackPressTime <= 2000) {
                exit = true;
            } else {
                lastBackPressTime = currentTime;
                showToast(getString(R.string.click_again_toexit));
            }
        }
        return exit;
    }

    /**
     * Uptime of the last back press that showed the exit hint; 0 before the first one.
     */
    private long lastBackPressTime = 0;

    /**
     * Subject list request, task id 1; null once its result is handled.
     */
    private SubjectListRequest homeListTask;

    /**
     * Subjects for the title and the subject dialog, from local storage or the network; null until
     * one of them supplies a list.
     */
    private List<Subject> categories;

    /**
     * Popup ad request, task id 4; closed in onPause and nulled once handled.
     */
    private HomeAdRequest popupTask;

    @Override
    public void onRelease() {

        // closeAll receives the sign-in and subject requests, and either may already be null here
        // after its result was handled.
        CommonUtils.closeAll(signInTask, homeListTask);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.home_drawer_container;
    }

    @Override
    public void onEvent(short what, Object... arg1) {
        // Event 256 carries a banner LiveItem as its first argument; type 1 is a live room, type 2
        // a web page, and other types are ignored.
        switch (what) {
            case 256:
                if (null == arg1 || arg1.length <= 0) {
                    break;
                }
                HomePageElement.LiveItem item = (HomePageElement.LiveItem) arg1[0];
                int type = item.getType();
                if (type == 1) {
                    LiveRoom room = new LiveRoom();
                    room.liveId = item.getId();
                    // Status 1 opens the live page at once, after login, with nowStatus set to 3;
                    // any other status stores the room in LiveSession and opens the live list.
                    if (item.getStatus() == 1) {
                        if (!User.getInstance().isLoggedIn()) {
                            AccountActivity.start(activity, (short) 1);
                        } else {
                            room.nowStatus = 3;
                            WebViewActivity.openLive(ZhiboUrlBuilder.buildUrl(activity, room), activity);
                        }
                    } else {

                        LiveSession.getInstance().selectedCourse = room;
                        ZhiboActivity.launch(activity, (short) 1);
                    }
                } else if (type == 2) {
                    WebViewActivity.open(item.getUrl(), activity);
                }
                break;

            default:
                break;
        }
    }

}
