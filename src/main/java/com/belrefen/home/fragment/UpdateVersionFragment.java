/*
 * Walks the user through an app update inside a dialog: a ViewFlipper moves from the update prompt
 * to a progress page, then to an error page or an install page. currentPosition records which page
 * is shown, so the shared button callback in update knows what each press means. An update event
 * of type -1 or -3 starts a worker thread that reads the file length and then streams the APK into
 * a cache file through RemotePostDelegate callbacks. Those callbacks only post messages to
 * mHandler, which redraws progress and switches pages.
 */
package com.belrefen.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.io.IPostListener;
import com.belrefen.media.io.RemotePostDelegate;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 当有新的版本，需要提醒用户更新的时候， 在弹出更新提示对话框的同时，屏蔽用户其它使用版本内容的行为。
 */
public class UpdateVersionFragment extends AbsPuredFragment implements IUIEventListener, Runnable, IPostListener,
        View.OnClickListener {
    /**
     * Children by index are 0 update prompt, 1 download progress, 2 download error and 3 install
     * prompt, and the index shown is mirrored in currentPosition.
     */
    private ViewFlipper viewFlipperUpdate;
    private int currentPosition = 0;
    private RemotePostDelegate remotePostDelegate;

    private Thread mDownloadThread;
    private final String APK_FILE_NAME = "/kuaiJi.apk";

    /**
     * Bytes received so far, set in onDataBack and read by mHandler for the progress bar and by
     * onPostError to decide success.
     */
    private long currentDownloadLength;
    /**
     * Total size from the header step; zero is treated as a failed download.
     */
    public long fileLengths;

    /**
     * Absolute path of the downloaded APK, set by downloadRequest and later handed to the
     * installer by installApp.
     */
    private String localPath;

    private static final int MSG_ERROR = 11;
    private static final int MSG_PROGRESS = 12;
    private static final int MSG_SHOW_PROGRESS = 13;
    private static final int MSG_INSTALL = 14;

    private ProgressBar progressBarDownload;
    private TextView tvProgress;
    /**
     * closeFileOut closes and nulls this stream, and it runs before a new stream is opened and
     * when the fragment closes.
     */
    private FileOutputStream fileOut = null;
    /** 无需升级 */
    public static final int TYPE_UPDATE_NOT = 0;
    /** 可选升级 */
    public static final int TYPE_UPDATE_MAYBE = 1;
    /** 强制升级 */
    public static final int TYPE_UPDATE_MUST = 2;

    @Override
    protected int getBody() {
        return R.layout.update_fm_update_version;
    }

    @Override
    public void onInit() {
        // Always start on the prompt page, turning the literal backslash-n sequences in the
        // version text into real line breaks.
        viewFlipperUpdate = (ViewFlipper) root.findViewById(R.id.viewFlipper_update);
        viewFlipperUpdate.setDisplayedChild(0);
        UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate.getCurrentView();
        updateAlertView.initView(getString(R.string.UMUpdateTitle), BackgroundManager.getInstance().versionTitle,
                BackgroundManager.getInstance().versionInfo.replace("\\n", "\n"));
        // A forced update shows only the update button, so no not-now choice is offered.
        if (BackgroundManager.getInstance().updateType == 2) {
            updateAlertView.setSingleBtn(R.string.UMUpdateNow);
        } else {
            updateAlertView.setDoubleBtn(R.string.UMNotNow, R.string.UMUpdateNow);
        }
        updateAlertView.setOnListener(this);
    }

    @Override
    public void onClose() {
        // Ends any transfer and releases the output file when the fragment goes away.
        if (remotePostDelegate != null)
            remotePostDelegate.close();
        closeFileOut();
    }

    private void closeFileOut() {
        if (fileOut != null) {
            try {
                fileOut.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            }
            fileOut = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button on the progress page registers this listener, and only for
        // optional updates.
        switch (v.getId()) {
            // 取消下载操作
            case R.id.btn_progress_cancle:
                if (remotePostDelegate != null)
                    remotePostDelegate.close();
                this.finish();
                break;
        }
    }

    @Override
    public void update(short type, Object... obj) {
        // -3 falls through to -1, so both mean go ahead, while every other type means dismiss or
        // cancel, and the action depends on the page shown.
        switch (type) {
            case -3:
                // 进入到下载状态
            case -1:
                switch (currentPosition) {
                    case 0:
                    // From the prompt or the error page a press starts or restarts the download on
                    // a new thread, keeping the network work in downloadRequest off the UI thread.
                    case 2:
                        showProgressView();
                        // 开启下载线程
                        mDownloadThread = new Thread(this);
                        mDownloadThread.start();
                        break;
                    // On the install page the same button launches the package installer.
                    case 3:
                        installApp();
                        break;
                }

                break;

            default:

                // During a download a dismiss event only stops the transfer and leaves the dialog
                // open, and on any other page it closes the dialog.
                if (currentPosition == 1) {
                    if (remotePostDelegate != null)
                        remotePostDelegate.close();
                } else {
                    this.finish();
                }
                break;
        }
    }

    /**
     * 发起APK下载
     *
     */
    private final void downloadRequest() {
        StringBuffer bf = new StringBuffer();
        // Builds the path cache/apk/kuaiJi.apk and creates the directory first, and an existing
        // APK is replaced by an empty file so old bytes are not reused.
        File apkDir = FileUtil.getCacheDir(mActivity, "apk");
        bf.append(apkDir.getPath());
        apkDir = new File(bf.toString());
        if (!apkDir.exists())
            apkDir.mkdirs();
        bf.append(APK_FILE_NAME);
        localPath = bf.toString();
        File apkFile = new File(localPath);
        if (apkFile.exists()) {
            apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                downloadFail();
                return;
            }
        }
        remotePostDelegate = new RemotePostDelegate(BackgroundManager.getInstance().downloadPath);
        // The header step runs first, and its length drives both the progress percentage and the
        // completion check in onPostError.
        remotePostDelegate.waitHead();
        fileLengths = remotePostDelegate.getFileLens();
        if (fileLengths == 0) {
            downloadFail();
        } else {
            // Any stream left from an earlier attempt is closed before the file is reopened for a
            // retry.
            closeFileOut();
            try {
                fileOut = new FileOutputStream(apkFile);
            } catch (FileNotFoundException e) {
                downloadFail();
                return;
            }
            // Requests the range from 0 to fileLengths and registers this fragment for the chunk
            // and error callbacks.
            remotePostDelegate.setStartOS(0, fileLengths);
            remotePostDelegate.startPost(this);
        }

    }

    /**
     * Shared failure path that stops the transfer and asks mHandler to show the error page, which
     * offers a retry.
     */
    private void downloadFail() {
        if (remotePostDelegate != null)
            remotePostDelegate.close();
        mHandler.sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void onDataBack(byte[] data, int len, long currentLen) {
        // The handler reads currentDownloadLength when it runs, which may be before or after this
        // chunk is counted below.
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        try {
            if (fileOut == null) {
                mHandler.sendEmptyMessage(MSG_ERROR);
                return;
            } else {
                fileOut.write(data, 0, len);
            }
        } catch (FileNotFoundException e) {
            closeFileOut();
            downloadFail();
            return;
        } catch (IOException e) {
            closeFileOut();
            downloadFail();
            return;
        }
        // The running total is len plus currentLen, so currentLen 4096 with a 1024-byte chunk
        // gives 5120.
        currentDownloadLength = len + currentLen;
    }

    @Override
    public void onPostError(short errorCode) {
        switch (errorCode) {
            // 下载结束
            case -3:
                // -3 marks the end of the transfer, and the download counts as complete only if
                // every advertised byte arrived, so 2048000 of 2048000 goes to the install page
                // and 2047000 goes to the error page.
                try {
                    if (fileOut != null) {
                        fileOut.flush();
                        fileOut.close();
                    }
                } catch (IOException e) {
                    // 关闭失败时忽略，由下面的长度校验决定结果
                }
                if (currentDownloadLength == fileLengths && fileLengths != 0)
                    mHandler.sendEmptyMessage(MSG_INSTALL);
                else
                    mHandler.sendEmptyMessage(MSG_ERROR);
                break;
            default:
                mHandler.sendEmptyMessage(MSG_ERROR);
                break;
        }
    }

    @Override
    public boolean canBack() {
        // Back is blocked so the back key cannot leave the update flow.
        return false;
    }

    @Override
    public void run() {
        downloadRequest();
    }

    protected void showProgressView() {
        currentPosition = 1;
        viewFlipperUpdate.setDisplayedChild(currentPosition);
        View view = viewFlipperUpdate.getCurrentView();
        progressBarDownload = (ProgressBar) view.findViewById(R.id.progressBar_download);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        View cancelView = view.findViewById(R.id.btn_progress_cancle);
        // Only an optional update shows the cancel button, and otherwise the button keeps the
        // layout's visibility and gets no listener.
        if (BackgroundManager.getInstance().updateType == 1) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
            return;
        }
    }

    protected void showErrorView() {
        // A forced update offers only retry, otherwise cancel is offered too, and either press
        // returns through update with currentPosition 2.
        currentPosition = 2;
        viewFlipperUpdate.setDisplayedChild(currentPosition);
        UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate.getCurrentView();
        updateAlertView.initView(getString(R.string.UMUpdateError), null, getString(R.string.UMErrorContent));
        updateAlertView.setContentGravity(Gravity.CENTER_HORIZONTAL);
        if (BackgroundManager.getInstance().updateType == 2) {
            updateAlertView.setSingleBtn(R.string.UMUpdateAgain);
        } else {
            updateAlertView.setDoubleBtn(R.string.UMToastCancel, R.string.UMUpdateAgain);
        }
        updateAlertView.setOnListener(this);
    }

    /**
     * 显示安装模块
     */
    private void showInstallView() {
        // Reached only after a complete download, and the install press returns through update
        // with currentPosition 3.
        currentPosition = 3;
        viewFlipperUpdate.setDisplayedChild(currentPosition);
        UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate.getCurrentView();
        updateAlertView.initView(getString(R.string.UMUpdateInstallTitle), null, getString(R.string.UMUpdateInstallContent));
        if (BackgroundManager.getInstance().updateType == 2) {
            updateAlertView.setSingleBtn(R.string.UMUpdateInstall);
        } else {
            updateAlertView.setDoubleBtn(R.string.UMInstallCancel, R.string.UMUpdateInstall);
        }
        updateAlertView.setContentGravity(Gravity.CENTER_HORIZONTAL);
        updateAlertView.setOnListener(this);
    }

    /**
     * 安装APP
     */
    private void installApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the saved file with the APK MIME type so the system package installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Bound to the thread that builds the fragment, and every page switch requested by download
     * callbacks passes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ERROR:
                    showErrorView();
                    break;
                case MSG_PROGRESS:
                    showProgressView();
                    break;
                case MSG_SHOW_PROGRESS:
                    if (progressBarDownload != null) {
                        // The percentage is downloaded*100/total, so 512000 of 2048000 bytes gives
                        // 25, and fileLengths is nonzero because the transfer only starts after
                        // the zero check.
                        progressBarDownload.setProgress((int) (currentDownloadLength * 100 / fileLengths));
                        StringBuffer sb = new StringBuffer();
                        sb.append(FileUtil.formatSize(currentDownloadLength));
                        sb.append("/");
                        sb.append(FileUtil.formatSize(fileLengths));
                        tvProgress.setText(sb.toString());
                    }
                    break;
                case MSG_INSTALL:
                    showInstallView();
                    break;
            }
        }
    };

    public static final void showUpdateDialog(Activity aty) {
        if (aty != null) {
            // Opens the update dialog inside CustomDialogActivity, and a null activity does
            // nothing.
            CustomDialogActivity.startMeByType(aty, (short) 18);
        }
    }
}
