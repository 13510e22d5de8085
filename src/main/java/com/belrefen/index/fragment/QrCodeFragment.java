/*
 * Page that shows a QR code image and a button that opens a fixed download link through an
 * ACTION_VIEW intent. The image URL comes from QrCodeTask, which onResume restarts after closing
 * any earlier one. onTaskResult then loads that URL with Glide, showing a bundled image while it
 * loads or if it fails.
 */
package com.belrefen.index.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.task.QrCodeTask;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

/**
 * 问题描述：展示二维码页面
 */
public class QrCodeFragment extends TitleBarFragment implements EventReceiver {

	private ImageView qrImage;
	private QrCodeTask downloadTask;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_qrcode;
	}

	@Override
	public void initData() {
		createBackButton();
		qrImage = (ImageView) rootView.findViewById(R.id.ivQrcode);
		rootView.findViewById(R.id.btGoDownload).setOnClickListener(this);
		AnalyticsUtils.recordEvent(activity, "PageQRCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case R.id.btGoDownload:
			String s = "http://www.appdownload.example/dl/app.apk";
			Uri uri = Uri.parse(s);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onTaskResult(short requestType) {
		// Skips loading when the fragment no longer has an activity by the time the task returns.
		if (activity != null) {
			Glide
					.with(this).load(downloadTask.getQrCodeUrl())
					.placeholder(R.drawable.qrcode).error(R.drawable.qrcode).into(qrImage);
		}
	}

	@Override
	public void onRelease() {
		// Closes the task last started in onResume.
		CommonUtils.close(downloadTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closing the previous task first means results are read only from the newest task held in
		// downloadTask.
		CommonUtils.close(downloadTask);
		downloadTask = new QrCodeTask(this, (short) 1);
		downloadTask.start();
	}

}
