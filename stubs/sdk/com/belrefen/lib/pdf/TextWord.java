package com.belrefen.lib.pdf;

import android.graphics.RectF;

/**
 * Stand-in for the native PDF core (renderer): one word of a page's text, as the box it takes on
 * the page (left, top, right, bottom).
 */
public class TextWord extends RectF {
}
