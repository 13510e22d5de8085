/*
 * Renders one course row in a list with its title, student count, price and image. initViews
 * stores the child views in itemViews in the order of itemIds, and bindData reads them by index,
 * so index 0 is the title, 1 the info text, 2 the price and 3 the image.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjcy.R;

public class MarketItem extends AbsRelativeLayout {

	/** 资源 */
	private View[] itemViews;

	/** 资源索引 */
	private static final int[] itemIds = new int[] { R.id.tv_title, R.id.tv_info, R.id.tv_price,
		R.id.img_course };

	public MarketItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initViews() {
		int len = itemIds.length;
		itemViews = new View[itemIds.length];
		for (int i = 0; i < len; i++) {
			itemViews[i] = findViewById(itemIds[i]);
		}
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected final void bindData(Object item) {
		TextView price = (TextView) itemViews[2];
		ImageView img = (ImageView) itemViews[3];

		// The cast is unchecked, so the item must be a CourseInfo; anything else throws
		// ClassCastException.
		CourseInfo t = (CourseInfo) item;

		TextView title = (TextView) itemViews[0];
		title.setText(t.getCourseName());

		TextView tv = (TextView) itemViews[1];
		// The count is concatenated directly with the suffix resource, for example 25 followed by
		// that suffix.
		tv.setText(t.getStudentsNum() + context.getString(R.string.ke_person_num));
		tv.setVisibility(View.VISIBLE);

		setPriceText(price, t.getAppPrice());
		Glide.with(context).load(t.getListPic()).placeholder(R.drawable.ke_img_default).into(img);

	}

	private final void setPriceText(TextView tv, double appPrice) {
		// An app price of exactly 0 shows the free label; any other value shows "￥" plus Java's
		// double text, so 99 prints as "￥99.0".
		tv.setText(appPrice == 0 ? getContext().getString(R.string.ke_free) : "￥" + appPrice);
	}
}
