/*
 * Runs a paged profile-completion wizard inside a ViewFlipper: pick a province, optionally set an
 * avatar, then choose a career and an exam type, and finally submit them. The chosen values live
 * in the shared fields provice, careerType and examType, and the province is also written straight
 * into User.me(). Selecting a grid item or checking a radio button moves forward through next(),
 * and the back arrows move back through prev(). Avatar changes go from a camera or gallery pick,
 * through a crop activity and onActivityResult, to UploadHeadTask. Both network tasks report back
 * through onTaskBack, which tells them apart by their short request code.
 */
package com.belrefen.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.account.request.InfoTask;
import com.belrefen.account.request.UploadHeadTask;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.common.pub.Md5Encrypt;
import com.belrefen.common.ui.ActionSheet;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.model.Ad;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own views for clicks, search text, grid picks and radio changes, and to its own
 * network tasks through INetEventListener.
 */
public class ConfirmInfoFragment extends AbsPuredFragment implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		INetEventListener {

	/**
	 * Request codes handed to the network tasks and returned to onTaskBack so it knows which task
	 * finished.
	 */
	private static final short CODE_UPLOAD_AVATAR = 100;
	private static final short CODE_SEND_INFO = 101;

	private ViewFlipper mViewFlipper;
	private TextView locateTextView;
	private TextView locateTipsTextView;
	private EditText locateSearchEditText;
	private GridView locateGridView;
	private ImageView avatarBackImg;
	private RoundImageView avatarImage;
	private Button avatarSkipButton;
	private ImageView examBackImg;
	private RadioGroup examRadioGroup;
	private ImageView careerBackImg;
	private RadioGroup careerRadioGroup;
	private ImageView startBackImg;
	private Button startButton;

	private LocationClient mLocationClient;
	
	// 确认信息里会修改的东西
	private String provice;
	/**
	 * Zero means not chosen yet, and the open button refuses to submit while it is zero; a career
	 * choice sets 1 or 2.
	 */
	private int careerType;
	/**
	 * Zero means not chosen yet; an exam choice sets 1 to 4.
	 */
	private int examType;
	
	private Bitmap mNewAvatar;
	/**
	 * originalProvices is the full list from resources, while provices is the list the grid shows:
	 * either a fixed-size Arrays.asList view of the full array or a filtered ArrayList.
	 */
	private String[] originalProvices;
	private List<String> provices;
	private ProviceAdapter mProviceAdapter;
	
	/**
	 * Non-null from the start of an upload until onTaskBack handles its result and clears it.
	 */
	private UploadHeadTask uploadHeadTask;
	
	private InfoTask infoTask;

	@Override
	public void onInit() {
		mViewFlipper = (ViewFlipper) root.findViewById(R.id.ac_userinfo_flipper);
		locateTextView = (TextView) root
				.findViewById(R.id.ac_userinfo_locate_text);
		locateSearchEditText = (EditText) root
				.findViewById(R.id.ac_userinfo_locate_edittext);
		locateSearchEditText.addTextChangedListener(this);
		locateTipsTextView = (TextView) root
				.findViewById(R.id.ac_userinfo_locate_tips);
		locateGridView = (GridView) root.findViewById(R.id.ac_userinfo_locate_grid);
		locateGridView.setOnItemClickListener(this);
		
		// provices must be assigned before the adapter is attached, because
		// ProviceAdapter.getCount reads it directly.
		originalProvices = getResources().getStringArray(R.array.provice);
		provices = Arrays.asList(originalProvices);
		mProviceAdapter = new ProviceAdapter();
		locateGridView.setAdapter(mProviceAdapter);

		avatarBackImg = (ImageView) root.findViewById(R.id.ac_userinfo_avatar_back);
		avatarBackImg.setOnClickListener(this);
		avatarImage = (RoundImageView) root
				.findViewById(R.id.ac_userinfo_avatar_img);
		avatarImage.setOnClickListener(this);

		avatarSkipButton = (Button) root
				.findViewById(R.id.ac_userinfo_skip);
		avatarSkipButton.setOnClickListener(this);

		examBackImg = (ImageView) root.findViewById(R.id.ac_userinfo_exam_back);
		examBackImg.setOnClickListener(this);
		examRadioGroup = (RadioGroup) root.findViewById(R.id.ac_userinfo_exam_group);
		examRadioGroup.setOnCheckedChangeListener(this);

		careerBackImg = (ImageView) root.findViewById(R.id.ac_userinfo_career_back);
		careerBackImg.setOnClickListener(this);
		careerRadioGroup = (RadioGroup) root.findViewById(R.id.ac_userinfo_career_group);
		careerRadioGroup.setOnCheckedChangeListener(this);

		startBackImg = (ImageView) root.findViewById(R.id.ac_userinfo_start_back);
		startBackImg.setOnClickListener(this);
		startButton = (Button) root.findViewById(R.id.ac_userinfo_open_button);
		startButton.setOnClickListener(this);
		
		// Location starts first, but its callback fills the province only if provice is still
		// empty when the result arrives, so a city already loaded by initData is kept.
		initLocation();
		initData();
	}
	
