/*
 * Reports swipes that go past either end of the pager. onInterceptTouchEvent records whether the
 * pager took over the gesture. dispatchTouchEvent sees each event before the pager does and stores
 * the down x. On up it calls the edge listener with 1 for a right swipe of more than 50 px while
 * the first page shows, or with 2 for a left swipe of more than 50 px while the last page shows.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public interface OnEdgeTouchListener {
        void onEdgeTouch(CustomViewPager pager, int edge);
    }

    private float downX;
    private boolean intercepted = false;
    private OnEdgeTouchListener edgeListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
        edgeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result is kept for dispatchTouchEvent, which reads it before calling super, so on up
        // it holds the value from an earlier event of the same gesture.
        intercepted = super.onInterceptTouchEvent(ev);

        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getAdapter() != null) {
            int item = getCurrentItem();
            int count = getAdapter().getCount();

            // first item
            if (item == 0) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        float upX = ev.getX();
                        // Distances are in pixels from getX. Example: down at 100 and up at 160
                        // gives 160 > 150, so edge 1 is reported.
                        if (intercepted && upX > downX + 50) {
                            if (edgeListener != null) {
                                edgeListener.onEdgeTouch(CustomViewPager.this, 1);
                            }
                        }
                        break;
                }
            }
            // The pre-decrement turns count into the last index; with one page, item 0 matches
            // both branches, so both edges are checked.
            if (item >= --count) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        float upX = ev.getX();
                        if (intercepted && upX < downX - 50) {
                            if (edgeListener != null) {
                                edgeListener.onEdgeTouch(CustomViewPager.this, 2);
                            }
                        }
                        break;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
