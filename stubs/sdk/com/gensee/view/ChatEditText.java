/*
 * Stand-in for the Gensee live SDK (player): the chat input; chat text and rich text are both the
 * plain text (emoji appear as their names).
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getChatText() {
		return getText().toString();
	}

	public String getRichText() {
		return getText().toString();
	}
}
