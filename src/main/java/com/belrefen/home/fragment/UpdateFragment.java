/*
 * Drives an in-app update flow through a ViewFlipper with four pages: version prompt, download
 * progress, error and install, and the int state always matches the page shown. A confirm event on
 * the prompt or error page shows the progress page and runs startDownload on a new thread. That
 * thread connects a FileDownloader and streams bytes into a file in the cache's "apk" folder
 * through the DownloadListener callbacks. The download side reaches the UI only by posting codes
 * to UpdateHandler: 13 refreshes progress, 11 shows the error page and 14 shows the install page.
 * A confirm event on the install page opens the saved package with an ACTION_VIEW intent.
 */
package com.belrefen.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.FileUtils;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.download.DownloadListener;
import com.belrefen.media.download.FileDownloader;
import com.belrefen.util.AppController;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 更新回调
 * 
 */
public class UpdateFragment extends BaseFragment implements View.OnClickListener,
		DownloadListener, DialogListener, Runnable {


	private ViewFlipper flipper;// 版本更新显示隐藏设置
	private String apkPath;// 获取下载的本地路径

	private FileDownloader downloader;// 下载对象
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * fragment, and the download thread posts message codes here instead of touching views.
	 */
	private Handler handler = new UpdateHandler(this);// handler对象
	private Thread downloadThread;// 下载线程
	/**
	 * Matches the flipper child shown: 0 prompt, 1 downloading, 2 error, 3 install. onEvent
	 * branches on this value.
	 */
	private int state = 0;
	// 文件名
	private final String fileName = "/kuaiJi.apk";

	// 已下载的长度
	long downloadedLength;
	// 文件大小
	public long totalLength;
	// 输出流
	private FileOutputStream fileOut = null;

	// 进度条
	ProgressBar progressBar;
	/**
	 * progressBar and progressText are looked up in showProgress and stay null until then, which
	 * is why UpdateHandler checks progressBar before using them.
	 */
	TextView progressText;

	@Override
	protected int getLayoutId() {
		return R.layout.update_fm_update_version;
	}

	@Override
	public void initData() {
		flipper = (ViewFlipper) contentView
				.findViewById(R.id.viewFlipper_update);
		flipper.setDisplayedChild(0);
		// Child 0 is the version prompt. A sortOrder of 2 gives it a single update button, and any
		// other value adds a not-now button beside it.
		UpdateVersionView versionView = (UpdateVersionView) flipper
				.getCurrentView();
		versionView.updateTexts(
				getString(R.string.UMUpdateTitle),
				AppController.getInstance().sessionToken,
				AppController.getInstance().deviceId);
		// 是否忽略更新
		if (AppController.getInstance().sortOrder == 2) { // 不忽略更新 现在更新
			versionView.setSingleBtn(R.string.UMUpdateNow); // 现在更新
		} else {
			versionView.setButtons(R.string.UMNotNow, R.string.UMUpdateNow); // 以后再说
																				// 现在更新
		}
		versionView.setOnListener(this);
	}

	@Override
	public void onRelease() {
		// Stops any running transfer. The output stream is not closed here.
		if (downloader != null)
			downloader.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消下载
		case R.id.btn_progress_cancle:
			// Unlike the default branch of onEvent, the cancel button also closes the file stream
			// and leaves the activity at once.
			if (downloader != null)
				downloader.cancel();
			closeFileOut();
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void onEvent(short pmdID, Object... args) {

		switch (pmdID) {
		// Event ids -3 and -1 both act as confirm. In state 0 or 2 they start a fresh download, in
		// state 3 they install, and in state 1 they do nothing.
		case -3:
		case -1: // 点击更新
		{
			switch (state) {
			case 0:
			case 2:
				// showProgress sets state to 1 before the thread starts, so a repeated confirm
				// falls through the inner switch and cannot start a second download.
				showProgress();
				downloadThread = new Thread(this);
				downloadThread.start();
				break;
			case 3: // 安装
				installApk();
				break;
			}
		}
			break;
		default: // 默认
			// Any other event id cancels a running download, leaving state at 1 until the
			// downloader reports back. In any other state it closes the activity.
			if (state == 1) {// 正在下载
				if (downloader != null)
					downloader.cancel();
			} else {
				finishActivity();
			}
			break;
		}
	}

	/***************************************************************************
	 * 开始下载
	 */
	@SuppressWarnings("resource")
	private final void startDownload() {
		// Builds apkPath as the "apk" cache folder plus fileName, creating the folder if it is
		// absent. For example, a folder of /c/apk gives /c/apk/kuaiJi.apk.
		File cacheDir = FileUtils.getCacheDir(activity,
				"apk");
		StringBuffer path = new StringBuffer();
		path.append(cacheDir.getPath());
		cacheDir = new File(path.toString());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		path.append(fileName);
		apkPath = path.toString();
		File checkApk = new File(apkPath);
		// 下载时先判断原路径下是否存在更新文件?
		System.err.println("downloadRequest 进入----路径  ::  " + apkPath);
		// A previous download at the same path is deleted and recreated empty, so new bytes never
		// follow old content. If the file cannot be recreated, the flow ends on the error page.
		if (checkApk.exists()) {
			// 删除原来文件
			checkApk.delete();
			// 新建文件
			try {
				checkApk.createNewFile();
			} catch (IOException e) {
				System.err.println("创建失败");
				onDownloadFailed();
				return;
			}
		}
		System.err.println("downloadPath   :: "
				+ AppController.getInstance().userName);
		// The downloader is built from AppController's userName. connect() runs before
		// getContentLength() so the size is known, and a size of 0 counts as failure before any
		// stream is opened.
		downloader = new FileDownloader(
				AppController.getInstance().userName);
		// check file size
		downloader.connect();
		// get file size
		totalLength = downloader.getContentLength();
		if (totalLength == 0) {
			onDownloadFailed();
			return;
		}
		try {
			// Opening the stream truncates the file. The whole range 0 to totalLength is then
			// requested, and this fragment receives the data and error callbacks.
			fileOut = new FileOutputStream(checkApk);
		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
			onDownloadFailed();
			return;
		}
		// start download
		downloader.setRange(0, totalLength);
		downloader.start(this);

	}

	/**
	 * 下载失败
	 */
	private void onDownloadFailed() {
		// The null check covers failures that happen before the downloader is built. Code 11 moves
		// the UI to the error page on the handler's thread.
		if (downloader != null)
			downloader.cancel();
		handler.sendEmptyMessage(11);
	}

	/**
	 * Close failures are only logged. The field is not cleared here, so callers that must mark the
	 * stream as gone set fileOut to null themselves.
	 */
	private void closeFileOut() {
		FileOutputStream out = fileOut;
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			System.err.println("fileOut close fail");
		}
	}

	@Override
	public void onDownloadData(byte[] data, int off, long totalLen) {
		System.err.println("downloadRequest :: " + downloadedLength);
		// Code 13 is posted before the write, so the progress shown uses the downloadedLength left
		// by the previous call.
		handler.sendEmptyMessage(13);
		try {
			if (fileOut == null) {
				handler.sendEmptyMessage(11);
				return;
			}
			// 写入文件
			fileOut.write(data, 0, off);
		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
			handler.sendEmptyMessage(11);
			closeFileOut();
			fileOut = null;
			return;
		} catch (IOException e) {
			System.err.println(e.getMessage());
			handler.sendEmptyMessage(11);
			closeFileOut();
			fileOut = null;
			return;
		}
		// downloadedLength becomes off plus totalLen. onDownloadError compares it with totalLength
		// to choose between the install and error pages.
		downloadedLength = off + totalLen;
	}

	/***************************************************************************
	 * 根据参数得到需要显示的视图
	 * 
	 * @param postType
	 *            POST ERROR的类型
	 */
	@Override
	public void onDownloadError(short postType) {
		System.err.println("onPostError :: " + postType);
		switch (postType) {
		// Code -3 is handled as the end of the transfer, and the stream is flushed and closed.
		// Only an exact, nonzero match of downloadedLength and totalLength leads to the install
		// page (14). A shortfall, or any other code, leads to the error page (11).
		case -3:
			try {
				if (fileOut != null) {
					fileOut.flush();
					fileOut.close();
				}
			} catch (IOException e) {
				System.err.println("fileOut close fail");
			}
			if (downloadedLength == totalLength && totalLength != 0) {// 下载完毕,显示更新框
				handler.sendEmptyMessage(14);
			} else {// 下载不完毕，显示更新框
				handler.sendEmptyMessage(11);
			}
			break;
		// 发生错误
		default:
			closeFileOut();
			handler.sendEmptyMessage(11);
			break;
		}
	}

	/**
	 * 启动更新
	 * 
	 * @param activity
	 */
	public static final void showUpdateDialog(Activity activity) {
		// A null activity is ignored. Otherwise CustomDialogActivity is started with code 18.
		if (activity != null)
			CustomDialogActivity.start(activity,
					(short) 18);
	}

	@Override
	public void run() {
		startDownload();
	}

	/**
	 * 显示下载对话框
	 */
	protected void showProgress() {
		state = 1;
		flipper.setDisplayedChild(state);
		View v = flipper.getCurrentView();
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar_download);
		progressText = (TextView) v.findViewById(R.id.tv_progress);
		//非强制更新显示取消按钮
		View btn = v.findViewById(R.id.btn_progress_cancle);
		// The cancel button is shown and wired only when sortOrder is 1. For other values it keeps
		// its layout visibility and gets no listener.
		if (AppController.getInstance().sortOrder == 1) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
	}

	/**
	 * 显示错误对话框
	 */
	protected void showError() {
		// The error page is child 2. A confirm here starts a new download, because onEvent treats
		// state 2 like state 0.
		state = 2;
		flipper.setDisplayedChild(state);
		UpdateVersionView versionView = (UpdateVersionView) flipper
				.getCurrentView();
		versionView.updateTexts(getString(R.string.UMUpdateError), null,
				getString(R.string.UMErrorContent));
		versionView.setContentGravity(1);
		// 是否忽略更新
		if (AppController.getInstance().sortOrder == 2) {// 不忽略更新 重试走单按钮
			versionView.setSingleBtn(R.string.UMUpdateAgain); // 重试
		} else {
			versionView.setButtons(R.string.UMToastCancel,
					R.string.UMUpdateAgain);
		}
		versionView.setOnListener(this);
	}

	/**
	 * 显示安装对话框
	 */
	final void showInstall() {
		// The install page is child 3. A confirm here calls installApk with the apkPath set in
		// startDownload.
		state = 3;
		flipper.setDisplayedChild(state);
		UpdateVersionView versionView = (UpdateVersionView) flipper
				.getCurrentView();
		versionView.updateTexts(getString(R.string.UMUpdateInstallTitle),
				null, getString(R.string.UMUpdateInstallContent));
		// 是否忽略更新
		if (AppController.getInstance().sortOrder == 2) {// 不忽略更新 安装单按钮
			versionView.setSingleBtn(R.string.UMUpdateInstall); // 安装
		} else {
			versionView.setButtons(R.string.UMInstallCancel,
					R.string.UMUpdateInstall); // 取消 安装
		}

		versionView.setContentGravity(1);
		versionView.setOnListener(this);
	}

	/** 打开apk */
	private void installApk() {
		// Points the intent at the downloaded file through a file Uri with the package-archive
		// MIME type, so the system package installer can handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		this.startActivity(intent);
	}
}
