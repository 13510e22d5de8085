/*
 * Hosts the account screens in one activity. The base class passes a short key to createFragment,
 * which picks the fragment to show. createIntent and start build the launching intent with that
 * key under "KEY". Creating the login fragment stores this activity in a static field, so
 * initFragment can finish it from anywhere.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.ui.ChangePasswordFragment;
import com.belrefen.account.ui.CityFragment;
import com.belrefen.account.ui.ForgetPasswordFragment;
import com.belrefen.account.ui.LoginFragment;
import com.belrefen.account.ui.MobileBindFragment;
import com.belrefen.account.ui.ModifyNameFragment;
import com.belrefen.account.ui.PersonalInfoFragment;
import com.belrefen.account.ui.RegisterFragment;
import com.belrefen.account.ui.UserInfoFragment;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;

/**
 * 用户account关联的编辑界面
 */
public class AccountActivity extends AbsFragmentActivity {
	
	/**
	 * Holds the activity that opened the login screen, so initFragment can finish it from
	 * elsewhere. It is cleared once finished or destroyed.
	 */
	private static Activity sActivity;

	/**
	 * Returns null for any key not listed, such as 0 or 4.
	 */
	@Override
	protected Fragment createFragment(short key) {
		BaseFragment fm = null;
		switch (key) {
		case 2:
			fm = new RegisterFragment();
			break;
		case 3:
			fm = new ForgetPasswordFragment();
			break;
		case 12:
			fm = new ModifyNameFragment();
			break;
		case 13:
			fm = new CityFragment();
			break;
		case 14:
			fm = new MobileBindFragment();
			break;
		case 15:
			fm = new ChangePasswordFragment();
			break;
		case 16:
			fm = new PersonalInfoFragment();
			break;
		case 17:
			fm = new UserInfoFragment();
			break;
		case 1:
			// Only the login key records this activity, so initFragment closes nothing but a login
			// screen.
			sActivity = this;
			fm = new LoginFragment();
		default:
			break;
		}
		return fm;
	}

	public final static Intent createIntent(Activity activity,short key){
		Intent intent = new Intent();
		intent.putExtra("KEY", key);
		intent.setClass(activity, AccountActivity.class);
		return intent;
	}
	public final static void start(Activity act, short key) {
		act.startActivity(createIntent(act, key));
	}
	// closes the activity that was opened with the login screen
	public static final void initFragment(){
		if(sActivity!=null){
			sActivity.finish();
			sActivity = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance's destruction from wiping a newer login
		// activity's reference.
		if (sActivity == this) {
			sActivity = null;
		}
		super.onDestroy();
	}

}
