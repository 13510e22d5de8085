/*
 * Collects a profile over several ViewFlipper pages: province, avatar, career and exam, then a
 * final open button that saves them. The open button jumps back to child 0, 2 or 3 when the
 * province, career or exam is missing. Choosing a province, career or exam posts ShowNextPageTask
 * after 300 ms, and each back button shows the previous page. The avatar goes from a picker dialog
 * through the system crop activity to an upload tagged 100. The save is tagged 101; on status 100
 * it marks the user enabled and finishes the activity. onRelease frees the bitmap, stops location
 * and may open a dialog.
 */
package com.belrefen.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.belrefen.model.User;
import com.belrefen.request.SaveWorkStatusRequest;
import com.belrefen.request.UploadAvatarRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.DialogBuilder;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.Md5Utils;
import com.belrefen.home.model.Banner;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * It is responsible for collecting user profile information, including work
 * status, place, exam, and avatar
 *
 */
public class UserInfoFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, EventReceiver {

    private ImageView          avatarBackButton, examBackButton, careerBackButton, startBackButton;
    private RoundImageView     avatarImage;
    private Button             skipButton, openButton;

    private LocationClient     locationClient;

    private RadioGroup         careerGroup, examGroup;

    /**
     * Package-private so that ShowNextPageTask can set its animations and advance it.
     */
    ViewFlipper                flipper;
    private ProvinceAdapter    provinceAdapter;

    private TextView           locateText, locateTips;
    private EditText           locateEdit;

    private GridView           provinceGrid;

    private Bitmap             avatarBitmap;
    private UploadAvatarRequest avatarUploadTask;
    private SaveWorkStatusRequest saveInfoTask;
    /**
     * The full list comes from the resources. filteredProvinces is what ProvinceAdapter shows, and
     * it is replaced rather than edited, because Arrays.asList gives a fixed-size view.
     */
    private String[]           provinces;
    private List<String>       filteredProvinces;

    /**
     * Zero means nothing has been chosen yet. The open button checks these ids, and
     * onCheckedChanged sets them.
     */
    private int                careerId;
    private int                examId;
    /**
     * Filled from the user's saved city, from a location fix or from a tap on the grid.
     */
    private String             province;

