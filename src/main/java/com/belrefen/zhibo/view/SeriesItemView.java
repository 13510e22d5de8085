/*
 * Lesson row within a series. It shows the title, a "MM-dd HH:mm - HH:mm" time span and a
 * two-digit index built from the row position. Statuses 1, 2, 3, 6 and 7 get dark text and a
 * filled circle, and other statuses get grey text and an outline. The status view is hidden when
 * the lesson id is 0. A top item at position 0 replaces its number with a start-state icon.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Series;

/**
 * 系列课程子项
 */
public class SeriesItemView extends AbsLinearLayout {

    private TextView indexText;
    private TextView courseTitleText;
    private TextView dateTimeText;
    private TextView itemStatusView;

    public SeriesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        indexText = (TextView) findViewById(R.id.zbIndexJie);
        courseTitleText = (TextView) findViewById(R.id.zbCourseTitle);
        dateTimeText = (TextView) findViewById(R.id.zbDateTime);
        itemStatusView = (TextView) findViewById(R.id.zbItemStatus);
    }

    @Override
    protected void onRelease() {}

    @Override
    protected void bindData(Object data) {
        Series series = (Series) data;
        courseTitleText.setText(series.getTitle());
        // Only the start shows the month and day, while the end shows just the hour and minute.
        dateTimeText.setText(CommonUtils.formatTime(series.getStartTime(), "MM-dd HH:mm") + " - "
                + CommonUtils.formatTime(series.getEndTime(), "HH:mm"));
        // Single digits are zero-padded: position 3 becomes "03", while 12 stays "12".
        indexText.setText(position + "");
        String jie_bh = indexText.getText().toString();
        if (jie_bh != null && jie_bh.length() == 1) {
            indexText.setText("0" + jie_bh);
        }

        int status = series.getStatus();
        // Statuses 1, 2, 3, 6 and 7 take the dark style, and every other status falls to the grey
        // outline.
        if (status == 1 || status == 2 || status == 6 || status == 7 || status == 3) {
            courseTitleText.setTextColor(Color.parseColor("#515151"));
            dateTimeText.setTextColor(Color.parseColor("#515151"));
            indexText.setBackgroundResource(R.drawable.circle_solid);
            indexText.setTextColor(getResources().getColor(R.color.white));
        } else {
            courseTitleText.setTextColor(Color.parseColor("#C7C7C7"));
            dateTimeText.setTextColor(Color.parseColor("#C7C7C7"));
            indexText.setBackgroundResource(R.drawable.circle_stroke);
            indexText.setTextColor(Color.parseColor("#C4C4C4"));
        }

        // Id 0 hides the status view, and any other id shows it.
        if (series.getId() == 0) {
            itemStatusView.setVisibility(View.GONE);
        } else {
            itemStatusView.setVisibility(View.VISIBLE);
        }

        // This runs after the styling above, so its background and empty text override the index
        // circle.
        if (series.isTop() && position == 0) {
            indexText.setText("");
            // Multiplying by 1000L promotes to long before the comparison, avoiding int overflow.
            // A future start selects the first drawable, and a start now or past selects the
            // second.
            if (series.getStartTime() * 1000L > System.currentTimeMillis()) {
                indexText.setBackgroundResource(R.drawable.zb_detail_living);
            } else {
                indexText.setBackgroundResource(R.drawable.zb_detail_live_start);
            }
        }

    }

}
