/*
 * Renders one lesson row of a live-course playlist from a ZhiboLesson, using the four text views
 * that initViews looks up, so setData depends on initViews having run first. setData fills the
 * title and a start–end time range and shows the inherited row position as a two-digit index. It
 * picks dark or light styling from the lesson status and hides the status label when its text is
 * empty. For a live lesson in the first row, it replaces the index with a badge drawable.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.ZhiboLesson;

public class PlayinglistItemGroup extends AbsRelativeLayout {
	private TextView indexText;
	private TextView titleText;
	private TextView dateTimeText;
	private TextView statusText;

	public PlayinglistItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void initViews() {
		indexText = (TextView) findViewById(R.id.zbIndexJie);
		titleText = (TextView) findViewById(R.id.zbCourseTitle);
		dateTimeText = (TextView) findViewById(R.id.zbDateTime);
		statusText = (TextView) findViewById(R.id.zbItemStatus);
	}

	@Override
	protected void setData(Object data) {
		ZhiboLesson item = (ZhiboLesson) data;
		titleText.setText(item.getTitle());
		// Start shows month, day and time, end only time, e.g. "03-05 19:00 - 20:30".
		dateTimeText.setText(DateUtil.format(item.getStartTime(), "MM-dd HH:mm") + " - "
				+ DateUtil.format(item.getEndTime(), "HH:mm"));
		// position 3 becomes "3" here and then "03" below, while 12 stays "12".
		indexText.setText(position + "");
		// pad a single-digit index with a leading zero
		String indexS = indexText.getText().toString();
		if (indexS != null && indexS.length() == 1) {
			indexText.setText("0" + indexS);
		}
		int status = item.getStatus();
		// Statuses 1, 2, 3, 6 and 7 get dark text and a filled white-numbered circle; any other
		// value gets light grey text and an outlined circle.
		if (status == 1 || status == 2 || status == 6 || status == 7
				|| status == 3) {
			titleText.setTextColor(Color.parseColor("#515151"));
			dateTimeText.setTextColor(Color.parseColor("#515151"));
			indexText.setBackgroundResource(R.drawable.circle_solid);
			indexText.setTextColor(getResources().getColor(R.color.white));
		} else {
			titleText.setTextColor(Color.parseColor("#C7C7C7"));
			dateTimeText.setTextColor(Color.parseColor("#C7C7C7"));
			indexText.setBackgroundResource(R.drawable.circle_stroke);
			indexText.setTextColor(Color.parseColor("#C4C4C4"));
		}
		if (TextUtils.isEmpty(item.getStatusText())) {
			// 8 and 0 are the values of View.GONE and View.VISIBLE, so a null or empty status text
			// removes the label from the layout.
			statusText.setVisibility(8);
		} else {
			statusText.setText(item.getStatusText());
			statusText.setVisibility(0);
		}

		// Runs last so it overrides the index text and circle chosen above; startTime is
		// multiplied by 1000 before comparing with the millisecond clock, and a start still in the
		// future selects zb_detail_living, otherwise zb_detail_live_start.
		if (item.isLive() && position == 0) {
			indexText.setText("");
			if (item.getStartTime() * 1000L > System.currentTimeMillis()) {
				indexText.setBackgroundResource(R.drawable.zb_detail_living);
			} else {
				indexText.setBackgroundResource(R.drawable.zb_detail_live_start);
			}
		}

	}

	@Override
	protected void release() {

	}
}
