/*
 * Compound view that inflates its own layout into itself when built and fills it from a
 * QuestionType: the name, the key as text, and the count passed as the divider's background color.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.QuestionType;

/**
 * 题型
 * 
 */
public class QuestionTypeView extends LinearLayout {

	private TextView nameText, numText;
	private View divideView;

	protected Context context;

	public QuestionTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionTypeView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Both constructors use this; inflating with this as root attaches the layout's children
	 * directly to this LinearLayout, so the findViewById lookups below search that content.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.tk_view_question_type,
				this);
		nameText = (TextView) findViewById(R.id.tk_qt_name_text);
		numText = (TextView) findViewById(R.id.tk_qt_num_text);
		divideView = findViewById(R.id.tk_qt_divide_view);
	}

	public void setType(QuestionType type) {
		nameText.setText(type.getName());
		// Concatenating with an empty string turns the key into text, so the CharSequence form of
		// setText is used rather than the int form that takes a resource id.
		numText.setText("" + type.getKey());
		divideView.setBackgroundColor(type.getCount());

	}

}
