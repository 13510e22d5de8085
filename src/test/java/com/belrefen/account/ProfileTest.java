package com.belrefen.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.belrefen.account.ui.ChangePasswordFragment;
import com.belrefen.account.ui.CityFragment;
import com.belrefen.account.ui.MobileBindFragment;
import com.belrefen.account.ui.ModifyNameFragment;
import com.belrefen.account.ui.PersonalInfoFragment;
import com.belrefen.model.User;
import com.belrefen.user.UserPrefs;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Personal info (Account 16, the Mine header when logged in) and the screens its rows open. */
public class ProfileTest extends AcctSteps {

    private AccountActivity info;

    @Before
    public void openPersonalInfo() throws Exception {
        login(Store.DEMO_PHONE);
        info = open(AccountActivity.class, 16);
    }

    @Test
    public void showsTheUserAndEditsTheNickname() {
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("小明", "北京", Store.DEMO_PHONE)));
        click(info, R.id.ll_name);
        final AccountActivity name = next(info, AccountActivity.class);
        assertTrue(page(name) instanceof ModifyNameFragment);
        type(name, R.id.et_name, "小明");
        click(name, R.id.save);
        assertEquals(str(R.string.ac_err_username), toast());
        type(name, R.id.et_name, "会计小明");
        click(name, R.id.save);
        waitFor("save", () -> name.isFinishing());
        assertEquals("会计小明", User.getInstance().getNickname());
        assertEquals("会计小明", UserPrefs.loadUser(app).getNickname());
        synchronized (backend) {
            assertEquals("会计小明", backend.user(Store.DEMO_ID).nickname);
        }
    }

    @Test
    public void picksAProvinceFoundByPinyin() {
        click(info, R.id.ll_city);
        final AccountActivity city = next(info, AccountActivity.class);
        assertTrue(page(city) instanceof CityFragment);
        // the location stand-in finds nothing
        assertEquals("", ((TextView) city.findViewById(R.id.city_name)).getText().toString());
        // so tapping the located city picks none
        click(city, R.id.city_name);
        assertFalse(city.isFinishing());
        AutoCompleteTextView search = (AutoCompleteTextView) city.findViewById(R.id.actv);
        search.setText("gd");
        waitFor("filter", () -> search.getAdapter().getCount() == 1);
        ListView dropDown = new ListView(city);
        dropDown.setAdapter(search.getAdapter());
        assertEquals("广东", dropDown.getItemAtPosition(0));
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertTrue(city.isFinishing());
        assertEquals("广东", User.getInstance().getCity());
        waitFor("saved", () -> "保存成功".equals(toast()));
        synchronized (backend) {
            assertEquals("广东", backend.user(Store.DEMO_ID).city);
        }
    }

    @Test
    public void showsOnePageAfterTheScreenIsRecreated() {
        Intent intent = new Intent(app, AccountActivity.class).putExtra("KEY", (short) 16);
        ActivityController<AccountActivity> turned = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        turned.recreate();
        idle();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void bindsANewPhoneWithAnSmsCode() {
        click(info, R.id.ll_mobile);
        final AccountActivity bind = next(info, AccountActivity.class);
        assertTrue(page(bind) instanceof MobileBindFragment);
        click(bind, R.id.bt_bind);
        assertEquals(str(R.string.ac_err_fill_info), toast());
        final String phone = "13900139555";
        type(bind, R.id.metPhone, phone);
        click(bind, R.id.bt_send_code);
        waitFor("sms", () -> codeSent());
        type(bind, R.id.et_auth_code, backend.lastSmsCode(phone));
        click(bind, R.id.bt_bind);
        waitFor("bind", () -> bind.isFinishing());
        assertEquals(phone, UserPrefs.loadUser(app).getPhone());
        synchronized (backend) {
            assertEquals(phone, backend.user(Store.DEMO_ID).phone);
        }
    }

    @Test
    public void changesThePassword() {
        click(info, R.id.ll_pass);
        final AccountActivity pass = next(info, AccountActivity.class);
        assertTrue(page(pass) instanceof ChangePasswordFragment);
        type(pass, R.id.et_pass, Store.DEMO_PASSWORD);
        type(pass, R.id.et_newpass, Store.DEMO_PASSWORD);
        click(pass, R.id.finish);
        assertEquals(str(R.string.new_old_pass_differ), toast());
        type(pass, R.id.et_newpass, "abcdef");
        type(pass, R.id.et_repass, "abcdeg");
        click(pass, R.id.finish);
        assertEquals(str(R.string.two_pass_differ), toast());
        type(pass, R.id.et_repass, "abcdef");
        click(pass, R.id.finish);
        waitFor("change", () -> pass.isFinishing());
        synchronized (backend) {
            assertEquals("abcdef", backend.user(Store.DEMO_ID).password);
        }
    }

    @Test
    public void uploadsACroppedAvatarThatTheServerServesBack() throws Exception {
        PersonalInfoFragment fragment = page(info);
        final ImageView head = (ImageView) info.findViewById(R.id.head);
        waitFor("avatar shown", () -> loaded(head));
        final android.graphics.drawable.Drawable before = head.getDrawable();
        // 拍照: the file that the capture wrote goes to the crop
        Intent capture = pickAvatar(fragment, R.string.ac_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", photo.getScheme());
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(info).getNextStartedActivityForResult().intent.getData());
        // 从相册选择, cropped and uploaded
        Intent pick = pickAvatar(fragment, R.string.ac_select_picture);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor("upload", () -> str(R.string.ac_upload_head_success).equals(toast()));

        String img = User.getInstance().getImg();
        byte[] stored;
        synchronized (backend) {
            stored = backend.user(Store.DEMO_ID).avatar;
            assertEquals(backend.user(Store.DEMO_ID).img, img);
        }
        assertArrayEquals(stored, fetch(User.getInstance().getTimedImgUrl()));
        waitFor("new avatar shown", () -> loaded(head) && head.getDrawable() != before);
    }

    private Intent pickAvatar(PersonalInfoFragment fragment, int item) {
        click(info, R.id.ll_head);
        DialogFragment sheet = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("DialogBuilder");
        withText(sheet.getDialog().getWindow().getDecorView(), str(item)).performClick();
        idle();
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Glide has put a loaded image (not the placeholder) into the view, faded in or not. */
    private static boolean loaded(ImageView view) {
        android.graphics.drawable.Drawable d = view.getDrawable();
        if (d instanceof android.graphics.drawable.TransitionDrawable) {
            d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        }
        return d != null && d.getClass().getName().startsWith("com.bumptech.glide");
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