	private void initData() {
		User user = User.me();
		provice = user.getCity();
		initLocateSelected();
		
		String avatar = user.getAvatar();
		// An avatar URL containing "default" counts as no avatar: the add placeholder stays and
		// the button reads skip instead of next.
		if (!TextUtils.isEmpty(avatar) && !avatar.contains("default")) {
			Glide.with(this).load(avatar).placeholder(R.drawable.ac_userinfo_avatar_add)
			.error(R.drawable.ac_userinfo_avatar_add).into(avatarImage);
			avatarSkipButton.setText(R.string.ac_userinfo_next);
		} else {
			avatarSkipButton.setText(R.string.ac_userinfo_skip);
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_userinfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All four back arrows share prev(); the skip button moves forward without changing
		// anything.
		case R.id.ac_userinfo_avatar_img:
			showAvatarChanger();
			break;
			
		case R.id.ac_userinfo_avatar_back:
		case R.id.ac_userinfo_exam_back:
		case R.id.ac_userinfo_career_back:
		case R.id.ac_userinfo_start_back:
			prev();
			break;

		case R.id.ac_userinfo_skip:
			next();
			break;
			
		case R.id.ac_userinfo_open_button:
			// Checks run in order province, career, exam. The first missing value sends the
			// flipper to child 0, 2 or 3 and stops, e.g. a province is set but careerType is 0, so
			// child 2 is shown and nothing is sent.
			if (TextUtils.isEmpty(provice)) {
				mViewFlipper.setDisplayedChild(0);
				return;
			}
			if (careerType == 0) {
				mViewFlipper.setDisplayedChild(2);
				return;
			}
			if (examType == 0) {
				mViewFlipper.setDisplayedChild(3);
				return;
			}
			// The progress dialog is hidden again in onTaskBack under CODE_SEND_INFO.
			showProgressDialog();
			infoTask = new InfoTask(this, CODE_SEND_INFO, careerType, examType, provice);
			infoTask.start();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps radio ids to numeric types. An unknown id leaves the value unchanged but still
		// advances the flipper.
		switch (group.getId()) {
		case R.id.ac_userinfo_exam_group:
			switch (checkedId) {
			case R.id.ac_userinfo_exam_radio_1:
				examType = 1;
				break;
				
			case R.id.ac_userinfo_exam_radio_2:
				examType = 2;
				break;
				
			case R.id.ac_userinfo_exam_radio_3:
				examType = 3;
				break;
				
			case R.id.ac_userinfo_exam_radio_4:
				examType = 4;
				break;

			default:
				break;
			}
			next();
			break;
			
		case R.id.ac_userinfo_career_group:
			switch (checkedId) {
			case R.id.ac_userinfo_career_radio_1:
				careerType = 1;
				break;
				
			case R.id.ac_userinfo_career_radio_2:
				careerType = 2;
				break;

			default:
				break;
			}
			next();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list the grid currently shows, possibly filtered, so the name must
		// be read before the list is reset below.
		provice = provices.get(position);
		initLocateSelected();

		// setText fires onTextChanged, which shows the tips again and restores the full list; the
		// next two lines reset the list and refresh the grid as well.
		locateSearchEditText.setText("");
		provices = Arrays.asList(originalProvices);
		mProviceAdapter.notifyDataSetChanged();
		
		next();
	}
	
	/**
	 * Shows a locating icon and text while no province is known, or a located icon and the
	 * province name otherwise. It also writes provice to User.me(), even when provice is empty.
	 */
	private void initLocateSelected() {
		Drawable drawable;
		String tips;
		if (TextUtils.isEmpty(provice)) {
			drawable = getResources().getDrawable(R.drawable.ac_userinfo_locating);
			tips = getResources().getString(R.string.ac_userinfo_locating);
		} else {
			drawable = getResources().getDrawable(R.drawable.ac_userinfo_located);
			tips = provice;
		}
		// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		locateTextView.setCompoundDrawables(drawable, null, null, null);
		locateTextView.setText(tips);
		User.me().setCity(provice);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored at every step.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns the picked image's Uri in the intent. The camera has already
				// written its photo to getImageUri(), the Uri passed as EXTRA_OUTPUT, so data is
				// not read.
				resizeImage(data.getData());
				break;
				
			case CAMERA_REQUEST_CODE:
				resizeImage(getImageUri());
				break;
				
			case RESIZE_REQUEST_CODE:
				if (data != null) {
					// With return-data set in resizeImage, the crop activity returns the cropped
					// bitmap inline under "data".
					mNewAvatar = (Bitmap) data.getParcelableExtra("data");
					uploadHead();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Activity request codes for the pick, capture and crop steps, separate from the short codes
	 * used by the network tasks.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	
	private void showAvatarChanger() {
		final String[] strings = new String[] {
				getString(R.string.ac_take_picture),
				getString(R.string.ac_select_picture) };
		new ActionSheet.Builder(mActivity, getChildFragmentManager())
				.setCancelableOnTouchOutside(true)
				.setCancelButtonTitle(com.belrefen.zhibo.R.string.gen_cancel)
				.setOtherButtonTitles(strings).setListener(new ActionSheet.ActionSheetListener() {
					
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 and index 1 follow the order of strings: take a picture, then
						// select one.
						if (index == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									getImageUri());
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
							startActivityForResult(intent,
									CAMERA_REQUEST_CODE);
						} else if (index == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setType("image/*");
							startActivityForResult(intent,
									IMAGE_REQUEST_CODE);
						}
					}
					
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						
					}
				}).show();
	}
	
	@Override
	public void onTaskBack(short which) {
		switch (which) {
			case CODE_UPLOAD_AVATAR:
				// The upload counts as a success only when the activity is still attached and the
				// status is 100. Otherwise the task's description is toasted.
				if (mActivity != null && uploadHeadTask.getNetStatus() == 100) {
					toast(R.string.ac_upload_head_success);
					//同步新头像上传时间
					long time = System.currentTimeMillis();
					// The same timestamp goes to preferences and to User so that both record the
					// same avatar change time.
					UserPreferences.saveAvatarModifyTime(mActivity, time);
					User.me().setImg(uploadHeadTask.avatar);
					User.me().setAvatarModifyTime(time);
					Glide.with(mActivity.getApplicationContext()).load(User.me().getAvatar())
					.placeholder(R.drawable.ac_userinfo_upload).error(R.drawable.ac_userinfo_upload).into(avatarImage);
					avatarSkipButton.setText(R.string.ac_userinfo_next);				
				} else {
					toast(uploadHeadTask.getDesc());
				}
				uploadHeadTask = null;
				break;
				
			case CODE_SEND_INFO:
				hideProgressDialog();
				if (infoTask != null) {
					// On status 100 the user is marked as having completed the info, saved and the
					// page is closed. Otherwise the server message is shown.
					if (infoTask.statusCode == 100) {
						User.me().setCompleteInfo(true);
						User.me().save(mActivity);
						finish();
					} else {
						toast(infoTask.msg);
					}
				}
				infoTask = null;
				break;
	
			default:
				break;
			}
	}

	private Uri getImageUri() {
		// The name is "." plus the MD5 of the class name, so every call yields the same hidden
		// file in the avatar cache directory. Capture and crop therefore refer to one file, and
		// each new photo overwrites it.
		final String path = "." + Md5Encrypt.getMD5Str(getClass().getSimpleName());
		return Uri.fromFile(new File(FileUtil.getCacheDir(mActivity, "avatar"), path));
	}

	private void resizeImage(Uri uri) {
		// Requests a square crop scaled to 180 by 180.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true); // 在剪切完以后返回给intent
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	private void uploadHead() {
		if (mNewAvatar != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes at JPEG quality 100 into memory and hands the bytes to UploadHeadTask.
			mNewAvatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			uploadHeadTask = new UploadHeadTask(this, CODE_UPLOAD_AVATAR, baos.toByteArray());
			uploadHeadTask.start();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty trimmed query restores the full list and shows the tips. Otherwise it keeps, in
		// resource order, every name containing the query as a substring, e.g. "an" keeps each
		// name that contains "an".
		String item = locateSearchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(item)) {
			locateTipsTextView.setVisibility(View.VISIBLE);
			provices = Arrays.asList(originalProvices);
		} else {
			locateTipsTextView.setVisibility(View.GONE);
			provices = new ArrayList<String>();
			// The loop variable shadows the provice field, so filtering never changes the
			// selection.
			for (String provice : originalProvices ) {
				if (provice.contains(item)) {
					provices.add(provice);
				}
			}
		}
		mProviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	private void initLocation() {
		mLocationClient = new LocationClient(mActivity.getApplicationContext());
		LocationListener myListener = new LocationListener();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is requested so that BDLocation.getProvince can carry a value for the
		// listener.
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		option.setIsNeedAddress(true);
		option.setIgnoreKillProcess(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Every method reads the outer provices field, so replacing that list and calling
	 * notifyDataSetChanged is enough to refresh the grid.
	 */
	class ProviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provices.size();
		}

		@Override
		public Object getItem(int position) {
			return provices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call builds a new TextView, and its padding is in
			// pixels.
			TextView textView = new TextView(mActivity);
			textView.setBackgroundResource(R.drawable.ac_userinfo_provice_bg);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setPadding(12, 36, 12, 48);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setText(provices.get(position));
			return textView;
		}
		
	}
	
	class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String local = location.getProvince();
			// A located province is applied only while provice is empty, and only when the result
			// carries a province.
			if (TextUtils.isEmpty(provice) && !TextUtils.isEmpty(local)) {
				provice = local;
				initLocateSelected();
			}
		}
	}

	private void next() {
		// The page change runs 300 ms after the call and uses the left animations. prev() below
		// moves back at once with the right animations.
		mViewFlipper.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mViewFlipper.setInAnimation(mActivity, R.anim.left_in);
		        mViewFlipper.setOutAnimation(mActivity, R.anim.left_out);
				mViewFlipper.showNext();
			}
		}, 300);
	}

	private void prev() {
		mViewFlipper.setInAnimation(mActivity, R.anim.right_in);
        mViewFlipper.setOutAnimation(mActivity, R.anim.right_out);
		mViewFlipper.showPrevious();
	}
	
	@Override
	public void onClose() {
		// Frees the cropped bitmap and stops location updates so no callback runs after the page
		// closes.
		if (mNewAvatar != null && !mNewAvatar.isRecycled()) {
			mNewAvatar.recycle();
			mNewAvatar = null;
		}
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		// Only when GIFT_FROM_REGISTER is non-empty, an Ad of type 2 carrying it is placed in
		// FloatAdFragment.ad and the dialog activity is started with type 4.
		if (!TextUtils.isEmpty(GIFT_FROM_REGISTER)) {
			Ad ad = new Ad(2, "", GIFT_FROM_REGISTER);
	        FloatAdFragment.ad = ad;
	        CustomDialogActivity.startMeByType(getActivity(), (short) 4);
		}
	}
	
	/**
	 * Empty by default, which means no gift dialog is shown on close.
	 */
	public static String GIFT_FROM_REGISTER = "";
}
