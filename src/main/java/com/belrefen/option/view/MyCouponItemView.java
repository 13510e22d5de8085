/*
 * Renders one Coupon as a list row. initViews looks up the price, info, validity, icon and
 * out-of-date views; bindData fills them from the coupon and picks the row style from its use
 * count and validity flag.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.DateUtils;
import com.belrefen.option.model.Coupon;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * 优惠券item view
 */
public class MyCouponItemView extends AbsLinearLayout {

	private TextView priceText;
	private TextView infoText;
	private TextView validityText;
	private ImageView couponIcon;
	private View itemGroup;
	private View outDateIcon;

	public MyCouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void initViews() {
		itemGroup = findViewById(R.id.op_coupon_item_group);
		outDateIcon = findViewById(R.id.op_iv_out_date);
		couponIcon = (ImageView) findViewById(R.id.op_coupon_icon);
		priceText = (TextView) findViewById(R.id.op_tv_coupon_price);
		infoText = (TextView) findViewById(R.id.tv_coupon_info);
		validityText = (TextView) findViewById(R.id.op_tv_validty);
	}

	protected void initListeners() {
	}

	@Override
	protected void bindData(Object data) {
		// Null or non-Coupon data is ignored, leaving the row with whatever it showed before.
		if (data != null && data instanceof Coupon) {

			Resources res = getResources();

			Coupon coupon = (Coupon) data;

			priceText.setText(String.valueOf(coupon.getOfferPrice()));
			// The op_coupon_huod format string receives needPrice as its integer argument.
			infoText.setText(String.format(
					res.getString(R.string.op_coupon_huod),
					coupon.getNeedPrice()));

			// Seconds become milliseconds before formatting, e.g. startTime 1500000000 becomes
			// 1500000000000; the two dates are joined with "-".
			validityText.setText(DateUtils
					.formatDate((coupon.getStartTime() * 1000L))
					+ "-"
					+ DateUtils
							.formatDate((coupon.getEndTime() * 1000L)));

			// only unused coupons are styled by validity
			if (coupon.getUseCount() <= 0) {
				// An unused coupon whose validity flag is false gets the overdue background, the
				// overtime icon and a visible out-of-date mark.
				if (coupon.isTimeValid()) {
					itemGroup.setBackgroundResource(R.drawable.my_coupon_item_bg);
					couponIcon
							.setImageResource(R.drawable.my_coupon_item_left_icon);
					outDateIcon.setVisibility(View.GONE);
				} else {
					itemGroup
							.setBackgroundResource(R.drawable.my_coupon_overdata_back);
					couponIcon.setImageResource(R.drawable.my_coupon_overtime);
					outDateIcon.setVisibility(View.VISIBLE);
				}
			} else {
				// A coupon used at least once always gets the normal style, even if its validity
				// flag is false; every branch sets all three views, so no style from an earlier
				// bind is left.
				itemGroup.setBackgroundResource(R.drawable.my_coupon_item_bg);
				couponIcon.setImageResource(R.drawable.my_coupon_item_left_icon);
				outDateIcon.setVisibility(View.GONE);
			}

		}

	}
}
