/*
 * Shows one order in full: bindData fills the order number, time, course title and image, the
 * price lines and an optional invoice block from an OrderInfo, then picks a ViewFlipper page from
 * the order status. The view fields are looked up once in initViews, and bindData, onClick and
 * showEmptyState need them to be set first. Taps on the cancel and pay views become numbered
 * events for eventListener, which is only called when one has been set.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DateUtils;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

public class OrderDetailView extends AbsLinearLayout implements View.OnClickListener {

	private TextView orderNumText;
	private TextView orderTimeText;
	private ImageView courseImage;
	private TextView courseTitle;
	private TextView costText;
	private TextView preferentialText;
	private TextView couponText;
	private TextView priceText;
	private LinearLayout invoiceLayout;
	private TextView invoiceText;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView zipCodeText;

	private ViewFlipper flipper;

	@Override
	protected void initViews() {
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);
		courseImage = (ImageView) findViewById(R.id.img_course);
		courseTitle = (TextView) findViewById(R.id.course_title);
		costText = (TextView) findViewById(R.id.tv_cost_production);
		preferentialText = (TextView) findViewById(R.id.tv_preferential_limited);
		couponText = (TextView) findViewById(R.id.tv_coupon);
		priceText = (TextView) findViewById(R.id.tv_order_price);
		invoiceText = (TextView) findViewById(R.id.tv_invoice);
		phoneText = (TextView) findViewById(R.id.tv_phone_number);
		invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
		nameText = (TextView) findViewById(R.id.tv_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		zipCodeText = (TextView) findViewById(R.id.tv_zip_code);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper_order);

		findViewById(R.id.tv_order_cancel).setOnClickListener(this);
		findViewById(R.id.tv_order_pay).setOnClickListener(this);

	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void bindData(Object object) {
		// Any object that is not an OrderInfo makes this cast throw ClassCastException, so callers
		// must pass only OrderInfo.
		OrderInfo order = (OrderInfo) object;

		orderNumText.setText(String.format(getResources().getString(
				R.string.pay_order_number), order.orderId));

		// orderTime is read as seconds since the epoch. For example, "1500000000" becomes
		// 1500000000000 ms before formatting. If the string is not all digits, the time text is
		// left as it was.
		String timeStr = order.orderTime;
		if (CommonUtils.isDigits(timeStr)) {
			orderTimeText
					.setText(String.format(getResources().getString(
							R.string.pay_order_time), DateUtils
							.formatDateTime(Long.valueOf(timeStr) * 1000l)));
		}

		// Appending an empty string turns a null courseName into the text "null" instead of
		// passing null to setText.
		courseTitle.setText(order.courseName + "");
		// Amounts are shown as they arrive, after a yuan sign; the two discount lines get a
		// leading minus to mark them as deductions.
		costText.setText("￥" + order.price);
		preferentialText.setText("-￥" + order.editPrice);
		couponText.setText("-￥" + order.consumeTotal);
		priceText.setText("￥" + order.payPrice);

		// An empty bill title hides the whole invoice block; the name, phone, address and zip
		// fields are only refreshed when the block is shown.
		if (CommonUtils.isEmptyString(order.billTitle)) {
			invoiceLayout.setVisibility(View.GONE);
		} else {
			invoiceLayout.setVisibility(View.VISIBLE);
			invoiceText.setText(order.billTitle);
			nameText.setText(order.billName);
			phoneText.setText(order.billPhone);
			addressText.setText(order.billAddress);
			zipCodeText.setText(order.billCode);
		}

		// The placeholder image stays in courseImage until the picture at picUrl has loaded.
		Glide.with(context).load(order.picUrl).placeholder(R.drawable.ke_img_default)
				.into(courseImage);

		// Status 0 and 1 map to flipper pages 0 and 1, and every other value, for example 5 or -1,
		// is folded into page 2, so the flipper needs at least three children.
		int type = order.orderStatus;
		if (type != 0 && type != 1) {
			type = 2;
		}

		flipper.setDisplayedChild(type);

	}

	@Override
	public void onClick(View v) {

		System.err.println("v.getid = " + v.getId());

		// Cancel sends event 17 and pay sends 16, both with 0 as the argument; other ids fall
		// through.
		if (eventListener != null) {
			switch (v.getId()) {
			case R.id.tv_order_cancel:
				eventListener.onEvent((short) 17, 0);
				break;

			case R.id.tv_order_pay:
				eventListener.onEvent((short) 16, 0);
				break;

			default:
				break;
			}
		}

	}

	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows flipper page 0, the same page that status 0 selects in bindData.
	 */
	public void showEmptyState() {
		flipper.setDisplayedChild(0);
	}

}
