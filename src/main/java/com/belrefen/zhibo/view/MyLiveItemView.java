/*
 * Row of the user's live-course list that shows one LiveRoom's title, long date range, teacher
 * name and price, with the cover loaded by Glide behind a loading placeholder.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;

/**
 * 我的直播课程item
 */
public class MyLiveItemView extends AbsLinearLayout {

    private ImageView coverImage;
    private TextView  titleText;
    private TextView  timeText;
    private TextView  teacherText;
    private TextView  priceText;

    public MyLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(R.id.od_cover_img);
        titleText = (TextView) findViewById(R.id.od_title_text);
        timeText = (TextView) findViewById(R.id.od_time_text);
        teacherText = (TextView) findViewById(R.id.od_teacher_text);
        priceText = (TextView) findViewById(R.id.od_price_text);

    }

    @Override
    protected void onRelease() {}

    @Override
    protected void bindData(Object data) {
        // data must be a LiveRoom: the cast is unchecked, and a null makes the next line throw.
        LiveRoom lr = (LiveRoom) data;
        titleText.setText(lr.title);
        timeText.setText(lr.getLongDateRange());
        teacherText.setText(lr.teacherName);
        // The price is appended as-is after the yuan sign, with no number formatting.
        priceText.setText("￥" + lr.price);
        Glide.with(getContext()).load(lr.imgUrl).placeholder(R.drawable.loading_pic).into(coverImage);
    }

}
