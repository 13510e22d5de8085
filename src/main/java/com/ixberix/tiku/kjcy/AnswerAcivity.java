/*
 * Hosts the answer screen. start puts the page code into the "KEY" extra of the launch intent, and
 * createFragment maps ANSWER_PAGE (40) to a new AnswerFragment and returns null for any other
 * code.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.answer.fragment.AnswerFragment;
import com.belrefen.common.framework.AbsFragmentActivity;

public class AnswerAcivity extends AbsFragmentActivity {
	/** 答题器页 */
	public static final short ANSWER_PAGE = 40;

	@Override
	protected Fragment createFragment( short page ) {

		Fragment fragment = null;
		switch ( page ) {

			case ANSWER_PAGE:
				fragment = new AnswerFragment( );
				break;
		}

		return fragment;
	}

	public static void start(Activity activity,short page){
		Intent intent = new Intent(activity, AnswerAcivity.class);
		intent.putExtra("KEY", page);
		activity.startActivity(intent);
	}

}
