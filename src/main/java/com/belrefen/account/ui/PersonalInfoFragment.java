/*
 * Shows the signed-in user's avatar, nickname, city and phone, and opens an editing screen for
 * each. It also replaces the avatar: a picker dialog leads to a system crop activity, the result
 * comes back via onActivityResult, and the cropped bitmap is uploaded as JPEG. onTaskResult reads
 * the reply, updates User and reloads the image under a fresh Glide signature. The fields are
 * refreshed in onResume so that edits made on the other screens appear on return.
 */
package com.belrefen.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrefen.model.User;
import com.belrefen.request.UploadAvatarRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.DialogBuilder;
import com.belrefen.common.util.FileUtils;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 个人信息
 * 
 * 
 */
public class PersonalInfoFragment extends TitleBarFragment implements
		EventReceiver {

	/**
	 * Each row listed here gets this fragment as its click listener in initData; a row responds
	 * only if it has an id here and a case in onClick.
	 */
	private int[] clickableIds = { R.id.ll_head, R.id.ll_name, R.id.ll_city, R.id.ll_mobile, R.id.ll_pass };
	private RoundImageView headView;
	private TextView nameView;
	private TextView cityView;
	private TextView phoneView;

	/** 头像更新时间 */
	private long lastAvatarUpdateTime = 0;
	private String avatarFileName;
	private Bitmap avatarBitmap;

	private UploadAvatarRequest avatarUploadTask;

	@Override
	public void initData() {
		createBackButton();
		setTitle(getString(R.string.ac_personal));
		nameView = (TextView) rootView.findViewById(R.id.name);
		cityView = (TextView) rootView.findViewById(R.id.tv_city);
		phoneView = (TextView) rootView.findViewById(R.id.bindPhone);
		phoneView.setText(User.getInstance().getPhone() + "");
		headView = (RoundImageView) rootView.findViewById(R.id.head);
		
		for (int id : clickableIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment returns to the foreground, so values changed on the screens
		// opened from onClick show up here.
		cityView.setText(User.getInstance().getCity());
		nameView.setText(User.getInstance().getNickname());
		String phone = User.getInstance().getPhone();
		phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);
		Glide.with(this)
		.load(User.getInstance().getTimedImgUrl())
		.placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar)
		.error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
		.into(headView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			Intent intent = new Intent(activity, MainActivity.class);
			// Clears the task so the main screen becomes the only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finishActivity();
			break;
		case R.id.ll_head:
			showAvatarPicker();
			break;
		case R.id.ll_name:
			// Each row opens the account screen with its own short code, 12 to 15, which
			// AccountActivity reads.
			AccountActivity.start(activity, (short) 12);
			break;
		case R.id.ll_city:
			AccountActivity.start(activity, (short) 13);
			break;
		case R.id.ll_mobile:
			AccountActivity.start(activity, (short) 14);
			break;
		case R.id.ll_pass:
			AccountActivity.start(activity, (short) 15);
			break;
		}
	}

	private void showAvatarPicker() {
		String[] s = { getString(R.string.ac_take_picture),
				getString(R.string.ac_select_picture) };
		// The listener gets the same file URI that request code 1 later crops, because
		// createAvatarUri reuses the stored file name.
		DialogBuilder.create(activity, getChildFragmentManager())
				.setCancelable(true)
				.setCancelText(getString(com.belrefen.zhibo.R.string.gen_cancel))
				.setItems(s)
				.setListener(new AvatarPickListener(this, createAvatarUri())).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				cropAvatar(data.getData());
				break;
			case 1:
				// Crops the file at the fixed avatar URI rather than reading data from the
				// returned intent.
				cropAvatar(createAvatarUri());
				break;
			case 2:
				if (data != null) {
					// The crop was asked to return its result inline, so the bitmap arrives in the
					// "data" extra.
					avatarBitmap = (Bitmap) data.getParcelableExtra("data");
					uploadAvatar();
				}
				break;
			default:
				break;

			}
		}
	}

	private void uploadAvatar() {
		if (avatarBitmap == null)
			return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the 180 by 180 crop at full JPEG quality. The bytes are sent under
		// task id 5, which onTaskResult matches.
		avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		avatarUploadTask = new UploadAvatarRequest(this, (short) 5, baos.toByteArray());
		avatarUploadTask.start();
	}

	private void cropAvatar(Uri uri) {
		// Requests a square 1:1 crop scaled to 180 by 180 pixels and returned inside the result
		// intent; the result comes back to onActivityResult under code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);

	}

	final Uri createAvatarUri() {

		// The name is made once per fragment instance and kept, so every call returns the same
		// file in the avatar cache folder; the leading dot makes it a hidden file name.
		if (TextUtils.isEmpty(avatarFileName)) {
			avatarFileName = "." + UUID.randomUUID().toString();
		}

		return Uri.fromFile(new File(FileUtils.getCacheDir(activity, "avatar"),
				avatarFileName));
	}

	@Override
	public void onTaskResult(short taskId) {
		switch (taskId) {

		case 5:
			// Status 100 counts as success; any other status shows the server reply instead.
			if (activity != null
					&& avatarUploadTask.getStatus() == 100) {
				showToast(R.string.ac_upload_head_success);
				// Uptime is used only as the Glide signature below, so each upload gets a new
				// cache key. Wall-clock time is what gets saved and stored as the login time.
				lastAvatarUpdateTime = SystemClock.uptimeMillis();
				long time = System.currentTimeMillis();
				UserPrefs.saveAvatarModifyTime(activity,
						time);
				User.getInstance().setImg(avatarUploadTask.avatarUrl);
				User.getInstance().setLoginTime(time);
				// glide will cache , setting signature to refresh cache 
				Glide
						.with(activity.getApplicationContext()).load(User.getInstance().getTimedImgUrl())
						.placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar)
						.error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
						.signature(new StringSignature(""
								+ lastAvatarUpdateTime)).into(headView);
			} else {
				showToast(avatarUploadTask.getRet());
			}
			// Cleared after either outcome; uploadAvatar builds a new request for each upload.
			avatarUploadTask = null;
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_personal;
	}

}
