/*
 * Shows the whole days left until a target time as three digit boxes (hundreds, tens, units)
 * inflated from a layout. setCountDown takes the target in seconds. A missing target or one
 * already passed shows 0, 0, 0.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.tiku.kjcy.R;

public class CountDownView extends LinearLayout {
	private TextView hundredsText;
	private TextView tensText;
	private TextView unitsText;

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CountDownView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.home_count_down, this);
		hundredsText = (TextView) root.findViewById(R.id.cd_first_text);
		tensText = (TextView) root.findViewById(R.id.cd_second_text);
		unitsText = (TextView) root.findViewById(R.id.cd_third_text);
		hundredsText.setText("0");
		tensText.setText("0");
		unitsText.setText("0");
	}
	
	public void setCountDown(long countdown) {
		if (countdown > 0) {
			// Converts seconds to milliseconds, then to the time remaining from now; a past target
			// clamps to zero.
			countdown *= 1000;
			countdown -= System.currentTimeMillis();
			if (countdown <= 0)
				countdown = 0;
		} else {
			countdown = 0;
		}
		if (countdown > 0) {
			// Partial days round up: 36 hours left is 129600000 ms, or 1.5 days, shown as 2. 123
			// days splits into 1, 2, 3; since the hundreds box shows days / 100, more than 999
			// days puts several digits there.
			int days = (int) Math.ceil(countdown / 86400000D);
			int units = days % 10;
			int tens = (days / 10) % 10;
			int hundreds = days / 100;
			hundredsText.setText(hundreds + "");
			tensText.setText(tens + "");
			unitsText.setText(units + "");
		} else {
			hundredsText.setText("0");
			tensText.setText("0");
			unitsText.setText("0");
		}
	}
}
