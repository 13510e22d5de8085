/*
 * Stand-in for the Gensee live SDK (player): a message to the whole room.
 */
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {
}
