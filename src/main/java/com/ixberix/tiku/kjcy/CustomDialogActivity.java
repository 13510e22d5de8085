/*
 * Hosts popup-style fragments chosen by the short "KEY" extra and acts as their DialogListener,
 * turning their events into navigation to other activities. start copies optional extras into the
 * launching intent. Only the subject-selection fragment receives those extras as arguments. Both
 * opening and finishing suppress the window animation.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.account.ui.OtherLoginPopup;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.home.fragment.UpdateFragment;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.index.fragment.ProjectChooseFragment;
import com.belrefen.index.fragment.SelectSubjectFragment;
import com.belrefen.index.fragment.TipFragment;
import com.belrefen.tiku.fragment.TagDisplayFragment;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.fragment.LivePlayFragment;
import com.belrefen.zhibo.adapter.LiveSession;

public class CustomDialogActivity extends AbsFragmentActivity implements DialogListener{

	@Override
	protected Fragment createFragment(short key) {
		// These extras hold "KEY" plus anything passed to start(act, key, extras).
		Bundle bundle = getIntent().getExtras();
		Fragment fm=null;
		switch (key) {
		case 1:
			fm = new SelectSubjectFragment();
			fm.setArguments(bundle);
			break;
		case 4:
			fm=new TipFragment();
			break;
		case 2:
			fm=new TagDisplayFragment();
			break;
		case 20:
			fm=new LivePlayFragment();
			break;
		case 22:
			fm=new OtherLoginPopup();
			break;
		case 16:
			fm = new ProjectChooseFragment();
			break;
		case 18:
			fm = new UpdateFragment();
			break;
		case 23:
			fm = new FloatAdFragment();
			break;
		case 8:
			fm = new QuestionFloatFragment();
			break;
		default:
			break;
		}
		return fm;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	public final static void start(Activity act, short key) {
		// Delegates with null extras, so only the key is sent.
		start(act,key,null);
	}
	public final static void start(Activity act, short key,Bundle extras) {
		Intent it= new Intent(act, CustomDialogActivity.class);
		it.putExtra("KEY", key);
		if(extras!=null){
			it.putExtras(extras);
		}
		act.startActivity(it);
		act.overridePendingTransition(0, 0);
	}
	@Override
	public void onEvent(short keyCode, Object... args) {
		switch (keyCode) {
		// Event 130 opens TikuActivity with key 103, and event 1 opens the login screen through
		// AccountActivity key 1.
		case 130:
			TikuActivity.start(this, (short) 103);
			break;
		case 1:
			AccountActivity.start(this, (short)1);
			break;
		case 6:
			// The live URL is read and then cleared on the shared session, so a repeated event
			// without a new URL passes null to openLive.
			String url=LiveSession.getInstance().liveUrl;
			LiveSession.getInstance().liveUrl=null;
			WebViewActivity.openLive(url, this);
			break;
		default:
			break;
		}
	}
}
