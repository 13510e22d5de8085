/*
 * Stand-in for the Gensee live SDK (player): told when an emoji is picked in the face grid.
 */
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {

	void selectAvatar(String name, Drawable pic);
}
