/*
 * Binds a LiveLesson to a list item layout: initViews looks up the title, price, teacher, time and
 * background views once, and bindData fills them from the lesson each time the item is bound. The
 * background image loads through Glide with a placeholder shown while it downloads.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.LiveLesson;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class VipZhiboItemView extends AbsRelativeLayout {

	private TextView titleView;
	private TextView priceView;
	private TextView teacherView;
	private TextView timeView;
	private ImageView bgImage;
	
	private LiveLesson item;
	
	public VipZhiboItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		priceView = (TextView) findViewById(R.id.tv_price);
		teacherView = (TextView) findViewById(R.id.tv_teacher);
		timeView = (TextView) findViewById(R.id.tv_time);
		bgImage = (ImageView) findViewById(R.id.img_zhibo_bg);
	}

	@Override
	protected void bindData(Object v) {
		// The cast throws ClassCastException if anything other than a LiveLesson is bound.
		item = (LiveLesson) v;
		titleView.setText(item.title);
		// The price gets a fixed one-character prefix; item.price is concatenated as it is, with
		// no number formatting.
		priceView.setText("\uffe5" + item.price);
		teacherView.setText(context.getString(R.string.tk_vip_zhibo_teacher, item.teacherName));
		String text = context.getString(R.string.tk_vip_zhibo_time, item.getTimeRange());
		timeView.setText(text);
		
		Glide.with(context).load(item.imgUrl).placeholder(R.drawable.loading_pic).into(bgImage);	
	}

	@Override
	protected void onRelease() {
	}

}
