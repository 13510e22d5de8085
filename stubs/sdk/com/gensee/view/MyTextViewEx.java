/*
 * Stand-in for the Gensee live SDK (player): shows rich chat text as plain text.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRichText(String rich) {
		setText(rich);
	}
}
