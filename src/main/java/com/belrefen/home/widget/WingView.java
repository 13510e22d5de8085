/*
 * Summary tile with an icon, a label, a count and a unit, inflated from a layout into this
 * LinearLayout. setType chooses one of two looks and resets the count to "0", so call setType
 * before setText. setEnabled passes the enabled state on to the count view as well as the tile.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.tiku.kjcy.R;

public class WingView extends LinearLayout {
	private ImageView typeImage;
	private TextView typeText;
	private TextView countText;
	private TextView unitText;

	public WingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public WingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WingView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.home_wing, this);
		typeImage = (ImageView) root.findViewById(R.id.wing_type_img);
		typeText = (TextView) root.findViewById(R.id.wing_type_text);
		countText = (TextView) root.findViewById(R.id.count_text);
		unitText  = (TextView) root.findViewById(R.id.unit_text);
	}
	

	/**
	 * Only 1 and 2 are accepted; any other value throws IllegalArgumentException. Type 1 clears
	 * the count background with resource 0 and left-aligns the count. Type 2 gives the count a
	 * background and white, horizontally centred text.
	 */
	public void setType(final short type) {
		if (type == 1) {
			typeImage.setImageResource(R.drawable.sum_pen);
			typeText.setText(R.string.home_answer);
			countText.setBackgroundResource(0);
			countText.setTextColor(0xFFF6B456);
			countText.setGravity(Gravity.LEFT);
			unitText.setText(R.string.home_answer_unit);
		} else if (type == 2) {
			typeImage.setImageResource(R.drawable.sum_doques);
			typeText.setText(R.string.home_signin);
			countText.setBackgroundResource(R.drawable.sel_signin);
			countText.setTextColor(0xFFFFFFFF);
			countText.setGravity(Gravity.CENTER_HORIZONTAL);
			unitText.setText(R.string.home_signin_unit);
		} else {
			throw new IllegalArgumentException("wrong type");
		}
		setText("0");
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		countText.setEnabled(enabled);
	}
	
	/**
	 * Updates only the count view; the label and unit come from setType.
	 */
	public void setText(CharSequence text) {
		countText.setText(text);
	}
}
