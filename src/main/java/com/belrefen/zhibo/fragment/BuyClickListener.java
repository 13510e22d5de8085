/*
 * Click handler for the empty view of MyLiveFragment: it records pending action 1 in LiveSession,
 * then dispatches event 5.
 */
package com.belrefen.zhibo.fragment;

import android.view.View;

import com.belrefen.zhibo.adapter.LiveSession;

/** 直播列表为空时，点击购买 */
class BuyClickListener implements View.OnClickListener {

	final MyLiveFragment fragment;

	BuyClickListener(MyLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LiveSession.pendingAction = 1;
		fragment.dispatchEvent((short) 5);
	}

}
