/*
 * Shows a QR code whose image URL is fetched by a QrCodeTask started in onInit, which cancels any
 * earlier task first. onTaskFinished then loads that URL into the image view with Glide. The
 * download button opens the fixed download address with an ACTION_VIEW intent.
 */
package com.belrefen.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.home.task.QrCodeTask;
import com.belrefen.util.net.OnRequestListener;
import com.ixberix.tiku.kjcy.R;

/**
 * 二维码显示页面
 */
public class QrCodeFragment extends AbsTitledFragment implements OnRequestListener {

	private ImageView qrCodeView;
	private QrCodeTask qrCodeTask;

	public static final String DOWNLOAD_URL = "http://www.download.example/dl/app.apk";

	@Override
	public void initViews() {
		setupTitleBar();
		qrCodeView = (ImageView) contentView.findViewById(R.id.ivQrcode);
		contentView.findViewById(R.id.btGoDownload).setOnClickListener(this);
		Analytics.trackEvent(activity, "PageQRCode");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fm_qrcode;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gen_btn_topleft:
			this.finish();
			break;
		case R.id.btGoDownload:
			Uri uri = Uri.parse(DOWNLOAD_URL);
			// ACTION_VIEW lets the system choose an app, such as a browser, to handle the download
			// link.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		if (qrCodeTask != null)
			qrCodeTask.cancel();
		qrCodeTask = new QrCodeTask(this, (short) 1);
		qrCodeTask.start();
	}

	@Override
	public void onTaskFinished(short taskId) {
		Glide.with(this).load(qrCodeTask.getQrCodeUrl()).into(qrCodeView);
	}

}
