/*
 * Runs the settings screen. onInit binds the views and starts the hotline lookup and the
 * cache-size count, onResume refreshes the unread-message badge and the update marker, and onClick
 * routes each row to navigation, cache clearing, dialing, a version check or logout. Network tasks
 * report back to onTaskBack with a masked code, and CacheTask reports to onThreadCallback with the
 * short code it was built with: 4096 for the size count, 8192 for clearing. The push switch keeps
 * the stored "open_push" preference, an IfPushTask request and the push SDK in step.
 */
package com.belrefen.setting.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.common.pub.PreferenceUtils;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.home.adapter.HomeController;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.setting.request.CacheTask;
import com.belrefen.setting.request.HotlineTask;
import com.belrefen.setting.request.IfPushTask;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * @Description 设置
 */
public class SettingsFragment extends AbsTitledFragment implements SlideSwitcher.SlideListener,
        INetEventListener, CacheTask.ThreadCallback {

    /**
     * These codes tag network tasks so onTaskBack can tell their replies apart; the version check
     * uses 3838 in the same switch.
     */
    private final static short CODE_PUSH = 1;
    private final static short CODE_HOTLINE = 2;

    private Button logoutButton;

    private SlideSwitcher mSwicher;

    private TextView hotLineTextView;
    private TextView msgCountTextView;
    private TextView cacheSizeTextView;
    private TextView versionTextView;

    private IfPushTask ifPushTask;

    private String hotline;

    private HomePageElement mHomePageElement;

    private HotlineTask hotlineTask;

    private CacheTask mSizeTask;

    private CacheTask mRemoveTask;

    private View vwTagUpApk;

    /**
     * These rows share onClick; the logout button is registered separately in onInit.
     */
    private int[] IDS = {R.id.st_sysem_message, R.id.st_clear_cache, R.id.st_feedback,
            R.id.st_hotline, R.id.st_update};

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.st_title));
        logoutButton = (Button) root.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        // Users who are not logged in do not see the logout button.
        if (!User.me().isLogin()) {
            logoutButton.setVisibility(View.GONE);
        }

        mSwicher = (SlideSwitcher) root.findViewById(R.id.switch_btn);
        mSwicher.setSlideListener(this);

        // The stored preference defaults to true; when home data exists, its push flag wins. For
        // example, stored false with isPush true opens the switch and rewrites the preference to
        // true.
        boolean ifPush = PreferenceUtils.getBoolean(mActivity, "open_push", true);
        if (HomeController.getInstance().getHomeData(mActivity) != null) {
            boolean isPush = HomeController.getInstance().getHomeData(mActivity).isPush();
            if (ifPush != isPush) {
                ifPush = isPush;
                PreferenceUtils.setBoolean(mActivity, "open_push", ifPush);
            }
        }
        mSwicher.setOpen(ifPush);

        for (int id : IDS) {
            root.findViewById(id).setOnClickListener(this);
        }

        hotLineTextView = (TextView) root.findViewById(R.id.hotline_text);

        msgCountTextView = (TextView) root.findViewById(R.id.msg_count_text);
        cacheSizeTextView = (TextView) root.findViewById(R.id.cache_size_text);

        versionTextView = (TextView) root.findViewById(R.id.tv_version_code);

        String version = Utils.getVersionName(mActivity);
        versionTextView.setText(version);

        hotlineTask = new HotlineTask(this, CODE_HOTLINE);
        hotlineTask.start();
        // The text is set once from the task right away and again when CODE_HOTLINE returns. The
        // hotline field used for dialing is assigned at both points, so it matches the text.
        hotline = hotlineTask.getHotLine();
        hotLineTextView.setText(hotline);

        // The size label covers these three directories.
        File[] files = { FileUtil.getCacheDir(mActivity, ""),
                FileUtil.getInternalCacheDir(mActivity, ""), FileUtil.getFileDir(mActivity, ""), };
        // 4096 is echoed back to onThreadCallback, which formats mSizeTask.fileSize.
        mSizeTask = new CacheTask(files, (short) 4096, this);
        mSizeTask.start();

        vwTagUpApk = root.findViewById(R.id.vw_tag_update_apk);

    }

    /**
     * The badge and update marker are re-read on each resume, so changes made on other screens
     * show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        mHomePageElement = HomeController.getInstance().getHomeData(mActivity);
        // A message count of 3 shows "3"; a count of 0, or no home data, hides the badge.
        if (mHomePageElement != null && mHomePageElement.getMsgNum() > 0) {
            msgCountTextView.setVisibility(View.VISIBLE);
            msgCountTextView.setText(mHomePageElement.getMsgNum() + "");
        } else {
            msgCountTextView.setVisibility(View.GONE);
        }
        if (BackgroundManager.getInstance().haveNewApk) {
            vwTagUpApk.setVisibility(View.VISIBLE);
        } else {
            vwTagUpApk.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.st_sysem_message:// 跳消息
                // Users who are not logged in are sent to the account screen (type 1) instead of
                // the message screen (type 4).
                if (User.me().isLogin()) {
                    IndexActivity.startMeByType(mActivity, (short) 4);
                } else {
                    AccountActivity.startMeByType(mActivity, (short) 1);
                }
                break;
            case R.id.st_clear_cache: {
                // Clearing targets these two directories, a different set from the one measured in
                // onInit.
                File[] files = { FileUtil.getExternalCacheDir(mActivity, ""),
                        FileUtil.getInternalCacheDir(mActivity, ""), };
                mRemoveTask = new CacheTask(files, (short) 8192, this);
                mRemoveTask.start();
                break;
            }
            case R.id.st_feedback:
                if (!User.me().isLogin()) {
                    AccountActivity.startMeByType(mActivity, (short) 1);
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                SettingsActivity.startMeByType(mActivity, (short) 2);
                break;
            case R.id.st_hotline:
                callHotline();
                break;
            case R.id.st_update: {
                // If a new APK is already known, the update dialog opens at once. Otherwise a
                // progress dialog shows while the version check runs, and its reply arrives in
                // onTaskBack as 3838, which hides the progress.
                if (BackgroundManager.getInstance().haveNewApk) {
                    BackgroundManager.getInstance().showUpdateDialog(mActivity);

                } else {
                    showProgressDialog();
                    BackgroundManager.getInstance().setContext(mActivity);
                    BackgroundManager.getInstance().updateVersion(this, (short) 3838);
                }
                break;
            }
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // Only onConfirm acts: it logs the user out, calls resetTime(3, false) and closes the
        // screen; cancel does nothing.
        new ConfirmDialogFragment().setMessage(getString(R.string.ac_logout_tips)).setDialogListener(
                new ConfirmDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm() {
                        User.me().logout(mActivity);
                        BackgroundManager.getInstance().resetTime(3, false);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getChildFragmentManager());

    }

    private void callHotline() {
        // The hotline field is read when the dialog is built and again on confirm, so the latest
        // value from onTaskBack is the one dialed.
        new ConfirmDialogFragment().setMessage(getString(R.string.ac_hotline_tips, hotline))
                .setDialogListener(new ConfirmDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // ACTION_CALL dials immediately instead of opening the dialer, which
                        // Android allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotline));
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getChildFragmentManager());

    }

    @Override
    protected int getBody() {
        return R.layout.st_fm_index;
    }

    /**
     * Enabling sends "2" and disabling sends "1". The preference and PushAgent change right away
     * without waiting for the reply, and the CODE_PUSH reply falls to the default case in
     * onTaskBack.
     */
    @Override
    public void onStatusChanged(SlideSwitcher view, boolean isOpen) {
        if (isOpen) {
            ifPushTask = new IfPushTask(this, CODE_PUSH, "2");
            ifPushTask.start();
            PreferenceUtils.setBoolean(mActivity, "open_push", true);
            PushAgent.getInstance(mActivity).enable();
        } else {
            ifPushTask = new IfPushTask(this, CODE_PUSH, "1");
            ifPushTask.start();
            PreferenceUtils.setBoolean(mActivity, "open_push", false);
            PushAgent.getInstance(mActivity).disable();
        }
    }

    @Override
    public void onTaskBack(short which) {
        // Cases are matched on the masked value rather than on the raw which.
        int code = AbsJsonNetThread.getMaskedCode(which);
        switch (code) {
            case CODE_HOTLINE:
                // The field and the label are updated together so that dialing uses the number on
                // screen.
                hotline = hotlineTask.getHotLine();
                hotLineTextView.setText(hotlineTask.getHotLine());
                break;
            case 3838: {
                hideProgressDialog();
                // If updateType is 0 or no dialog is needed, the user is told the version is
                // current; otherwise the update dialog is shown.
                if (BackgroundManager.getInstance().updateType == 0
                        || !BackgroundManager.getInstance().isNeedDialog) {
                    toast(R.string.new_version_currnet);

                } else {
                    BackgroundManager.getInstance().showUpdateDialog(mActivity);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onThreadCallback(short which) {
        // Unlike onTaskBack, the raw which is compared here, matching the shorts passed to each
        // CacheTask.
        switch (which) {
            case 4096:
                cacheSizeTextView.setText(FileUtil.formatSize(mSizeTask.fileSize));
                break;
            case 8192:
                // After clearing, the label is set straight to "0K" rather than recounted.
                cacheSizeTextView.setText("0K");
                toast(R.string.st_clear_cache_end);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        // mSizeTask is assigned only in onInit, so this assumes onInit has run.
        mSizeTask.cancel();
    }
}
