/*
 * Stand-in for the Gensee live SDK (player): there is no live service behind it and it plays no
 * video. join() joins the room of that number among the players of this process and reports, on a
 * worker thread, the join and that the room is not broadcasting (not started); chatToPublic()
 * hands the message to the chat listener of every other player in the same room.
 */
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player {

	/** Room number -> the players joined to it. */
	private static final Map<String, List<Player>> rooms = new HashMap<>();
	private static long lastUserId = 1000000;

	private OnChatListener chatListener;
	private String room;
	private UserInfo self;

	public void join(Context context, final String number, final String nickName, final OnPlayListener listener) {
		new Thread() {
			@Override
			public void run() {
				synchronized (rooms) {
					self = new UserInfo(++lastUserId, nickName);
					room = number;
					rooms.computeIfAbsent(number, k -> new ArrayList<>()).add(Player.this);
				}
				if (listener != null) {
					listener.onJoin(true);
					listener.onPublish(false);
				}
			}
		}.start();
	}

	public void leave() {
		synchronized (rooms) {
			if (room != null) {
				rooms.get(room).remove(this);
			}
			room = null;
		}
		chatListener = null;
	}

	/** The user this player joined as; null before joining. */
	public UserInfo getSelfInfo() {
		return self;
	}

	public void setOnChatListener(OnChatListener listener) {
		chatListener = listener;
	}

	/** Hands the rich text to the others in the room; the callback (SDK task-result listener) is not called. */
	public boolean chatToPublic(String text, String rich, Object callback) {
		List<Player> others;
		synchronized (rooms) {
			if (room == null) {
				return false;
			}
			others = new ArrayList<>(rooms.get(room));
		}
		others.remove(this);
		for (Player p : others) {
			OnChatListener l = p.chatListener;
			if (l != null) {
				l.onChatWithPublic(self.getUserId(), self.getName(), 0, "", rich, 0);
			}
		}
		return true;
	}
}
