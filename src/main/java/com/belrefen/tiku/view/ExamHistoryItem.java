/*
 * Row view for one practice record: it shows the record name and, depending on a status value,
 * either the formatted time or a status icon. Three constructors pass through to AbsLinearLayout,
 * so the view can be inflated from XML or built in code.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PracticeStat;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryItem extends AbsLinearLayout {

	public ExamHistoryItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExamHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamHistoryItem(Context context) {
		super(context);
	}

	private ImageView statusImage;
	private TextView titleText, timeText;

	@Override
	protected void initViews() {
		statusImage = (ImageView) findViewById(R.id.tk_exam_status_img);
		titleText = (TextView) findViewById(R.id.tk_exam_title_text);
		timeText = (TextView) findViewById(R.id.tk_exam_time_text);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object item) {
		PracticeStat practiceStat = (PracticeStat) item;
		titleText.setText(practiceStat.getName());
		// Only correct == 1 counts as submitted and shows the time. Any other value shows the icon
		// and clears the time, so a recycled row keeps no old time.
		if (practiceStat.getCorrect() == 1) {// 已提交
			statusImage.setVisibility(View.GONE);
			timeText.setText(CommonUtils.formatTime(practiceStat.getTime()));
		} else {
			statusImage.setVisibility(View.VISIBLE);
			timeText.setText("");
		}
	}

}
