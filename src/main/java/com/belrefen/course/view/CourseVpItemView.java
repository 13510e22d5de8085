package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * <p>
 * 轮播推荐课程item
 * </p>
 */
public class CourseVpItemView extends AbsLinearLayout implements View.OnClickListener {
	/**
	 * Stays 0 until setPicHeight is called, and is only applied when data is bound, so call
	 * setPicHeight before binding.
	 */
	private int picHeight;
	private ImageView picView;
	private TextView titleView;
	private TextView orderNumView;
	private TextView detailsView;
	private TextView priceView;
	private TextView payPriceView;
	private CourseInfo courseInfo;

	public CourseVpItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.ke_tv_title);
		picView = (ImageView) findViewById(R.id.ke_iv_pic);
		orderNumView = (TextView) findViewById(R.id.ke_tv_order_num);
		detailsView = (TextView) findViewById(R.id.ke_tv_details);
		payPriceView = (TextView) findViewById(R.id.ke_tv_pay_price);
		priceView = (TextView) findViewById(R.id.ke_tv_price);

		findViewById(R.id.ke_liji_tiyan).setOnClickListener(this);
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void bindData(Object item) {
		// Items that are not a CourseInfo are ignored and the views keep the previous course.
		if (item != null && item instanceof CourseInfo) {
			courseInfo = (CourseInfo) item;
			titleView.setText(courseInfo.getCourseName().trim());

			String yetBuyNum = getResources().getString(R.string.ke_yet_buy_num);
			orderNumView.setText(String.format(yetBuyNum, courseInfo.getStudentsNum()));
			detailsView.setText(courseInfo.getDesc());

			picView.getLayoutParams().height = picHeight;
			picView.requestLayout();
			Glide.with(getContext()).load(courseInfo.getListPic()).a(R.drawable.ke_img_default).into(picView);

			String price = getResources().getString(R.string.ke_txt_price);

			// Both prices share one format string; the app price is shown as the amount to pay,
			// price as the other amount.
			payPriceView.setText(String.format(price, CourseManager.formatPrice(courseInfo.getAppPrice())));
			priceView.setText(String.format(price, CourseManager.formatPrice(courseInfo.getPrice())));
		}
	}

	/**
	 * 设置图片高度
	 */
	public void setPicHeight(int height) {
		picHeight = height;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke_liji_tiyan:
			// Clicks before the first bind, or with no listener, are dropped.
			if (courseInfo != null && eventListener != null) {
				// Listeners receive the bound course under event code 0xf9.
				eventListener.onEvent((short) 0xf9, courseInfo);
			}
			break;
		}
	}
}
