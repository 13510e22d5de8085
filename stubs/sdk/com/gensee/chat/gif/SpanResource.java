/*
 * Stand-in for the Gensee live SDK (player): the emoji table. The app registers name -> picture
 * once; an emoji is inserted as its name text carrying the picture as an image span.
 */
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {

	private static final Map<String, Drawable> browMap = new LinkedHashMap<String, Drawable>();

	public static void initBrowRes(Map<String, Drawable> brows) {
		browMap.clear();
		browMap.putAll(brows);
	}

	public static Map<String, Drawable> getBrowMap(Context context) {
		return browMap;
	}

	public static SpannableString convetToSpan(String name, Context context) {
		SpannableString span = new SpannableString(name);
		Drawable pic = browMap.get(name);
		if (pic != null && name.length() > 0) {
			pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
			span.setSpan(new ImageSpan(pic), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
