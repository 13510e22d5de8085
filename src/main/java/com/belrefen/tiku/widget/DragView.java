package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 复合题的拖动按钮: dragging it up or down reports how far it has moved since the finger went
 * down, so the listener can resize the stem area above it. The handle stays inside the target
 * view (the question page), which also stops its parents from taking the touch while dragging.
 */
public class DragView extends ImageView {

	/**
	 * 拖动监听
	 */
	public interface OnDragListener {
		void onDragStart(DragView dragView);

		/**
		 * @param movedHeight 自按下起移动的距离, 向下为正
		 */
		void onDrag(DragView dragView, int movedHeight);

		void onDragEnd(DragView dragView);
	}

	private OnDragListener listener;
	private View targetView;

	private float downY;
	private int minMove;
	private int maxMove;

	public DragView(Context context) {
		super(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDragListener(OnDragListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置拖动范围所在的视图
	 */
	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			minMove = Integer.MIN_VALUE;
			maxMove = Integer.MAX_VALUE;
			if (targetView != null) {
				int[] mine = new int[2];
				int[] target = new int[2];
				getLocationOnScreen(mine);
				targetView.getLocationOnScreen(target);
				int top = mine[1] - target[1];
				minMove = -top;
				maxMove = targetView.getHeight() - getHeight() - top;
				targetView.getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (listener != null) {
				listener.onDragStart(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			int moved = (int) (event.getRawY() - downY);
			moved = Math.max(minMove, Math.min(maxMove, moved));
			if (listener != null) {
				listener.onDrag(this, moved);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (targetView != null) {
				targetView.getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (listener != null) {
				listener.onDragEnd(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
