/*
 * Toggles an OptionButton's text between empty and its defaultText, then reposts itself on the
 * button's handler so it repeats every 1000 ms until removed.
 */
package com.belrefen.tiku.widget;

import android.text.TextUtils;

class BlinkTask implements Runnable {

	final OptionButton button;
	
	BlinkTask(OptionButton button) {
		this.button = button;
	}
	
	@Override
	public void run() {
		if (TextUtils.isEmpty(button.getText())) {
			button.setText(button.defaultText);
		} else {
			button.setText("");
		}
		button.handler.postDelayed(button.blinkTask, 1000);
	}

}
