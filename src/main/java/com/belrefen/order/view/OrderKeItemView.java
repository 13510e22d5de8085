/*
 * Renders one order as a list row: bindData shows the course name, paid price and image, then sets
 * the status area for cancelled (0), pending (1) or any other status, which is treated as paid.
 * Every branch sets the visibility of both notPayGroup and statusText, so a reused row keeps
 * nothing from the previous order. The bound order is kept so the row, pay and cancel taps can
 * pass it along with their event code.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.order.OrderInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

public class OrderKeItemView extends AbsLinearLayout implements View.OnClickListener {

	private ImageView courseImage;
	private TextView courseName;
	private TextView statusText;
	private TextView payText;
	private TextView realPriceText;

	private View notPayGroup;
	private OrderInfo order;

	@Override
	protected void initViews() {
		courseName = (TextView) findViewById(R.id.order_tv_courseName);
		realPriceText = (TextView) findViewById(R.id.order_tv_real_price);
		payText = (TextView) findViewById(R.id.order_tv_txt_pay);
		statusText = (TextView) findViewById(R.id.order_tv_status);
		notPayGroup = findViewById(R.id.order_not_pay_group);
		courseImage = (ImageView) findViewById(R.id.order_iv_course);
		findViewById(R.id.order_tv_contact_us).setOnClickListener(this);
		findViewById(R.id.order_tv_cancel).setOnClickListener(this);
		findViewById(R.id.order_tv_pay).setOnClickListener(this);
		findViewById(R.id.rl_order_item).setOnClickListener(this);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object object) {
		// Null or non-OrderInfo input is ignored, which leaves the previous order and texts in
		// place.
		if (object != null && object instanceof OrderInfo) {

			order = (OrderInfo) object;

			courseName.setText(order.courseName);
			realPriceText.setText(String.format(
					getResources().getString(R.string.order_pay_price), order.payPrice));

			switch (order.orderStatus) {
			case 0: // 已取消
				showCancelled();
				break;
			case 1:// 待支付
				// Pending shows the pay and cancel group instead of the status line, with the
				// price in the same color the cancelled state uses.
				notPayGroup.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				realPriceText.setTextColor(0xffffb458);
				payText.setText(R.string.order_txt_need_pay);
				break;

			default:
				showPaySuccess();
				break;
			}

			Glide.with(context).load(order.picUrl).placeholder(R.drawable.ke_img_default)
					.into(courseImage);
		}
	}

	/**
	 * 支付成功的状态
	 */
	public void showPaySuccess() {
		notPayGroup.setVisibility(View.GONE);

		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(0xff75ca8e);
		statusText.setText(R.string.order_pay_success);

		realPriceText.setTextColor(0xff75ca8e);
		payText.setText(R.string.order_txt_net_pay);

	}

	/**
	 * Hides the pay group and shows the cancelled label; the price color and label match the
	 * pending state.
	 */
	public void showCancelled() {
		notPayGroup.setVisibility(View.GONE);

		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(0xff666666);
		statusText.setText(R.string.order_yet_cancel);

		realPriceText.setTextColor(0xffffb458);
		payText.setText(R.string.order_txt_need_pay);
	}

	public OrderKeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order_item:
			// The row, pay and cancel taps send codes 253, 252 and 251 with the order, and they do
			// nothing before an order has been bound.
			if (eventListener != null && order != null)
				eventListener.onEvent((short) 253, order);
			break;

		case R.id.order_tv_pay:
			if (eventListener != null && order != null)
				eventListener.onEvent((short) 252, order);
			break;

		case R.id.order_tv_cancel:
			if (eventListener != null && order != null)
				eventListener.onEvent((short) 251, order);
			break;

		case R.id.order_tv_contact_us:
			// Contact needs no order, so it only requires a listener and sends code 250 without an
			// argument.
			if (eventListener != null)
				eventListener.onEvent((short) 250);
			break;

		default:
			break;
		}
	}

}
