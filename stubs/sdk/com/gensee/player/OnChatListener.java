/*
 * Stand-in for the Gensee live SDK (player): chat callbacks. The stand-in player calls only
 * onChatWithPublic, with the public messages of the others in its room.
 */
package com.gensee.player;

public interface OnChatListener {

	void onChatWithPerson(long srcUserId, String content, int destUserId, String userName,
			String srcUserName, int serviceType);

	void onChatWithPublic(long srcUserId, String userName, int i, String extraMsg,
			String content, int type);

	void onMute(boolean enable);

	void onRoomMute(boolean enable);

	void onReconnection();

	void onPublish(boolean isLive);
}
