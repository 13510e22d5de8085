/*
 * Stand-in for the Gensee live SDK (player): a chat message with its sender and rich text.
 */
package com.gensee.chat.msg;

public abstract class AbsChatMessage {

	private String rich;
	private String sendUserName;

	public String getRich() {
		return rich;
	}

	public void setRich(String rich) {
		this.rich = rich;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
}
