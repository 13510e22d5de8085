/*
 * Fills one exam-group row from a PaperInfo: title, count, average and a status icon chosen from
 * the isExam value.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 考试群信息
 * 
 */
public final class PaperCellGroup extends AbsLinearLayout {

	public PaperCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleText;
	private TextView countText;
	private TextView scoreText;
	private ImageView statusImage;

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tk_mock_title);
		scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
		countText = (TextView) findViewById(R.id.tk_mock_count_text);
		statusImage = (ImageView) findViewById(R.id.tk_mock_status_img);
	}

	@Override
	protected void bindData(Object data) {
		PaperInfo paperInfo = (PaperInfo) data;
		titleText.setText(paperInfo.title);
		// Appending "" turns the values into Strings, so the CharSequence form of setText is used.
		countText.setText(paperInfo.num + "");
		scoreText.setText(paperInfo.average + "");
		// 999: 不显示考试状态
		if (paperInfo.isExam == 999) {
			statusImage.setVisibility(GONE);
		} else if (paperInfo.isExam == 0) {
			statusImage.setVisibility(VISIBLE);
			statusImage.setImageResource(R.drawable.tk_exam_status_doing);
		} else {
			statusImage.setVisibility(VISIBLE);
			statusImage.setImageResource(R.drawable.tk_exam_status_done);
		}
	}

	@Override
	protected void onRelease() {

	}

}
