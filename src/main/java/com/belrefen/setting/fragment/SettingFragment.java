/*
 * Builds the settings screen: a logout button that depends on login, a live-push switch kept in
 * step with a stored preference and the home data, menu rows, the app version, a hotline number
 * fetched in the background and the cache size. The hotline and logout confirm dialogs pass their
 * answer to package-level callbacks that read hotlineNumber and call back into this fragment.
 * Cache work runs on FileTask with 4096 for measuring and 8192 for clearing, and the update check
 * uses 3838.
 */
package com.belrefen.setting.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.setting.request.FileTask;
import com.belrefen.setting.request.LivePushRequest;
import com.belrefen.setting.request.PhoneRequest;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * Settings page. Request results arrive in onTaskResult and file work results in onFinished,
 * each matched by the code given when the task starts.
 */
public class SettingFragment extends TitleBarFragment
        implements SlideSwitcher.OnSlideListener, FileTask.Listener, EventReceiver {

    private FileTask cacheSizeTask;
    private FileTask clearCacheTask;
    private TextView hotlineText;
    private TextView versionText;
    private TextView msgCountText;
    private TextView cacheSizeText;

    private Button logoutButton;
    private HomePageElement unreadInfo;

    private SlideSwitcher pushSwitch;
    private LivePushRequest pushTask;

    private View updateTag;

    //System message,Caches size,Feedback,Customer,Update
    private int[] menuIds = new int[]{R.id.st_sysem_message, R.id.st_clear_cache, R.id.st_feedback, R.id.st_hotline, R.id.st_update};

    @Override
    public void initData() {
        createBackButton();
        setTitle(getString(R.string.st_title));

        logoutButton = (Button) rootView.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        // The logout button is hidden for logged-out users.
        if (!User.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }
        pushSwitch = (SlideSwitcher) rootView.findViewById(R.id.switch_btn);
        pushSwitch.setSlideListener(this);
        // The stored preference defaults to on; when home data exists, its push setting wins and
        // is written back, so a stored false with home data true becomes true and is saved.
        boolean b = PrefUtils.getBoolean2(activity, "open_push", true);
        if (HomeDataManager.getInstance().getHomeData(activity) != null) {
            boolean ret = HomeDataManager.getInstance().getHomeData(activity).isPushLiveSet();
            if (b != ret) {
                b = !b;
                PrefUtils.putBoolean2(activity, "open_push", b);
            }
        }
        if (b) {
            pushSwitch.setOpen(true);
        } else {
            pushSwitch.setOpen(false);
        }

        // Each menu row routes its clicks to onClick.
        for (int id : menuIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        hotlineText = (TextView) rootView.findViewById(R.id.hotline_text);
        msgCountText = (TextView) rootView.findViewById(R.id.msg_count_text);
        cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size_text);
        versionText = (TextView) rootView.findViewById(R.id.tv_version_code);

        String versionString = CommonUtils.getVersionName(activity);
        versionText.setText(versionString);

        // Its result comes back as code 2, which sets hotlineNumber. Until then hotlineNumber
        // holds the number shown at start.
        hotlineTask = new PhoneRequest(this, (short) 2);
        hotlineTask.start();
        hotlineNumber = hotlineTask.getPhone();
        hotlineText.setText(hotlineNumber);

        // Size is measured over the cache, internal cache and files directories, and the result
        // arrives in onFinished as 4096.
        File[] files = {FileUtils.getCacheDir(activity, ""), FileUtils.getInternalCacheDir(activity, ""),
                FileUtils.getFilesDir(activity, "")};
        cacheSizeTask = new FileTask(files, (short) 4096, this);
        cacheSizeTask.start();

        updateTag = rootView.findViewById(R.id.vw_tag_update_apk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume rather than once, so the badge and update tag reflect the
        // current home data and AppController state.
        unreadInfo = HomeDataManager.getInstance().getHomeData(activity);
        // A count of 0, or missing home data, hides the badge.
        if (unreadInfo != null && unreadInfo.getMsgNum() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(unreadInfo.getMsgNum() + "");
        } else {
            msgCountText.setVisibility(View.GONE);
        }

        if (AppController.getInstance().enabled) {
            updateTag.setVisibility(View.VISIBLE);
        } else {
            updateTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.gensee.R.id.gen_btn_topleft:
                finishActivity();
                break;

            case R.id.st_sysem_message:
                // System messages and feedback both need a login; logged-out users are sent to
                // AccountActivity with code 1.
                if (User.getInstance().isLoggedIn()) {
                    IndexActivity.launch(activity, (short) 4);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;

            case R.id.st_clear_cache:
                // Clearing covers the external and internal cache directories, and completion
                // comes back as 8192.
                File[] files = {FileUtils.getExternalCacheDir(activity, ""),
                        FileUtils.getInternalCacheDir(activity, "")};
                clearCacheTask = new FileTask(files, (short) 8192,
                        this);
                clearCacheTask.start();
                break;

            case R.id.st_feedback:
                if (!User.getInstance().isLoggedIn()) {
                    AccountActivity.start(activity, (short) 1);
                    return;
                }
                SettingsActivity.start(activity, (short) 2);
                break;

            case R.id.st_hotline:
                showHotlineDialog();
                break;

            case R.id.st_update:
                // When AppController is already enabled, its update flow starts at once; otherwise
                // a check runs with code 3838, and the loading indicator stays up until
                // onTaskResult handles it.
                if (AppController.getInstance().enabled) {
                    AppController.getInstance().onActivityEnter(activity);
                } else {
                    showLoading();
                    AppController.getInstance().setContext((Context) activity);
                    AppController.getInstance().startWorker(this, (short) 3838);
                }
                break;

            case R.id.logout:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    private void showLogoutDialog() {
        new ConfirmDialog().setMessage(getString(R.string.ac_logout_tips))
                .setListener(new LogoutCallback(this))
                .show(getChildFragmentManager());
    }

    /**
     * Package-visible so HotlineCallback can dial it; it is set from the phone request at start
     * and again when that request's result arrives.
     */
    String hotlineNumber;

    private void showHotlineDialog() {
        new ConfirmDialog()
                .setMessage(getString(R.string.ac_hotline_tips, hotlineNumber))
                .setListener(new HotlineCallback(this))
                .show(getChildFragmentManager());
    }

    private PhoneRequest hotlineTask;

    @Override
    protected int getLayoutId() {
        return R.layout.st_fm_index;
    }

    @Override
    public void onSlideChanged(SlideSwitcher v, boolean state) {
        if (state) {
            // Switching on sends "2" and switching off sends "1"; the preference and push agent
            // are updated at the same time, without waiting for the request.
            pushTask = new LivePushRequest(this, (short) 1, "2");
            pushTask.start();
            PrefUtils.putBoolean2(activity, "open_push", true);
            PushAgent.getInstance(activity).enable();
        } else {
            pushTask = new LivePushRequest(this, (short) 1, "1");
            pushTask.start();
            PrefUtils.putBoolean2(activity, "open_push", false);
            PushAgent.getInstance(activity).disable();
        }
    }

    @Override
    public void onTaskResult(short msgWhat) {
        // The incoming code is first passed through ApiRequest.getErrorCode and then matched
        // against the codes used when starting the hotline (2) and update (3838) requests.
        switch (ApiRequest.getErrorCode(msgWhat)) {
            case 2:
                hotlineNumber = hotlineTask.getPhone();
                hotlineText.setText(hotlineTask.getPhone());
                break;
            case 3838:
                hideLoading();
                //如果有新版本
                if (0 != AppController.getInstance().sortOrder && AppController.getInstance().refreshPending) {
                    AppController.getInstance().onActivityEnter(activity);
                } else {
                    showToast(R.string.new_version_currnet);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelease() {
        cacheSizeTask.cancel();
    }

    @Override
    public void onFinished(short event) {
        switch (event) {
            case 4096:
                // totalSize is read after the task reports 4096 and formatted by
                // FileUtils.formatFileSize.
                cacheSizeText.setText(FileUtils.formatFileSize(cacheSizeTask.totalSize));
                break;
            case 8192:
                // After clearing, the label is set to a fixed "0K" instead of being measured
                // again.
                cacheSizeText.setText("0K");
                showToast(R.string.st_clear_cache_end);
                break;
            default:
                break;
        }
    }
}
