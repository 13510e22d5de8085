/*
 * Shows one live-session entry in an order list. onInit looks up the cover, title, time, teacher
 * and price views once, and onSetData fills them from the bound object. onSetData writes into the
 * fields that onInit assigns, so onInit must run first.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.kjcy.R;

public class OrderZhiboItem extends AbsLinearLayout {

    private ImageView coverImage;

    private TextView titleText;

    private TextView timeText;

    private TextView teacherText;

    private TextView priceText;

    public OrderZhiboItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        coverImage = (ImageView) findViewById(R.id.od_cover_img);
        titleText = (TextView) findViewById(R.id.od_title_text);
        timeText = (TextView) findViewById(R.id.od_time_text);
        teacherText = (TextView) findViewById(R.id.od_teacher_text);
        priceText = (TextView) findViewById(R.id.od_price_text);
    }

    @Override
    protected void onSetData(Object obj) {
        // The bound object must be a Zhibo; any other type throws ClassCastException here.
        Zhibo order = (Zhibo) obj;
        titleText.setText(order.title);
        timeText.setText(order.getDurTime());
        teacherText.setText(order.tName);
        // The price is shown after a yuan sign, so a price of 99 appears as ￥99.
        priceText.setText("￥" + order.price);

        // Glide loads the cover asynchronously and shows the loading_pic drawable until the image
        // arrives.
        Glide.with(getContext()).load(order.imgUrl)
                .placeholder(com.belrefen.zhibo.R.drawable.loading_pic)
                .into(coverImage);
    }

    @Override
    protected void onClose() {

    }
}
