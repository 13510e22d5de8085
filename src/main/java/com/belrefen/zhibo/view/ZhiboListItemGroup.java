/*
 * Renders one course row in a live-course list, where one accent color picked from the course
 * state tints the title, time, teacher, side sign view and the state label's background. initViews
 * finds the views and gives the three pill buttons fixed fill colors and radius once. setData then
 * rebinds every per-item value, so a reused row shows no leftovers from its previous course. The
 * replay pill is hidden at the start of each bind and shown only for state 3, while the VIP and
 * series pills follow boolean flags on the course.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.ZhiboCourse;

public final class ZhiboListItemGroup extends AbsRelativeLayout {

	/**
	 * color of the live state
	 */
	private static final int LIVE_COLOR = 0xFFF6B456;
	/**
	 * color of the upcoming state
	 */
	private static final int SOON_COLOR = 0xFF88CDDD;

	/**
	 * color of the ended state
	 */
	private static final int ENDED_COLOR = 0xFFD8D8D8;

	/**
	 * 系列课按钮
	 */
	private static final int SERIES_COLOR = 0xFFA4D077;
	/**
	 * 回看按钮
	 */
	private static final int REPLAY_COLOR = 0xFFF6B456;
	/**
	 * VIP
	 */
	private static final int VIP_COLOR = 0xFFF05D6F;

	private TextView titleText;
	private TextView timeText;
	private TextView stateText;
	private RoundRectButton replayButton;
	private RoundRectButton vipButton;
	private RoundRectButton seriesButton;
	private TextView teacherText;

	private View signView;

	public ZhiboListItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {

		titleText = (TextView) findViewById(R.id.zhiboTitleText);
		timeText = (TextView) findViewById(R.id.zhiboTimeText);
		teacherText = (TextView) findViewById(R.id.zhiboTeacherText);

		stateText = (TextView) findViewById(R.id.zb_tv_state);
		replayButton = (RoundRectButton) findViewById(R.id.btn_replay);
		replayButton.setFillColor(REPLAY_COLOR);
		replayButton.setRadius(12);
		vipButton = (RoundRectButton) findViewById(R.id.zb_tv_vip);
		vipButton.setFillColor(VIP_COLOR);
		vipButton.setRadius(12);
		seriesButton = (RoundRectButton) findViewById(R.id.zb_tv_series);
		seriesButton.setFillColor(SERIES_COLOR);
		seriesButton.setRadius(12);

		signView = findViewById(R.id.gen_v_sign);
	}

	@Override
	protected void setData(Object data) {
		ZhiboCourse item = (ZhiboCourse) data;
		int color = 0;
		// Reset on every bind so a reused row that last showed a state-3 course does not keep its
		// replay pill.
		replayButton.setVisibility(8);
		// State 1 is live (amber, 13sp label), 2 and 3 are ended (grey, 13sp), any other value is
		// upcoming (blue, smaller 10sp label since that text differs).
		switch (item.getState()) {
		case 1:
			stateText.setText(getResources().getString(R.string.zb_on));
			stateText.setTextSize(13);
			color = LIVE_COLOR;
			break;
		case 3:
			replayButton.setVisibility(0);
			// falls through: an ended course shows the "off" state too
		case 2:
			stateText.setText(getResources().getString(R.string.zb_off));
			stateText.setTextSize(13);
			color = ENDED_COLOR;
			break;
		default:
			stateText.setText(getResources().getString(R.string.zb_soon));
			stateText.setTextSize(10);
			color = SOON_COLOR;
			break;
		}
		// The same color goes to all text, the sign view and the label background, so the whole
		// row reads as one state.
		titleText.setTextColor(color);
		titleText.setText(item.title);
		timeText.setTextColor(color);
		timeText.setText(item.getTimeText());
		teacherText.setTextColor(color);
		teacherText.setText(item.teacher);
		signView.setBackgroundColor(color);
		// mutate gives this view its own drawable state, so recoloring it does not tint the same
		// background resource shown by other rows; the cast assumes the label background is a
		// GradientDrawable.
		GradientDrawable drawable = (GradientDrawable) stateText
				.getBackground().mutate();
		drawable.setColor(color);

		// VISIBLE and GONE are inherited View constants, so a hidden pill takes no layout space.
		vipButton.setVisibility(item.vip ? VISIBLE : GONE);

		seriesButton.setVisibility(item.series ? VISIBLE : GONE);
	}

	@Override
	protected void release() {
	}

}
