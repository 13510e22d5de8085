/*
 * Scales pages by their distance from the center of a ViewPager. A centered page is full size and
 * shrinks linearly toward mMinScale as it moves one page width away; pages farther out stay at
 * mMinScale.
 */
package com.belrefen.course.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    public static final float DEFAULT_CENTER = 0.5f;
    private float mMinScale = DEFAULT_MIN_SCALE;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // The pivot starts at the center; off-screen pages then move it to the edge facing the
        // visible area.
        page.setPivotY(pageHeight / 2);
        page.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            page.setPivotX(pageWidth);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                // Every page within one page width gets 0.8 alpha, including the fully centered
                // one.
                page.setAlpha(0.8f);
                // At position -0.5 with a minimum of 0.85: 0.5 * 0.15 + 0.85 = 0.925.
                float scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                page.setAlpha(0.8f);
                // Mirrors the left-side formula: position 0 gives 1.0 and position 1 gives 0.85.
                float scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setPivotX(0);
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);

        }

    }
}
