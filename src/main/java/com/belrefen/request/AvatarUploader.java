package com.belrefen.request;

import com.belrefen.util.http.upload.UploadCallback;

import java.io.IOException;

/**
 * 头像上传回调
 */
class AvatarUploader implements UploadCallback {

	final UploadAvatarRequest request;

	AvatarUploader(UploadAvatarRequest r) {
		request = r;
	}

	@Override
	public void write() throws IOException {
		// The part name must match what the server reads.
		request.connection.addFile("avatr_name", request.avatarBytes);
	}
}
