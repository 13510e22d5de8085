/*
 * Row of the live-column list. It colours its title, side bar and state badge by getDisplayState,
 * and shows pay and series badges. It also shows a bordered flag button whose text depends on
 * nowStatus, isLiving, the time to start and isWaiting. The default colour is cached in static
 * fields by the first initViews, and every instance shares it. Tapping the flag sends event 1 with
 * the bound item.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;

/**
 * 直播栏目的子项
 */
public final class ListItemView extends AbsRelativeLayout implements View.OnClickListener {

    private TextView         titleText;
    private TextView         timeText;
    private TextView         teacherText;
    private TextView         stateText;
    private TextView         flagText;
    private RoundRectButton  vipButton;
    private RoundRectButton  seriesButton;
    private ImageView        replayFlagImage;
    private View             vSignView;
    private Resources        resources;
    private LiveRoom         liveItem;
    /**
     * current system time in seconds
     */
    private int              nowSeconds = (int) (System.currentTimeMillis() / 1000);
    /**
     * Static, so it is loaded once and shared by all rows. A value of 0 means it has not been read
     * from resources yet.
     */
    private static int       defaultColor;
    /**
     * Set together with defaultColor. It colours the border and text of the live-now flag.
     */
    private static int       themeColor;

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.zhiboTitleText);
        timeText = (TextView) findViewById(R.id.zhiboTimeText);
        teacherText = (TextView) findViewById(R.id.zhiboTeacherText);
        stateText = (TextView) findViewById(R.id.zb_tv_state);
        vipButton = (RoundRectButton) findViewById(R.id.zb_tv_vip);
        // Both badges use fixed opaque ARGB backgrounds, with a corner radius of 12 that matches
        // the flag border.
        vipButton.setBgColor(0xFFF05D6F);
        vipButton.setCorner(12);
        seriesButton = (RoundRectButton) findViewById(R.id.zb_tv_series);
        seriesButton.setBgColor(0xFFA4D077);
        seriesButton.setCorner(12);
        replayFlagImage = (ImageView) findViewById(R.id.zb_replay_flag_img);
        vSignView = findViewById(R.id.gen_v_sign);
        flagText = (TextView) findViewById(R.id.zb_flag_text);
        flagText.setOnClickListener(this);
        resources = this.getResources();
        // If the resource colour itself were 0, this lookup would repeat on every initViews.
        if (defaultColor == 0) {
            themeColor = defaultColor = resources.getColor(R.color.gen_default);
        }
    }

    @Override
    protected void onRelease() {}

    @Override
    protected void bindData(Object data) {
        // data must be a non-null LiveRoom: anything else fails at the cast or at getDisplayState.
        liveItem = (LiveRoom) data;
        // The time is refreshed per bind, so a reused row measures the 30-minute window from now,
        // not from construction.
        nowSeconds = (int) (System.currentTimeMillis() / 1000);
        int color;
        // The replay flag is reset each bind. Only display state 3 with nowStatus 4 shows it
        // again.
        replayFlagImage.setVisibility(View.GONE);
        // State 2 and state 3 have their own branches, and every other value falls to the default.
        // The colour picked here drives the title, the side bar and the state badge.
        switch (liveItem.getDisplayState()) {
        case 2:// 直播中
            stateText.setText(resources.getString(R.string.zb_on));
            stateText.setTextSize(13);
            color = defaultColor;
            break;
        case 3:
            stateText.setText(resources.getString(R.string.zb_off));
            stateText.setTextSize(13);
            color = 0xFFD8D8D8;
            if (liveItem.nowStatus == 4) {
                replayFlagImage.setVisibility(View.VISIBLE);
            }
            break;
        default:
            stateText.setText(resources.getString(R.string.zb_soon));
            stateText.setTextSize(10);
            color = 0xFF88CDDD;
            
            break;
        }
        titleText.setTextColor(color);
        titleText.setText(liveItem.title);
        timeText.setText(resources.getString(R.string.zb_time, liveItem.getLongDateRange()));
        teacherText.setText(resources.getString(R.string.zb_teacher, liveItem.teacherName));
        vSignView.setBackgroundColor(color);
        ((GradientDrawable) stateText.getBackground().mutate()).setColor(color);
        vipButton.setVisibility(liveItem.isNeedPay ? View.VISIBLE : View.GONE);
        seriesButton.setVisibility(liveItem.isSeries ? View.VISIBLE : View.GONE);
        GradientDrawable bg;
        // A new bordered drawable is built on each bind. The branch order matches the home row:
        // nowStatus 3 first, then not-living, else hidden.
        if (liveItem.nowStatus == 3) {// 直播中
            bg = new GradientDrawable();
            bg.setStroke(2, themeColor);
            bg.setColor(Color.TRANSPARENT);
            bg.setCornerRadius(12);
            flagText.setBackgroundDrawable(bg);
            flagText.setVisibility(View.VISIBLE);
            flagText.setTextColor(themeColor);
            flagText.setText(R.string.zb_playing);
        } else if (!liveItem.isLiving()) {
            bg = new GradientDrawable();
            bg.setStroke(2, 0xFF86C5EF);
            bg.setColor(Color.TRANSPARENT);
            bg.setCornerRadius(12);
            flagText.setBackgroundDrawable(bg);
            flagText.setVisibility(View.VISIBLE);
            flagText.setTextColor(0xFF86C5EF);
            // Start 600 s away gives 600 < 1800, so "enter" wins over the booked count.
            if (liveItem.startTime - nowSeconds < 1800) {// 距离上课不到半个小时
                flagText.setText(R.string.zb_enter);
            } else if (liveItem.isWaiting()) {
                // countBespeak is formatted into the booked string.
                flagText.setText(getResources().getString(R.string.zb_booked, liveItem.countBespeak));
            } else {
                flagText.setText(R.string.zb_book_now);
            }
        } else {
            flagText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.zb_flag_text) {
            if (null != eventListener) {
                // liveItem is null if the flag is tapped before any bind.
                eventListener.onEvent((short) 1, liveItem);
            }
        }
    }

}
