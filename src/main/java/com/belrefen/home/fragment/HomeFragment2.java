/*
 * Home tab that shows a pull-to-refresh list of live sessions under a header view, and answers the
 * results of four network requests. initData wires the list, header controller and adapter, then
 * starts the subject request (513) and the popup-ad request (514). The live-list request (515) is
 * started by onShow when AppController's refresh flag 3 is set, by pull-to-refresh, and again
 * after an 8192 error. The reservation request (409) is started from onEvent. Every request
 * reports back through onTaskResult, which splits the packed id and switches on the request id,
 * and onRelease hands all four request fields to closeAll.
 */
package com.belrefen.home.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.AppConstants;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.adapter.HomeHeadController;
import com.belrefen.home.model.Banner;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.request.HomeAdRequest;
import com.belrefen.home.request.HomeRequest;
import com.belrefen.home.request.ManySubjectRequest;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.util.AppController;
import com.belrefen.util.advert.AdDisplayLimiter;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.storage.LocalDataStore;
import com.belrefen.util.ui.TopRightFragment;
import com.belrefen.util.ui.dialog.DialogCallback;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.adapter.HomeAdapter;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.link.ZhiboUrlBuilder;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.CustDialogActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.GenseeLiveActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import java.util.List;

/**
 * 首页2-直播列表
 *
 */
