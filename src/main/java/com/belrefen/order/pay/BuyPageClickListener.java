/*
 * Click handler that opens TikuActivity from its MyOrderFragment's activity; MyOrderFragment puts
 * it on the empty tiku list's buy button.
 */
package com.belrefen.order.pay;

import android.view.View;

import com.ixberix.tiku.kjcy.TikuActivity;

class BuyPageClickListener implements View.OnClickListener {
	final MyOrderFragment fragment;

	BuyPageClickListener(MyOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		TikuActivity.start(fragment.activity, (short) 5);
	}
}
