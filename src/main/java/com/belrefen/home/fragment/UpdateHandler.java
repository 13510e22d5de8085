/*
 * Carries UI updates from the download code onto this handler's looper. Each message code maps to
 * one UpdateFragment method, and code 13 reads the fragment's length fields.
 */
package com.belrefen.home.fragment;

import android.os.Handler;
import android.os.Message;

import com.belrefen.common.util.FileUtils;

/**
 * 更新processBar
 * 
 */
class UpdateHandler extends Handler {

	final UpdateFragment fragment;

	UpdateHandler(UpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 12:
			fragment.showProgress();
			break;
		case 13:
			// Skipped until showProgress has found the bar and the size is known. For example,
			// 512000 of 2048000 bytes gives 100*512000/2048000 = 25, computed in long.
			if (fragment.totalLength > 0 && fragment.progressBar != null) {
				fragment.progressBar
						.setProgress((int) (100 * fragment.downloadedLength / fragment.totalLength));
				StringBuffer sbuff = new StringBuffer();
				sbuff.append(
						FileUtils.formatFileSize(fragment.downloadedLength))
						.append("/")
						.append(FileUtils.formatFileSize(fragment.totalLength));
				fragment.progressText.setText(sbuff.toString());
			}
			break;
		case 14:
			fragment.showInstall();
			break;
		case 11:
			fragment.showError();
			break;
		}
	}
}
