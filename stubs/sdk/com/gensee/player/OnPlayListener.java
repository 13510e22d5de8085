/*
 * Stand-in for the Gensee live SDK (player): room callbacks, called on a worker thread.
 */
package com.gensee.player;

public interface OnPlayListener {

	void onJoin(boolean success);

	/** Whether the room is broadcasting. */
	void onPublish(boolean isPlay);
}
