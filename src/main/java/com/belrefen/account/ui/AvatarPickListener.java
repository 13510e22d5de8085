package com.belrefen.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.belrefen.common.ui.DialogBuilder;

/**
 * 个人资料页和完善资料页的头像选择: 0 拍照 (存到 photo, 请求码 1), 1 从相册选择 (请求码 0)
 */
class AvatarPickListener implements DialogBuilder.Listener {

	final Fragment host;

	final Uri photo;

	AvatarPickListener(Fragment f, Uri photo) {
		host = f;
		this.photo = photo;
	}

	@Override
	public void onDialogClick(DialogBuilder builder, int position) {
		// The order must match the titles of the host's avatar sheet.
		if (position == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			host.startActivityForResult(intent, 1);
		} else if (position == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			host.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onDialogStateChanged(DialogBuilder builder, boolean shown) {
	}

}
