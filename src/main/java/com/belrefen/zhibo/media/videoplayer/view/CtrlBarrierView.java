/*
 * Gradient barrier whose colors are fixed at construction to a pair of opaque ARGB values.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

public final class CtrlBarrierView extends GradientBarrierView {

	public CtrlBarrierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGradientColors(0xFF000000, 0xFF575961);
	}
}
