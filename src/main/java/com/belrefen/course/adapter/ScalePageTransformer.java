/*
 * Pages within one page of centre scale linearly from 1 down to 0.85 and are drawn at alpha 0.8;
 * pages farther out stay at 0.85.
 */
package com.belrefen.course.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private float minScale = 0.85f; // 两边view的缩小尺寸
    
    public ScalePageTransformer() {
 
    }

    @SuppressWarnings("deprecation")
    @Override
	public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

		view.setPivotX(pageWidth / 2);
		view.setPivotY(view.getHeight() / 2);

		if (position < -1) { // 设置左下一个view变化
			view.setScaleX(minScale);
			view.setScaleY(minScale);
			// The pivot moves to the right edge for far-left pages and to the left edge for
			// far-right pages, so they shrink toward the centre page.
			view.setPivotX(pageWidth);
		} else if (position <= 1) { // 设置左右两个view的变化
			if (position < 0) { // 设置左一个view的变化
				view.setAlpha(1 - 0.2f);
				// For position -0.5, scale = 0.85 + 0.5 * 0.15 = 0.925; at -1 it is 0.85 and at 0
				// it is 1.
				float scale = minScale + (1 + position) * (1 - minScale);
				view.setScaleX(scale);
				view.setScaleY(scale);
			} else { // 设置右一个view的变化
				view.setAlpha(1 - 0.2f);
				float scale = minScale + (1 - position) * (1 - minScale);
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		} else { // 设置右下一个view变化
			view.setPivotX(0);
			view.setScaleX(minScale);
			view.setScaleY(minScale);
		}

	}
}
