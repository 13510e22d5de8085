/*
 * Reacts to live-room messages by code. Code 774 sets the activity's joined flag, enables the chat
 * write hint when a chat helper exists, and closes the dialog. Code 775 shows a not-started tip
 * and closes the dialog. Other codes do nothing.
 */
package com.ixberix.tiku.kjcy;

import android.os.Handler;
import android.os.Message;

class GenseeLiveHandler extends Handler {

	final GenseeLiveActivity liveActivity;

	GenseeLiveHandler(GenseeLiveActivity liveActivity) {
		this.liveActivity = liveActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// joined the live room
		case 774:
			liveActivity.joined = true;
			if (liveActivity.chatHelper != null) {
				liveActivity.chatHelper.enableWriteHint();
			}
			CustDialogActivity.closeDialog();
			break;
		// the live has not started yet
		case 775:
			liveActivity.tips.show(R.string.gs_not_start);
			CustDialogActivity.closeDialog();
			break;
		default:
			break;
		}
	}
}
