/*
 * Writes the avatar bytes of an UploadAvatarRequest into that request's connection under the field
 * name "avatr_name" when the body is packed.
 */
package com.belrefen.request;

import com.belrefen.util.network.HttpUtil;

import java.io.IOException;

/**
 * 头像上传回调
 */
class AvatarUploader implements HttpUtil.IUploader {

	final UploadAvatarRequest request;

	AvatarUploader(UploadAvatarRequest r) {
		request = r;
	}

	@Override
	public void pack() throws Exception {
		request.connection.pack("avatr_name", request.avatarBytes);
	}
}
