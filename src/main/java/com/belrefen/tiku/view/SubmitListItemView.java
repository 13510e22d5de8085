/*
 * Shows one question type's section of the answer card: a type label and a non-scrolling grid of
 * its questions. A tap on the grid writes the tapped question's order into the shared ExamState
 * and sends event 129 to the inherited eventListener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * 答题卡item
 * 
 */
public class SubmitListItemView extends AbsLinearLayout implements
		AdapterView.OnItemClickListener {

	public SubmitListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubmitListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitListItemView(Context context) {
		super(context);
	}

	private TextView typeText;
	private ScrollLessGridView gridView;
	private List<Question> items;

	/**
	 * Called outside bindData, so it sets up the views itself once. Each call builds a new grid
	 * adapter and keeps items for click lookup.
	 */
	public void bindItems(List<Question> items, int type) {
		if (initialized == false) {
			initViews();
			initialized = true;
		}
		this.items = items;
		typeText.setText(QuestionHelper.getTypeName(type));
		// Grid positions index straight into items because this adapter is built from the same
		// list.
		SubmitGridAdapter adapter = new SubmitGridAdapter(this.items);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initViews() {
		typeText = (TextView) findViewById(R.id.tk_question_type_text);
		gridView = (ScrollLessGridView) findViewById(R.id.tk_item_grid);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object data) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Question question = items.get(position);
		// Stores the tapped question's getOrder, not the grid position, in the ExamState singleton
		// before the event fires, so a receiver reading it sees the new value.
		ExamState.getInstance().position = question.getOrder();
		if (eventListener != null) {
			eventListener.onEvent((short) 129);
		}
	}

}
