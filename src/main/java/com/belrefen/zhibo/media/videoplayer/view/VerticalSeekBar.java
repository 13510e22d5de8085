/*
 * SeekBar shown and touched vertically: measuring swaps the width and height specs, drawing
 * rotates the canvas a quarter turn, and touches map the vertical position to progress, with the
 * top as maximum.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 degrees and then shifting by the height brings the horizontal drawing
		// back into the view's bounds.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	// 将自定义的seekbar按照相反方向旋转
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-running the size handling with swapped sizes after each change keeps the thumb in
		// step with the rotated track.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 角度变化
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {  
        if (!isEnabled()) {  
            return false;  
        }  
  
        // For example, max 100, height 400 and a touch at y 100 give progress 100 - 25 = 75.
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
        case MotionEvent.ACTION_MOVE:  
        case MotionEvent.ACTION_UP:  
        	//按触点位置计算进度，顶部为最大值
            setProgress(this.getMax()  
                    - (int) (this.getMax() * event.getY() / this.getHeight()));  
          
            onSizeChanged(getWidth(), getHeight(), 0, 0);  
            break;  
        case MotionEvent.ACTION_CANCEL:  
            break;  
        }  
        return true;  
    }
}
