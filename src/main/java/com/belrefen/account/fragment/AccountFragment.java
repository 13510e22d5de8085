/*
 * Shows the user's nickname, city, phone and avatar, and sends each row to an AccountActivity
 * screen chosen by a type number: 12 for nickname, 13 for city, 14 for phone, 15 for password.
 * onResume rereads every field from User.me(), so edits made on those screens show when the user
 * returns. Changing the avatar is a chain of activity results: an action sheet opens the camera or
 * the gallery, the chosen image goes to the system crop activity for a 180×180 bitmap, and that
 * bitmap is uploaded as JPEG through UploadHeadTask. On success, onTaskBack stores the new avatar
 * and modify time, then reloads the image under a new Glide signature.
 */
package com.belrefen.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrefen.account.model.User;
import com.belrefen.account.request.UploadHeadTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.common.ui.ActionSheet;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 功能:资料--个人资料
 */
public class AccountFragment extends AbsTitledFragment implements
		INetEventListener {
	/**
	 * 上传头像
	 */
	private static final short UPLOAD_AVATAR = 5;

	private TextView tvName, tvCity, bindPhone;
	private RoundImageView avatarImageView;
	/**
	 * Uptime of the last successful upload, used as the Glide signature so the cache key changes
	 * after each upload; 0 until then.
	 */
	private long UPLOAD_NEW_AVATAR_TIME = 0;
	/**
	 * Filled in onInit once the layout exists; the empty initial array wires nothing.
	 */
	private int[] IDS = {};

	@Override
	public void onInit() {
		// title
		addBackImage();
		setTitle(getString(R.string.ac_personal));

		// 昵称
		tvName = (TextView) root.findViewById(R.id.name);
		// 城市
		tvCity = (TextView) root.findViewById(R.id.tv_city);
		// 绑定的手机
		bindPhone = (TextView) root.findViewById(R.id.bindPhone);
		// onResume overwrites this text and maps an empty or null phone to an empty string.
		bindPhone.setText(User.me().getPhone() + "");
		// 头像
		avatarImageView = (RoundImageView) root.findViewById(R.id.head);
		
		// Rows handled in onClick; the title-bar buttons are matched there too.
		IDS=new int[]{R.id.ll_head,R.id.ll_name,R.id.ll_city,R.id.ll_mobile,R.id.ll_pass};
		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		tvCity.setText(User.me().getCity());
		tvName.setText(User.me().getNickname());
		String mobile = User.me().getPhone();
		bindPhone.setText(TextUtils.isEmpty(mobile) ? "" : mobile);

		// Default avatar both while loading and when the URL fails.
		Glide.with(this).load(User.me().getAvatar())
				.placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar)
				.error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
				.into(avatarImageView);
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_personal;
	}

	@Override
	public void onClick(View v) {
		final int idx = v.getId();
		switch (idx) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.gen_btn_topright: // 跳转到首页
			Intent intent = new Intent(mActivity, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes
			// its only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_name: // 昵称
			// The type number selects which screen AccountActivity shows.
			AccountActivity.startMeByType(mActivity, (short) 12);
			break;
		case R.id.ll_city: // 城市
			AccountActivity.startMeByType(mActivity, (short) 13);
			break;
		case R.id.ll_mobile: // 绑定的手机
			AccountActivity.startMeByType(mActivity, (short) 14);
			break;
		case R.id.ll_pass: // 密码
			AccountActivity.startMeByType(mActivity, (short) 15);
			break;
		case R.id.ll_head:	//头像
			showAvatarChanger();
			break;
		}

	}

	/**
	 * 修改头像
	 * 
	 */
	private void showAvatarChanger() {
		String[] titles = { getString(R.string.ac_take_picture),
				getString(R.string.ac_select_picture) };
		new ActionSheet.Builder(mActivity, getChildFragmentManager())
				.setCancelableOnTouchOutside(true)
				.setCancelButtonTitle(com.belrefen.zhibo.R.string.gen_cancel)
				.setOtherButtonTitles(titles)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 and 1 follow the order of titles: take a picture, then choose
						// from the gallery.
						if (index == 0) {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to the file from getImageUri; onActivityResult
							// rebuilds the same URI to find it, since the name is cached in a
							// field.
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									getImageUri());
							cameraIntent.putExtra("android.intent.extra.videoQuality", 0);
							startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);

						} else if (index == 1) {
							Intent i = new Intent(Intent.ACTION_PICK);
							i.setType("image/*");
							startActivityForResult(i, IMAGE_REQUEST_CODE);
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}
				}).show();
	}

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	private String mAvatarFromTakePhoto;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result, such as backing out of the camera, is ignored and nothing is uploaded.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 图库
				resizeImage(data.getData());
				break;
			case CAMERA_REQUEST_CODE:// 照相机
				// The intent data is not used for the camera, because the picture went to
				// EXTRA_OUTPUT.
				resizeImage(getImageUri());
				break;
			case RESIZE_REQUEST_CODE:// 裁剪大小
				if (data != null) {
					// With return-data set to true, the crop activity returns the bitmap itself
					// under the "data" extra.
					mNewAvatar = (Bitmap) data.getParcelableExtra("data");
					uploadHead();
				}
				break;
			}
		}
	}

	private UploadHeadTask uploadHeadTask;
	private Bitmap mNewAvatar;

	private void uploadHead() {
		if (mNewAvatar != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 JPEG, built entirely in memory and handed to the task as a byte array.
			mNewAvatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			uploadHeadTask = new UploadHeadTask(this, UPLOAD_AVATAR,
					baos.toByteArray());
			uploadHeadTask.start();
		}
	}

	@SuppressWarnings("deprecation")
	private void resizeImage(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 180×180 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/**
	 * 照相机输出图片的地址
	 * 
	 * @return
	 */
	private Uri getImageUri() {
		// The name is generated once per fragment instance as "." plus a random UUID, so the
		// camera and the later crop step point at the same file in the "avatar" cache directory.
		if (TextUtils.isEmpty(mAvatarFromTakePhoto)) {
			mAvatarFromTakePhoto = "." + UUID.randomUUID().toString();
		}
		return Uri.fromFile(new File(FileUtil.getCacheDir(mActivity, "avatar"),
				mAvatarFromTakePhoto));
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {

		case UPLOAD_AVATAR:
			// The mActivity check guards against the fragment having been detached before the
			// upload returned; 100 marks success.
			if (mActivity != null && uploadHeadTask.getNetStatus() == 100) {
				toast(R.string.ac_upload_head_success);
				UPLOAD_NEW_AVATAR_TIME = SystemClock.uptimeMillis();
				// Uptime serves only as the Glide cache signature; wall-clock time is what gets
				// saved to preferences and User.
				long time = System.currentTimeMillis();
				UserPreferences.saveAvatarModifyTime(mActivity, time);
				User.me().setImg(uploadHeadTask.avatar);
				User.me().setAvatarModifyTime(time);
				Glide.with(mActivity.getApplicationContext())
						.load(User.me().getAvatar())
						.placeholder(
								com.belrefen.zhibo.R.drawable.ac_default_avatar)
						.error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
						.signature(
								new StringSignature(
										UPLOAD_NEW_AVATAR_TIME + ""))
						.into(avatarImageView);

			} else {
				toast(uploadHeadTask.getDesc());
			}
			// The reference is cleared after either outcome.
			uploadHeadTask = null;
			break;
		}

	}
}
