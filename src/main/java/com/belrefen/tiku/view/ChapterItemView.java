/*
 * Row view for a chapter in an expandable list: it shows the title, a question count, and either a
 * group indicator or an indent spacer. Taps on the start button go to the event listener with the
 * bound chapter. bindData keeps the chapter, so a click sends the item this row currently shows.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ChapterItemView extends AbsLinearLayout implements
		View.OnClickListener {

	public ChapterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView indicatorImage;
	private Space spaceView;
	private TextView titleText, topicNumText;
	private ImageView startButton;

	@Override
	protected void initViews() {
		indicatorImage = (ImageView) findViewById(R.id.tk_group_indicator);
		spaceView = (Space) findViewById(R.id.tk_space);
		titleText = (TextView) findViewById(R.id.tk_chapter_title);
		topicNumText = (TextView) findViewById(R.id.tk_topic_num_text);
		startButton = (ImageView) findViewById(R.id.tk_chapter_start_btn);
		startButton.setOnClickListener(this);
	}

	@Override
	protected void onRelease() {

	}

	private Chapter chapter;

	@Override
	protected void bindData(Object item) {
		chapter = (Chapter) item;
		titleText.setText(chapter.getTitle());
		// Index 3 and num 20 give "3/20"; an index of 0 or below gives just "20".
		String num = (chapter.getIndex() > 0 ? (chapter.getIndex() + "/") : "")
				+ chapter.getNum();
		topicNumText.setText(num);
		if (chapter.isSon()) {
			indicatorImage.setVisibility(GONE);
			spaceView.setVisibility(VISIBLE);
		} else {
			indicatorImage.setVisibility(VISIBLE);
			spaceView.setVisibility(GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (null != this.eventListener) {
			this.eventListener.onEvent((short) 0x82, chapter);
		}

	}

	/*
	 * 设置IndicatorImage状态，true表示展开，false表示合上
	 */
	public void setIndicatorStatus(boolean isExpand) {
		// Expanded rotates the indicator 45 degrees and collapsed resets it to 0; sub-chapters
		// hide the indicator, so this is not visible on them.
		if (isExpand) {
			indicatorImage.setRotation(45);
		} else {
			indicatorImage.setRotation(0);
		}
	}
}
