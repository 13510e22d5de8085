/*
 * Stand-in for the Gensee live SDK (player): there is no live service behind it. join() joins
 * nothing and reports, on a worker thread, that the room is not broadcasting (not started);
 * chatToPublic() sends nothing.
 */
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.UserInfo;

public class Player {

	private OnChatListener chatListener;

	public void join(Context context, String number, String nickName, final OnPlayListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPublish(false);
				}
			}
		}.start();
	}

	public void leave() {
		chatListener = null;
	}

	/** Not joined: no user info. */
	public UserInfo getSelfInfo() {
		return null;
	}

	public void setOnChatListener(OnChatListener listener) {
		chatListener = listener;
	}

	/** Sends nothing; the callback (SDK task-result listener) is not called. */
	public boolean chatToPublic(String text, String rich, Object callback) {
		return false;
	}
}
