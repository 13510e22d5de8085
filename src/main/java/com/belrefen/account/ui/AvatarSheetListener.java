package com.belrefen.account.ui;

import android.content.Intent;
import android.provider.MediaStore;

import com.belrefen.common.ui.DialogBuilder;

/**
 * 个人资料页修改头像: 0 拍照 (存到 createAvatarUri, 请求码 1), 1 从相册选择 (请求码 0)
 */
class AvatarSheetListener implements DialogBuilder.Listener {

	final PersonalInfoFragment host;

	AvatarSheetListener(PersonalInfoFragment f) {
		host = f;
	}

	@Override
	public void onDialogClick(DialogBuilder builder, int position) {
		// The order must match the titles in PersonalInfoFragment.showAvatarPicker.
		if (position == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, host.createAvatarUri());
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
