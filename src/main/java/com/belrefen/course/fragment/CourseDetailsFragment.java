/*
 * Shows one course's details screen. It reads the course selected earlier through CourseCtrl,
 * fills in the name, teacher, headcount, price, details page and favorite icon, then requests
 * fresh course data and refreshes the view and video when the result returns. Favorite and buy
 * actions both need a logged-in user; without one, a dialog offers to log in. Their results arrive
 * in onTaskBack and onUpdate. Leaving through canBack stops media, closes the info request and
 * clears the shared selected course, so reopening the screen needs a new selection.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.course.adapter.CourseCtrl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseInfoReq;
import com.belrefen.course.request.FavoriteCourseReq;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.VideoCtrl;
import com.belrefen.order.adapter.OrderCtrl;
import com.belrefen.pay.model.Order;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

public class CourseDetailsFragment extends AbsPuredFragment implements
        INetEventListener, View.OnClickListener, IViewEventListener,
        ConfirmDialogFragment.DialogListener {


    /**
     * These views all get this fragment as click listener in onInit; the favorites view is also
     * kept as ivFavor.
     */
    private static final int[] VIEW_ID = {R.id.ke_iv_share,
            R.id.ke_iv_favourites, R.id.ke_iv_kefu, R.id.ke_btn_back};

    private VideoAreaCtrl videoCtrl;

    private TextView tvCourseName;
    private TextView tvTeacherName;
    private TextView tvStuNum;
    private TextView tvPrice;

    private ImageView ivFavor;

    private WebView mWebView;
    private View tvLabel;

    private TextView btnBuy;

    private CourseInfo courseInfo;

    private CourseInfoReq infoReq;
    private FavoriteCourseReq favReq;

    private Order mOrder;
    /**
     * Set only just before a favorite result is shown, so setFavoriteView toasts once. It is reset
     * after every call, so the initial rendering never toasts.
     */
    private boolean isToast;

    /**
     * Favorite state recorded when the course info loads; canBack compares it with the current
     * state.
     */
    private boolean favorStatusChange;

    @Override
    protected int getBody() {
        return R.layout.ke_fm_summary;
    }

    @Override
    public void onInit() {
        super.onInit();
        UmengEvent.onEvent(mActivity, "IntoCourseDetail");

        // The course must be stored in CourseCtrl before this fragment opens. Without it, the
        // fragment finishes and returns before any view lookups.
        courseInfo = CourseCtrl.getInstance().getMainKeInfo();
        if (null == courseInfo) {
            finish();
            return;
        }
        tvCourseName = (TextView) root.findViewById(R.id.ke_ctitle);
        tvTeacherName = (TextView) root.findViewById(R.id.ke_cteacher);
        tvStuNum = (TextView) root.findViewById(R.id.ke_cstunum);
        tvPrice = (TextView) root.findViewById(R.id.ke_cprice);
        mWebView = (WebView) root.findViewById(R.id.ke_wv_details);

        tvLabel = root.findViewById(R.id.ke_tv_label);

        for (int i = 0, len = VIEW_ID.length; i < len; i++) {
            View temp = root.findViewById(VIEW_ID[i]);
            temp.setOnClickListener(this);
            if (VIEW_ID[i] == R.id.ke_iv_favourites) {
                ivFavor = (ImageView) temp;
            }
        }

        btnBuy = (TextView) root.findViewById(R.id.ke_tv_buycoursetext);
        btnBuy.setOnClickListener(this);

        View videoGp = root.findViewById(com.belrefen.zhibo.R.id.gp_videoarea);
        videoCtrl = new VideoAreaCtrl(videoGp, false, false);
        videoCtrl.setViewListener(this);
        // Starts from the course passed in; the banner is set again once fresh course data
        // arrives.
        videoCtrl.initBanner(courseInfo.getListPicUrl());

        initContent();

        loadData();

        // Uses slot 0, the same slot onResume checks with needRefresh before reloading.
        BackgroundManager.getInstance().resetTime(0, true);
    }

    private void initContent() {
        tvCourseName.setText(courseInfo.getCourseName());
        tvTeacherName.setText(courseInfo.getTeacherName());
        tvStuNum.setText(String.valueOf(courseInfo.getPeoplenNum()));
        String price = getResources().getString(R.string.ke_txt_price);
        tvPrice.setText(String.format(price,
                CourseCtrl.getStrPrice(courseInfo.getAppPrice())));

        // The buy button is disabled and relabelled only for purchased courses; otherwise it is
        // left in its current state.
        if (courseInfo.getIsPurchase()) {
            btnBuy.setEnabled(!courseInfo.getIsPurchase());
            btnBuy.setText(R.string.ke_yet_buy);
        }
        showWebpage(courseInfo.getContent());
        // setFavoriteView handles only types 0 and 1; any other value leaves the icon unchanged.
        setFavoriteView(courseInfo.getFavoriteType());
    }

    /**
     * Shows the course details page, or hides it when there is no url.
     */
    private final boolean showWebpage(String url) {
        boolean hasUrl = false;
        // A null or empty url hides both the label and the web view.
        if (url != null && url.length() > 0) {
            tvLabel.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
            hasUrl = true;
        } else {
            tvLabel.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
        }
        return hasUrl;
    }

    private void loadData() {
        // The dialog is hidden when onTaskBack receives the REQ_CODE_GET_COURSE_INFO result.
        this.showProgressDialog();
        infoReq = new CourseInfoReq(this, courseInfo,
                CourseCtrl.REQ_CODE_GET_COURSE_INFO);
        infoReq.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BackgroundManager.getInstance().needRefresh(0)) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoCtrl != null) {
            videoCtrl.interruptMedia();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke_btn_back:
                // canBack always returns true after it releases media and requests, so this path
                // always finishes.
                if (canBack()) {
                    finish();
                }
                break;
            case R.id.ke_iv_share:
                showShare();
                break;
            case R.id.ke_iv_favourites:
                UmengEvent.onEvent(mActivity, "FavorCourse");
                if (!User.me().isLogin()) {
                    new ConfirmDialogFragment(getString(R.string.ke_collect_denied))
                            .setDialogListener(this)
                            .setConfirmText(getString(R.string.ac_login))
                            .show(getChildFragmentManager());
                    break;
                }
                if (courseInfo != null) {
                    this.showProgressDialog();
                    // Toggles the state: 1 is sent when the course is not a favorite, 0 when it
                    // is. The icon changes only after the result arrives in onTaskBack.
                    int fav = 1;
                    if (courseInfo.isFavorite()) {
                        fav = 0;
                    }
                    favReq = new FavoriteCourseReq(this,
                            CourseCtrl.REQ_CODE_FAVOR, courseInfo.getCourseId(),
                            fav);
                    favReq.start();
                }
                break;
            case R.id.ke_iv_kefu:// 客服
                UmengEvent.onEvent(mActivity, "Zixun");
                Utils.startServiceQQ(mActivity);
                break;
            case R.id.ke_tv_buycoursetext:
                if (!User.me().isLogin()) {
                    new ConfirmDialogFragment(getString(R.string.ac_no_login))
                            .setDialogListener(this)
                            .setConfirmText(getString(R.string.ac_login))
                            .show(getChildFragmentManager());
                    break;
                }
                // Does nothing when the course is missing, its content is empty, or it is already
                // purchased.
                if (courseInfo == null || Utils.isStringEmpty(courseInfo.getContent()) || courseInfo.getIsPurchase())
                    break;
                if (!Utils.isCellPhone(User.me().getPhone())) {
                    toast(R.string.order_bind_phone);
                    break;
                }

                // The button stays disabled and the dialog stays visible until onUpdate receives
                // event 170.
                btnBuy.setEnabled(false);
                this.showProgressDialog();

                mOrder = new Order();
                mOrder.courseId = courseInfo.getCourseId();
                // The double becomes text through its default string form, so 99.0 becomes "99.0".
                mOrder.appPrice = new StringBuilder().append(
                        courseInfo.getAppPrice()).toString();
                mOrder.title = courseInfo.getCourseName();
                mOrder.subjectId = courseInfo.getSubjectId();
                mOrder.userName = User.me().getNickname();
                mOrder.userPhone = User.me().getPhone();

                // This fragment is passed as the listener; the order outcome comes back through
                // onUpdate.
                OrderCtrl.getInstance().createOrder(mOrder, this);
                break;
        }
    }

    private void setFavoriteView(int favType) {
        switch (favType) {
            case 0:
                ivFavor.setImageResource(R.drawable.ke_ic_fav0);
                if (isToast) {
                    toast(R.string.ke_collection_cancel);
                }
                break;
            case 1:
                ivFavor.setImageResource(R.drawable.ke_ic_fav1);
                if (isToast) {
                    toast(R.string.ke_collection_success);
                }
                break;
        }
        isToast = false;
    }

    @Override
    public boolean canBack() {
        if (videoCtrl != null) {
            videoCtrl.closeMedia();
            videoCtrl = null;
        }
        // Only a favorite state that differs from the one loaded resets slot 2.
        if (courseInfo != null
                && favorStatusChange != courseInfo.isFavorite()) {
            BackgroundManager.getInstance().resetTime(2, false);
        }
        VideoCtrl.getInstance().setCurPosition(0);
        Utils.closeTask(infoReq);
        infoReq = null;
        // Clears the shared selection, so onInit finishes at once unless a course is set again.
        CourseCtrl.getInstance().setMainKeInfo(null);
        courseInfo = null;
        return true;
    }

    @Override
    public void onTaskBack(short which) {
        // One short value carries both the request code and the result; AbsJsonNetThread splits
        // them.
        int code = AbsJsonNetThread.getMaskedCode(which);
        short result = AbsJsonNetThread.getResult(which);
        switch (code) {
            case CourseCtrl.REQ_CODE_GET_COURSE_INFO:
                hideProgressDialog();
                // canBack sets infoReq to null, so a reply that arrives after leaving is ignored.
                // Only result 0 updates the screen.
                if (null != infoReq) {
                    switch (result) {
                        case 0:
                            initContent();
                            // Becomes the baseline that canBack compares with the favorite state
                            // at exit.
                            favorStatusChange = courseInfo.isFavorite();
                            if (videoCtrl != null) {
                                videoCtrl.initBanner(courseInfo.getListPicUrl());
                                // Playback starts from position 0 only when the course has a video
                                // id; otherwise the play icon is hidden.
                                if (!Utils.isStringEmpty(courseInfo.getVid())) {
                                    VideoCtrl.getInstance().setCurPosition(0);
                                    VideoCtrl.getInstance().playCourseInfo(
                                            courseInfo);
                                } else {
                                    videoCtrl.hideIvplay();
                                }
                            }

                    }
                }
                break;
            case CourseCtrl.REQ_CODE_FAVOR:
                hideProgressDialog();
                if (null != favReq) {
                    if (result == 0) {
                        isToast = true;
                        // Applies the type carried by the finished request, then redraws the icon
                        // with a toast because isToast was just set.
                        courseInfo.setFavoriteType(favReq.type);
                        setFavoriteView(courseInfo.getFavoriteType());
                    } else {
                        toast(favReq.msg);
                    }
                    // Cleared so a repeated callback for the same request is ignored.
                    favReq = null;
                }
                break;
        }
    }

    @Override
    public void onUpdate(View view, int event) {
        switch (event) {
            // Event 170 re-enables the buy button and hides the progress dialog. Event 171 opens
            // the payment page for the order built in onClick.
            case 170:
                btnBuy.setEnabled(true);
                this.hideProgressDialog();
                break;
            case 171:
                OrderCtrl.startPayWeb(mOrder, mActivity, false);
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Both login prompts lead here and open the account screen with type 1.
        AccountActivity.startMeByType(mActivity, (short) 1);
    }

    @Override
    public void onCancel() {
    }

    private void showShare() {
        // The share SDK is initialized on every call, before the share dialog is built.
        ShareSDK.initSDK(mActivity);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Title, link and site url all use this course-specific address.
        String url = "http://v.course-share.example/m.php/Course/detailView/id/" + courseInfo.getCourseId();
        oks.setTitle(courseInfo.getCourseName());
        oks.setTitleUrl(url);
        oks.setText(courseInfo.getCourseName());
        oks.setImageUrl(courseInfo.getListPicUrl());
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(mActivity);
        UmengEvent.onEvent(mActivity, "ShareCourse");
    }
}
