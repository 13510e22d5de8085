/*
 * Hosts the order flow screens by page code. createFragment returns a ConfirmFragment for
 * CONFIRM_PAGE, a MyOrderFragment for ORDER_PAGE and null for any other code. start launches this
 * activity with the code in the "KEY" extra.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.order.fragment.ConfirmFragment;
import com.belrefen.order.fragment.MyOrderFragment;

/**
 * 订单流程
 */
public class OrderSubmitActivity extends AbsFragmentActivity {

	/** 确认订单 */
	public static final short CONFIRM_PAGE = 1;
	/** 订单详情页 */
	public static final short ORDER_PAGE = 3;

	@Override
	protected Fragment createFragment( short page ) {

		Fragment fragment = null;
		switch ( page ) {

			case CONFIRM_PAGE:
				// Only the confirm page sets adjust-resize, so its layout shrinks above the soft
				// keyboard instead of being covered while the user types.
				getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
				fragment = new ConfirmFragment( );
				break;
			case ORDER_PAGE:
				fragment = new MyOrderFragment( );
				break;

		}

		return fragment;
	}

	/**
	 * jump to the page
	 * 
	 * @param page
	 */
	public final static void start( Activity act, short page ) {

		// The intent is built empty and given its target class afterwards, which is equivalent to
		// passing the class to the constructor.
		Intent intent = new Intent( );
		intent.putExtra( "KEY", page );
		intent.setClass( act, OrderSubmitActivity.class );
		act.startActivity( intent );
	}

}