    /**
     * Static, so it outlives this fragment. When it is non-empty at onRelease, it becomes the
     * content of FloatAdFragment.adData and a type 23 dialog is opened.
     */
    public static String       pendingMessage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fragment_userinfo;
    }

    @Override
    public void initData() {
        flipper = (ViewFlipper) contentView.findViewById(R.id.ac_userinfo_flipper);
        locateText = (TextView) contentView.findViewById(R.id.ac_userinfo_locate_text);
        locateEdit = (EditText) contentView.findViewById(R.id.ac_userinfo_locate_edittext);
        locateEdit.addTextChangedListener(this);
        locateTips = (TextView) contentView.findViewById(R.id.ac_userinfo_locate_tips);
        provinceGrid = (GridView) contentView.findViewById(R.id.ac_userinfo_locate_grid);
        provinceGrid.setOnItemClickListener(this);

        provinces = getResources().getStringArray(R.array.provice);
        filteredProvinces = Arrays.asList(provinces);
        provinceAdapter = new ProvinceAdapter();
        provinceGrid.setAdapter(provinceAdapter);

        avatarBackButton = (ImageView) contentView.findViewById(R.id.ac_userinfo_avatar_back);
        avatarBackButton.setOnClickListener(this);
        avatarImage = (RoundImageView) contentView.findViewById(R.id.ac_userinfo_avatar_img);
        avatarImage.setOnClickListener(this);
        skipButton = (Button) contentView.findViewById(R.id.ac_userinfo_skip);
        skipButton.setOnClickListener(this);

        examBackButton = (ImageView) contentView.findViewById(R.id.ac_userinfo_exam_back);
        examBackButton.setOnClickListener(this);
        examGroup = (RadioGroup) contentView.findViewById(R.id.ac_userinfo_exam_group);
        examGroup.setOnCheckedChangeListener(this);

        careerBackButton = (ImageView) contentView.findViewById(R.id.ac_userinfo_career_back);
        careerBackButton.setOnClickListener(this);
        careerGroup = (RadioGroup) contentView.findViewById(R.id.ac_userinfo_career_group);
        careerGroup.setOnCheckedChangeListener(this);

        startBackButton = (ImageView) contentView.findViewById(R.id.ac_userinfo_start_back);
        startBackButton.setOnClickListener(this);
        openButton = (Button) contentView.findViewById(R.id.ac_userinfo_open_button);
        openButton.setOnClickListener(this);

        // Location starts before loadUserProfile sets province. The location listener only writes
        // province while it is still empty, so a saved city or a picked one is never overwritten.
        initLocation();
        loadUserProfile();

    }

    private void loadUserProfile() {
        User user = User.getInstance();
        province = user.getCity();
        updateLocationView();
        String avatarUrl = user.getTimedImgUrl();
        // A missing avatar URL, or one containing "default", leaves the image alone and labels the
        // button as skip. Any other URL is loaded and the label becomes next.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.contains("default")) {
            skipButton.setText(R.string.ac_userinfo_skip);
        } else {
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.ac_userinfo_avatar_add)
                    .error(R.drawable.ac_userinfo_avatar_add).into(avatarImage);
            skipButton.setText(R.string.ac_userinfo_next);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_userinfo_avatar_img:
                showAvatarPicker();
                break;
            case R.id.ac_userinfo_avatar_back:
            case R.id.ac_userinfo_exam_back:
            case R.id.ac_userinfo_career_back:
            case R.id.ac_userinfo_start_back:
                showPreviousPage();
                break;
            case R.id.ac_userinfo_skip:
                showNextPage();
                break;
            case R.id.ac_userinfo_open_button:
                // The checks run in order, so only the first missing value decides the jump. An
                // empty province goes to child 0 even if career and exam are also unset. The jump
                // uses setDisplayedChild without setting new animations.
                if (TextUtils.isEmpty(province)) {
                    flipper.setDisplayedChild(0);
                } else if (careerId == 0) {
                    flipper.setDisplayedChild(2);
                } else if (examId == 0) {
                    flipper.setDisplayedChild(3);
                } else {
                    showLoading();
                    // Task code 101 sends the save result to the 101 branch of onTaskResult.
                    saveInfoTask = new SaveWorkStatusRequest(this,
                            (short) 101, careerId, examId, province);
                    saveInfoTask.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.ac_userinfo_exam_group:
                // The four exam radio ids map to 1 to 4. Any other checkedId leaves examId
                // unchanged, but the page still advances.
                switch (checkedId) {
                    case R.id.ac_userinfo_exam_radio_1:
                        examId = 1;
                        break;
                    case R.id.ac_userinfo_exam_radio_2:
                        examId = 2;
                        break;
                    case R.id.ac_userinfo_exam_radio_3:
                        examId = 3;
                        break;
                    case R.id.ac_userinfo_exam_radio_4:
                        examId = 4;
                        break;
                    default:
                        break;
                }
                showNextPage();
                break;
            case R.id.ac_userinfo_career_group:
                // Only two careers are mapped, to 1 and 2. Other ids keep the old value and still
                // advance the page.
                switch (checkedId) {
                    case R.id.ac_userinfo_career_radio_1:
                        careerId = 1;
                        break;
                    case R.id.ac_userinfo_career_radio_2:
                        careerId = 2;
                        break;
                    default:
                        break;
                }
                showNextPage();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the filtered list, so it must be read before the list is reset
        // below. Tapping the first match after typing a filter picks that match, not the first
        // province overall.
        province = filteredProvinces.get(position);
        updateLocationView();
        // Clearing the text fires onTextChanged, which also shows the tips again and restores the
        // full list.
        locateEdit.setText("");
        filteredProvinces = Arrays.asList(provinces);
        provinceAdapter.notifyDataSetChanged();
        showNextPage();
    }

    /**
     * Shows a locating icon and text while province is empty, and otherwise the located icon and
     * the province name. Either way it writes province to the User singleton's city, even when
     * province is empty.
     */
    private void updateLocationView() {
        Drawable provinceDrawable;
        String text;
        if (TextUtils.isEmpty(province)) {
            provinceDrawable = getResources().getDrawable(R.drawable.ac_userinfo_locating);
            text = getResources().getString(R.string.ac_userinfo_locating);
        } else {
            provinceDrawable = getResources().getDrawable(R.drawable.ac_userinfo_located);
            text = province;
        }
        // setCompoundDrawables draws the drawable at its bounds, so they must be set here to its
        // intrinsic size or it would not appear at its own size.
        provinceDrawable.setBounds(0, 0, provinceDrawable.getIntrinsicWidth(),
                provinceDrawable.getIntrinsicHeight());
        locateText.setCompoundDrawables(provinceDrawable, null, null, null);
        locateText.setText(text);
        User.getInstance().setCity(province);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request codes 0 and 1 lead to a crop, and the crop comes
        // back as code 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // picked image
                    // The gallery result carries the picked image's Uri, which is passed straight
                    // to the crop.
                    startCrop(data.getData());
                    break;
                case 1: // camera photo
                    // The camera result is read from the fixed avatar file, the same Uri given to
                    // AvatarPickListener, rather than from data.
                    startCrop(createAvatarUri());
                    break;
                case 2: { // cropped avatar
                    if (data != null) {
                        // The cropped bitmap arrives in the "data" extra because startCrop asks
                        // for return-data.
                        avatarBitmap = (Bitmap) data.getParcelableExtra("data");
                        uploadAvatar();
                    }

                }
                    break;
                default:
                    break;
            }
        }
    }

    private void showAvatarPicker() {
        // The dialog items are, in order, take picture and then select picture. The listener gets
        // this fragment and the avatar file Uri.
        final String[] arrays = { getString(R.string.ac_take_picture), getString(R.string.ac_select_picture) };
        DialogBuilder.create(activity, getChildFragmentManager())
                .setCancelable(true)
                .setCancelText(getString(com.belrefen.zhibo.R.string.gen_cancel))
                .setItems(arrays)
                .setListener(new AvatarPickListener(this, createAvatarUri()))
                .show();
    }

    @Override
    public void onTaskResult(short task) {
        switch (task) {
            case 100:
                // A status of 100 with an attached activity counts as success. Both the saved
                // modify time and the login time get the same timestamp, and the image is reloaded
                // from getTimedImgUrl with the application context.
                if (activity != null && avatarUploadTask.getStatus() == 100) {
                    showToast(R.string.ac_upload_head_success);
                    long modifyTime = System.currentTimeMillis();
                    UserPrefs.saveAvatarModifyTime(activity, modifyTime);
                    User.getInstance().setImg(avatarUploadTask.avatarUrl);
                    User.getInstance().setLoginTime(modifyTime);
                    Glide.with(activity.getApplicationContext())
                            .load(User.getInstance().getTimedImgUrl())
                            .placeholder(R.drawable.ac_userinfo_upload)
                            .error(R.drawable.ac_userinfo_upload)
                            .into(avatarImage);
                    skipButton.setText(R.string.ac_userinfo_next);
                } else {
                    showToast(avatarUploadTask.getRet());
                }
                // The request is dropped after each result, so a later tap starts a new upload.
                avatarUploadTask = null;
                break;
            case 101:
                hideLoading();
                if (saveInfoTask != null) {
                    // Only status 100 enables the user, saves the user and closes the screen.
                    // Otherwise the response message is shown and the user stays on the page.
                    if (saveInfoTask.status == 100){
                        User.getInstance().setEnabled(true);
                        User.getInstance().saveUser(activity);                        
                        finishActivity();
                    }else {                        
                        showToast(saveInfoTask.ret);
                    }
                }
                saveInfoTask = null;
                break;
            default:
                break;
        }
    }

    final Uri createAvatarUri() {
        // The name is "." followed by the MD5 hex of the class's simple name, so every call gives
        // the same file in the "avatar" cache directory.
        String fileName = "." + Md5Utils.md5Hex(getClass().getSimpleName());
        return Uri.fromFile(new File(FileUtils.getCacheDir(activity, "avatar"), fileName));
    }

    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // Together with request code 2, this returns the cropped bitmap in the result extras,
        // where onActivityResult reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void uploadAvatar() {
        if (avatarBitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 100 in memory, and the bytes go to an
            // upload tagged with task code 100.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            avatarUploadTask = new UploadAvatarRequest(this,
                    (short) 100, os.toByteArray());
            avatarUploadTask.start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the edit field and trimmed, so input made only of spaces counts as
        // empty. Otherwise the grid keeps each province whose name contains the text as a
        // substring, in resource order.
        String text = locateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            locateTips.setVisibility(View.VISIBLE);
            filteredProvinces = Arrays.asList(provinces);
        } else {
            locateTips.setVisibility(View.GONE);
            filteredProvinces = new ArrayList<String>();
            for (String province : provinces) {
                if (province.contains(text)) {
                    filteredProvinces.add(province);
                }
            }
        }
        provinceAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    class ProvinceLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String province = location.getProvince();
            Logger.error("location : " + province);
            // A fix fills province only when none is set and the fix has a province. It updates
            // the label but does not change the page.
            if (TextUtils.isEmpty(UserInfoFragment.this.province) && !TextUtils.isEmpty(province)) {
                UserInfoFragment.this.province = province;
                updateLocationView();
            }
        }

    }

    private void initLocation() {
        locationClient = new LocationClient(activity.getApplicationContext());
        locationClient.registerLocationListener(new ProvinceLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        // An address is requested so that the received location can supply a province name.
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredProvinces.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is not reused. Padding is in
            // pixels and the text size is in sp.
            TextView item = new TextView(activity);
            item.setBackgroundResource(R.drawable.ac_userinfo_provice_bg);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine();
            item.setPadding(12, 36, 12, 48);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTypeface(Typeface.DEFAULT_BOLD);
            item.setText(filteredProvinces.get(position));
            return item;
        }

    }

    private void showNextPage() {
        // The page change is posted on the flipper and runs 300 ms later. ShowNextPageTask sets
        // the left animations before it advances.
        flipper.postDelayed(new ShowNextPageTask(this), 300);
    }

    private void showPreviousPage() {
        // Right-side animations mirror those used by ShowNextPageTask, so going back slides the
        // other way.
        flipper.setInAnimation(activity, R.anim.right_in);
        flipper.setOutAnimation(activity, R.anim.right_out);
        flipper.showPrevious();
    }

    @Override
    public void onRelease() {
        // The bitmap is recycled only if it still exists and has not been recycled, and the field
        // is then cleared.
        if(null!=avatarBitmap&&!avatarBitmap.isRecycled()){
            avatarBitmap.recycle();
            avatarBitmap=null;
        }
        // The client is stopped only if it was started, and the field is then cleared.
        if(null!=locationClient&&locationClient.isStarted() ){
            locationClient.stop();
            locationClient=null;
        }
        if(!TextUtils.isEmpty(pendingMessage)){
            FloatAdFragment.adData=new Banner(2,"",pendingMessage);
                CustomDialogActivity.start(getActivity(), (short) 23);
        }
    }
}