public class HomeFragment2 extends TopRightFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, EventReceiver,
        DialogListener, DialogCallback {

    // 首页:科目信息
    private ManySubjectRequest infoTask;
    // 首页：直播列表
    private HomeRequest liveTask;
    // 报名信息
    private BespeakLiveRequest enrollTask;
    // 首页弹框广告
    private HomeAdRequest popupTask;

    /**
     * Shared with headerHelper; requestLiveList starts its spinner and the 515 result stops it.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds the LiveRoom rows of the latest successful 515 reply, which onTaskResult replaces
     * wholesale, and is read by onEvent 251 to decide whether a full list is worth opening.
     */
    private HomeAdapter liveAdapter;
    // 首页头控制
    private HomeHeadController headerHelper;
    // 预约直播
    private LiveRoom pendingLive;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_new;
    }

    @Override
    public void initData() {
        super.initData();
        // 初始化科目
        initSubject();
        titleText.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.home_refreshlayout);
        refreshLayout.setOnRefreshListener(this);

        titleText.setOnClickListener(this);

        ListView listView = (ListView) rootView.findViewById(R.id.home_live_list);
        listView.setOnItemClickListener(this);

        // The header is added before setAdapter because ListView on older Android versions rejects
        // addHeaderView once an adapter is set; it also shifts list positions by one, which
        // onItemClick absorbs by using getItemAtPosition.
        headerHelper = new HomeHeadController(getActivity(), this);
        headerHelper.setRefreshLayout(refreshLayout);
        listView.addHeaderView(headerHelper.headView);

        liveAdapter = new HomeAdapter();
        liveAdapter.setListener(this);
        listView.setAdapter(liveAdapter);

        // The short ids given to the requests are the codes onTaskResult later switches on to tell
        // the replies apart.
        infoTask = new ManySubjectRequest(this, (short) 513);
        infoTask.start();

        popupTask = new HomeAdRequest(this, (short) 514, 10);
        popupTask.start();
    }

    /**
     * 首页科目:未设置时按项目初始化默认科目
     */
    private void initSubject() {
        // When a subject name is already stored it is kept, and only the title is set from it.
        String subjectName = User.getInstance().getSubjectName();
        if (CommonUtils.isEmptyString(subjectName)) {
            String projectId = User.getInstance().getProjectId();
            // isDigits is checked before parseInt so a non-numeric project id takes the chooser
            // branch instead of throwing NumberFormatException.
            if (!CommonUtils.isEmptyString(projectId) && CommonUtils.isDigits(projectId)) {
                // Project 14 gets the cjzc default name and subject id "130"; any other numeric
                // project gets the generic default name and "28".
                if (Integer.parseInt(projectId) == 14) {
                    subjectName = getString(com.belrefen.tiku.R.string.gen_default_subject_name_cjzc);
                    User.getInstance().setSubjectId("130");
                } else {

                    subjectName = getString(com.belrefen.tiku.R.string.gen_default_subject_name);
                    User.getInstance().setSubjectId("28");
                }
            } else {
                // 未设置项目:打开项目选择,选定后(刷新标记3)再加载首页
                CustomDialogActivity.start(activity, (short) 16);
                AppController.getInstance().setRefreshTime(3, true);
            }
        }
        // In the chooser branch no default was picked, so the name read above is stored and shown
        // unchanged until the reload marked by flag 3.
        User.getInstance().setSubjectName(subjectName);
        setTitle(subjectName);
    }

    // 请求直播列表数据
    private void requestLiveList() {
        // Any live request still in flight is cancelled first, so only the newest reply fills the
        // list; liveTask stays set until onTaskResult handles that reply.
        refreshLayout.startRefresh(activity);
        if (liveTask != null) {
            liveTask.cancel();
        }
        liveTask = new HomeRequest(this, (short) 515);
        liveTask.start();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The subject and the list are reloaded only when flag 3 is set, for example after the
        // project chooser opened by initSubject; otherwise the current list is kept.
        if (AppController.getInstance().needRefresh(3)) {
            initSubject();
            requestLiveList();
        }
        // Restores the down arrow that onClick flips up when the subject chooser opens.
        setRightIcon(R.drawable.home_ic_triangle_down);
        if (headerHelper != null) {
            // Header ad scrolling runs only while the fragment is shown and is stopped again in
            // onPause.
            headerHelper.startAdScroll();
        }
    }

    public void releaseViews() {
        // After this, the null checks on headerHelper in onShow, onPause and showHomeInfo, and on
        // activity in the 514 branch and the exam dialog, skip their work.
        activity = null;
        headerHelper = null;
    }

    private void setRightIcon(int resId) {
        if (titleText != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first; the padding value is in pixels.
            Drawable img = ContextCompat.getDrawable(getActivity(), resId);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            titleText.setCompoundDrawablePadding(12);
            titleText.setCompoundDrawables(null, null, img, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerHelper != null) {
            headerHelper.stopAdScroll();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-right button opens a QQ chat and records a "Zixun" analytics event.
            case com.belrefen.gensee.R.id.gen_btn_topright:
                CommonUtils.openQQChat(activity);
                AnalyticsUtils.recordEvent(activity, "Zixun");
                break;
            case com.belrefen.tiku.R.id.titleText: // 弹出科目选择
                setRightIcon(R.drawable.home_ic_triangle_up);
                CustomDialogActivity.start(activity, (short) 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Handled requests were already set to null by onTaskResult, so the calls below are given
        // only the fields still set.
        CommonUtils.closeAll(infoTask);
        CommonUtils.closeAll(liveTask);
        CommonUtils.closeAll(enrollTask);
        CommonUtils.closeAll(popupTask);
    }

    @Override
    public void onTaskResult(short taskId) {
        // The value from getErrorCode is used as the request id (the 513, 514, 515 or 409 given to
        // each request) and the value from getErrorType as the outcome, where 0 is success.
        short reqId = ApiRequest.getErrorCode(taskId);
        short errCode = ApiRequest.getErrorType(taskId);
        switch (reqId) {
            case 515:  //2-直播列表
                // The spinner is stopped before liveTask is checked, so it stops even when the
                // task field was already cleared.
                refreshLayout.setRefreshing(false);
                if (liveTask != null) {
                    switch (errCode) {
                        case 0:
                            // Header data is applied before the list; a null or empty list still
                            // clears the adapter and shows the no-live toast.
                            showHomeInfo();
                            List<LiveRoom> list = liveTask.getBestLives();
                            liveAdapter.clear();
                            if (list != null && list.size() > 0) {
                                liveAdapter.addItems(list);
                            } else {
                                showToast(com.belrefen.zhibo.R.string.zb_home_no_live);
                            }
                            break;
                        case 8192:
                            // The stored user is cleared and the list asked for again; returning
                            // here keeps the new request held in liveTask instead of clearing it
                            // below.
                            User.getInstance().clearUser(getActivity());
                            requestLiveList();
                            // 保留新发起的请求
                            return;
                        default:
                            break;
                    }
                    // Any other error type drops the task and leaves the list as it was.
                    liveTask = null;
                }
                break;
            case 513: //获取科目列表
                if (infoTask != null) {
                    if (errCode == 0) {
                        // Success caches the subject list locally, and failure shows the request's
                        // ret message; infoTask is not cleared here, so onRelease still closes it.
                        LocalDataStore.saveSubjects(activity, infoTask.result);
                    } else {
                        showToast(infoTask.ret);
                    }
                }
                break;
            case 409: //直播预约
                hideLoading();
                // Only status 100 counts as a booked reservation, marking pendingLive as reserved
                // and raising its count by one; any other status just clears the task.
                if (enrollTask.status == 100 && pendingLive != null) {
                    pendingLive.toggleBespeak(true);
                    pendingLive.countBespeak++;
                    liveAdapter.notifyDataSetChanged();
                }
                enrollTask = null;
                break;
            case 514: //获取弹框广告数据
                // popupTask is cleared once handled, so a repeated result is ignored, and nothing
                // is shown when the fragment has released its activity.
                if (popupTask == null || activity == null) {
                    break;
                }
                Banner adInfo = popupTask.adInfo;
                // FloatAdFragment.adData must be null, so at most one popup ad is pending; it is
                // set before the dialog in mode 23 is started.
                if (adInfo != null && FloatAdFragment.adData == null) {
                    int adId = adInfo.getId();
                    // AdDisplayLimiter decides per ad id whether this popup may appear; when it
                    // declines, adData stays null and a later ad can still be shown.
                    if (AdDisplayLimiter.shouldDisplay(activity, adId)) {
                        FloatAdFragment.adData = adInfo;
                        CustomDialogActivity.start(activity, (short) 23);
                    }
                }
                popupTask = null;
                break;
            default:
                break;
        }
    }

    private void showHomeInfo() {
        // Reads the live request, so this is only valid while liveTask is set, as in the 515
        // success branch; a null home leaves the header untouched.
        HomePageElement home = liveTask.getHomeIndex();
        if (home == null) {
            return;
        }
        HomeDataManager.getInstance().setHomeData(home);
        // The parsed home data goes to the shared HomeDataManager and the raw JSON to local
        // storage, and a non-empty service QQ replaces AppConstants.key.
        LocalDataStore.saveHome(activity, liveTask.homeJson);
        if (!CommonUtils.isEmptyString(home.getServiceQq())) {
            AppConstants.key = home.getServiceQq();
        }
        if (headerHelper != null) {
            headerHelper.refresh();

            if (User.getInstance().isLoggedIn()) {
                // The exam prompt appears when the countdown is at or below zero and the login
                // mode is under 3, and each showing stores the mode plus one; starting from 0 it
                // appears on at most three such loads (0 to 1, 1 to 2, 2 to 3).
                int days = headerHelper.updateRemainDays(home.getCountdown());
                if (days <= 0 && User.getInstance().getLoginMode() < 3) {
                    if (activity != null) {
                        CustDialogActivity.showConfirmDialog(activity,
                                R.string.home_take_exam,
                                R.string.home_yet_take_exam,
                                R.string.home_no_take_exam);
                        CustDialogActivity.registerCallback(this); // 对话框按钮回调
                        int loginModel = User.getInstance().getLoginMode();
                        User.getInstance().setLoginMode(activity, ++loginModel);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout,
                          SwipeRefreshLayout.Direction currentDirection) {
        // Both pull directions trigger the same full reload.
        requestLiveList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The header row and any non-LiveRoom item are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj == null || !(obj instanceof LiveRoom)) {
            return;
        }
        LiveRoom live = (LiveRoom) obj;
        // Only free old lives are entered from a row tap, and only when live now (status 3) or
        // starting within 1800 seconds; startTime is in seconds, so a start 1200 s away enters and
        // one 3600 s away does nothing.
        if (live.isOldLive && !live.isNeedPay) {
            int now = (int) (System.currentTimeMillis() / 1000);
            long over = live.startTime - now;
            if (live.nowStatus == 3 || over < 1800L) {
                enterLive(live);
            }
        }
    }

    private void enterLive(LiveRoom live) {
        // Rooms with a Gensee id above 1000 open the native player; others open a web page built
        // from the LiveRoom.
        if (live.genseeRoomId > 1000) {
            GenseeLiveActivity.launch(live.genseeRoomId, activity);
        } else {
            WebViewActivity.openLive(ZhiboUrlBuilder.buildUrl(activity, live), getActivity());
        }
    }

    @Override
    public void onEvent(short acEvent, Object... params) {
        switch (acEvent) {
            case 251: // 查看更多直播
                if (liveAdapter != null) {
                    // Fewer than four rows shows the no-more-data toast instead of opening the
                    // full live list.
                    if (liveAdapter.getCount() < 4) {
                        showToast(com.belrefen.zhibo.R.string.zb_home_no_more_data);
                    } else {
                        ZhiboActivity.launch(activity, (short) 1);
                    }
                }
                break;
            case 252: // 查看更多排名
                IndexActivity.launch(activity, (short) 8);
                AnalyticsUtils.recordEvent(activity, "RankList");
                break;
            case 253:
                // Logged-in users open IndexActivity in mode 1; others are sent to login.
                if (User.getInstance().isLoggedIn()) {
                    IndexActivity.launch(activity, (short) 1);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;
            case 254:
                if (params != null && params.length > 0) {
                    // params[0] is cast to LiveItem, and its type picks the target: 2 opens its
                    // URL when it is flagged as one and non-empty, 1 a live, 3 a course, and any
                    // other type does nothing.
                    HomePageElement.LiveItem adItem = (HomePageElement.LiveItem) params[0];
                    if (adItem != null) {
                        int resType = adItem.getType();
                        if (resType == 2) {  //2-web
                            if (adItem.isUrl()) {
                                if (!CommonUtils.isEmptyString(adItem.getUrl())) {
                                    WebViewActivity.open(adItem.getUrl(), activity);
                                }
                            }
                        } else if (resType == 1) { //1-live
                            // The LiveRoom built here carries only the live id.
                            LiveRoom live = new LiveRoom();
                            live.liveId = adItem.getId();
                            switch (adItem.getStatus()) {
                                case 1:
                                    if (!User.getInstance().isLoggedIn()) {
                                        AccountActivity.start(activity, (short) 1);
                                        return;
                                    }
                                    // Status 1 needs login and then forces status 3 so the room is
                                    // entered at once; any other status stores the room in
                                    // LiveSession and opens the live list instead.
                                    live.nowStatus = 3;
                                    enterLive(live);
                                    break;
                                default:
                                    LiveSession.getInstance().selectedCourse = live;
                                    ZhiboActivity.launch(activity, (short) 1);
                                    break;
                            }
                        } else if (resType == 3) {    //3-course
                            // The course is passed to CourseActivity through CourseManager, with
                            // only its id set.
                            CourseInfo course = new CourseInfo();
                            course.setCourseId(adItem.getCourseId());
                            CourseManager.getInstance().setCourse(course);
                            CourseActivity.start(activity, (short) 17);
                        }
                    }
                }
                break;
            case 4094:
                Object obj = params[0];
                if (obj == null || !(obj instanceof LiveRoom)) {
                    break;
                }
                // pendingLive is kept so the 409 result can mark this same room as reserved.
                pendingLive = (LiveRoom) obj;
                int now = (int) (System.currentTimeMillis() / 1000);
                long over = pendingLive.startTime - now;
                // The same 1800-second rule as onItemClick, without the old-live and paid checks;
                // a later live that is not already waiting gets a reservation request when logged
                // in, or the login screen otherwise.
                if (pendingLive.nowStatus == 3 || over < 1800L) {
                    enterLive(pendingLive);
                } else if (!pendingLive.isWaiting()) {
                    if (User.getInstance().isLoggedIn()) {
                        showLoading();
                        enrollTask = new BespeakLiveRequest(this, (short) 409, pendingLive.liveId + "", activity);
                        enrollTask.start();
                    } else {
                        AccountActivity.start(activity, (short) 1);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onExamEvent(int id, int groupId, long topicId) {
        // Handles the exam dialog registered in showHomeInfo: -1021 shows a hint and records
        // "JoinExam", and -1023 records "NotExam" and opens IndexActivity in mode 1.
        switch (id) {
            case -1021:
                showToast(R.string.home_hint_wait_good_msg);
                AnalyticsUtils.recordEvent(activity, "JoinExam");
                break;
            case -1023:
                AnalyticsUtils.recordEvent(activity, "NotExam");
                IndexActivity.launch(activity, (short) 1);
                break;
            default:
                break;
        }
    }

}
