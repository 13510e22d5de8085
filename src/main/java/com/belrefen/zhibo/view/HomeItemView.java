/*
 * Home-list row that shows one LiveRoom: teacher photo, title, date range, start label, and a
 * status text and icon. The status is chosen from nowStatus, isLiving, the start time and
 * isWaiting. bindData relies on the view references cached in initViews. Tapping the right-hand
 * area forwards the bound room to the event listener with code 4094.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;

public class HomeItemView extends AbsLinearLayout implements View.OnClickListener {

    private ImageView photoView;
    private TextView  tagView;
    private TextView  titleView;
    private TextView  dateView;
    private TextView  timeView;
    private TextView  statusView;
    private ImageView statusIconView;

    private LiveRoom liveInfo;
    private int      listDataSize;

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        tagView = (TextView) findViewById(R.id.zb_home_tv_tag);
        titleView = (TextView) findViewById(R.id.zb_home_tv_title);
        dateView = (TextView) findViewById(R.id.zb_home_tv_date);
        timeView = (TextView) findViewById(R.id.zb_home_tv_hour_minutes);
        statusView = (TextView) findViewById(R.id.zb_home_tv_status);
        statusIconView = (ImageView) findViewById(R.id.zb_home_iv_status);
        findViewById(R.id.zb_home_right).setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.zb_home_iv_photo);
    }

    @Override
    protected void bindData(Object data) {
        // Null or non-LiveRoom data returns early, leaving the row showing whatever it was bound
        // to before.
        if (null == data || !(data instanceof LiveRoom))
            return;
        liveInfo = (LiveRoom) data;
        titleView.setText(liveInfo.title);
        // The placeholder is shown until the teacher picture loads, or stays if loading fails.
        Glide.with(context)
                       .load(liveInfo.teacherPic)
                       .placeholder(R.drawable.zb_iv_teacher_photo_default)
                       .into(photoView);
        photoView.setVisibility(View.VISIBLE);
        // The tag view is hidden on every bind, and the photo view is always made visible.
        tagView.setVisibility(View.GONE);
        timeView.setText(liveInfo.getDateRange());
        dateView.setText(liveInfo.getStartLabel(this.getContext()));
        // nowStatus 3 is tested before isLiving, so it takes precedence over the other branches.
        if (liveInfo.nowStatus == 3) { // 直播中
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.zb__now_playing);
            statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
        } else if (!liveInfo.isLiving()) { // 未开始
            statusView.setVisibility(View.VISIBLE);
            // Epoch seconds truncated to int, to match startTime, which is compared in seconds.
            int now = (int) (System.currentTimeMillis() / 1000);
            // A start 1200 s away gives 1200 < 1800, so the row offers entry even if it is booked.
            // A start already past gives a negative value and lands here too.
            if (liveInfo.startTime - now < 1800) { // 距离上课不到半个小时
                statusView.setText(R.string.zb_order_can_into);
                statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
            } else if (liveInfo.isWaiting()) { // 已预约
                statusView.setText(getResources().getString(R.string.zb_yet_order));
                statusIconView.setImageResource(R.drawable.zb_home_ic_yet_order);
            } else {
                statusView.setText(R.string.zb_order_now); // 未预约
                statusIconView.setImageResource(R.drawable.zb_home_ic_wait_order);
            }
        } else {
            // Clearing the icon keeps a reused row from showing the previous room's icon.
            statusView.setVisibility(View.GONE);
            statusIconView.setImageDrawable(null);
        }

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zb_home_right) {
            // liveInfo stays null until a successful bind, so earlier taps are ignored.
            if (null != liveInfo && null != eventListener) {
                eventListener.onEvent((short) 4094, liveInfo);
            }
        }
    }

    public void setListDataSize(int listDataSize) {
        this.listDataSize = listDataSize;
    }

}
