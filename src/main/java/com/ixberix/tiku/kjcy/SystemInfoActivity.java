/*
 * Entry activity for system message details. start puts the page code into the "KEY" extra, and
 * createFragment turns SYSTEM_PAGE (1) into a new SystemDetailFragment and any other code into
 * null.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.system.fragment.SystemDetailFragment;

/**
 * 系统消息入口
 */
public class SystemInfoActivity extends AbsFragmentActivity {

	/** 系统消息详情页 */
	public static final short SYSTEM_PAGE = 1;

	@Override
	protected Fragment createFragment( short page ) {

		Fragment fragment = null;
		switch ( page ) {
			case SYSTEM_PAGE:
				fragment = new SystemDetailFragment( );
				break;
		}

		return fragment;
	}

	/**
	 * jump to the page
	 * 
	 * @param page
	 */

	public static final void start( Activity act, short page ) {
		// The extra is a short, so any reader of "KEY" has to fetch it as a short.
		Intent intent = new Intent( act, SystemInfoActivity.class );
		intent.putExtra( "KEY", page );
		act.startActivity( intent );
	}
}
