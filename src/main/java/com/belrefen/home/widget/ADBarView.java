/*
 * Shows a ViewPager of looping banner pages, with a row of dot indicators along the bottom, and
 * moves it forward one page every 3000 ms. setAdapter resets the pager and the dots. It builds one
 * dot per data item when there is more than one, and starts rolling unless the circulation flag is
 * set. The view itself is the Runnable posted for each step: the rolling flag keeps startRoll from
 * posting it twice, and touches or detaching from the window stop it. onPageSelected maps the
 * pager position back to a dot with a modulo, so positions past the data count still light the
 * right dot.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.LoopPagerAdapter;

public class ADBarView extends RelativeLayout implements ViewPager.OnPageChangeListener,
		Runnable {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private LoopPagerAdapter adapter;
	/**
	 * Number of data items taken from the adapter; it is also the number of dots that
	 * onPageSelected indexes.
	 */
	private int pageCount;
	/**
	 * True while a step is posted; canRoll refuses to start while it is set, so startRoll cannot
	 * queue a second step.
	 */
	private boolean rolling;
	/**
	 * When true, neither setAdapter nor lifting a finger starts auto-rolling.
	 */
	private boolean circulationRoll;
	/**
	 * Applied to the inner pager, not to this view, on the next setAdapter call.
	 */
	private OnTouchListener touchListener;

	public ADBarView(Context context) {
		super(context);
		initViews(context);
	}

	public ADBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ADBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		viewPager = new ViewPager(context);
		if (touchListener != null)
			viewPager.setOnTouchListener(touchListener);
		viewPager.addOnPageChangeListener(this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(viewPager, params);

		dotLayout = new LinearLayout(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = CommonUtils.dp2px(this.context, 10.0F);
		params.addRule(ALIGN_PARENT_BOTTOM);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(dotLayout, params);
	}

	public void reset() {
		adapter = null;
		viewPager.setAdapter(null);
		dotLayout.removeAllViews();
		pageCount = 0;
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		// Clears the old adapter and dots first so addDots starts from an empty row, and removes
		// any pending step before the new data arrives.
		reset();
		stopRoll();
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		if (touchListener != null)
			viewPager.setOnTouchListener(touchListener);
		if (adapter != null) {
			pageCount = adapter.getDataCount();
			if (pageCount > 1) {
				addDots(0);
			}
			if (!circulationRoll){				
				// Drops any queued step before startRoll posts a new one 3000 ms later.
				removeCallbacks(this);
				startRoll();
			}
		}

	}

	public LoopPagerAdapter getAdapter() {
		return adapter;
	}

	public void startRoll() {
		if (canRoll()) {
			rolling = true;
			postDelayed(this, 3000);
		}
	}

	public void stopRoll() {
		if (rolling) {
			rolling = false;
			removeCallbacks(this);
		}
	}

	/**
	 * Rolling needs more than one data item, so a single banner stays still.
	 */
	private boolean canRoll() {
		return !rolling && getAdapter() != null
				&& getAdapter().getDataCount() > 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pressing or dragging pauses rolling. Lifting or cancelling resumes it unless the
		// circulation flag is set. The event is passed on in every case so the pager still
		// scrolls.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			stopRoll();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!circulationRoll)
				startRoll();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending step so it stops reposting once the view leaves the window.
		stopRoll();
		super.onDetachedFromWindow();
	}

	private void addDots(int pos) {
		// An out-of-range position falls back to highlighting the first dot.
		if (pos < 0 || pos >= pageCount)
			pos = 0;
		for (int i = 0; i < pageCount; ++i) {
			ImageView img = createDot(i == pos);
			int size = CommonUtils.dp2px(this.context, 8.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			params.leftMargin = params.rightMargin = CommonUtils.dp2px(
					this.context, 4.0F);
			dotLayout.addView(img, params);
		}
	}

	private ImageView createDot(boolean selected) {
		ImageView image = new ImageView(context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(selected ? 0xFFF39700 : 0xFFFFE5BA);
		image.setImageDrawable(drawable);
		return image;
	}

	@Override
	public void run() {
		// Moves forward one item and reposts itself, so one post keeps the loop going until
		// stopRoll removes it. With no adapter the chain ends.
		if (viewPager.getAdapter() != null) {
			int curPage = viewPager.getCurrentItem();
			viewPager.setCurrentItem(curPage + 1);
			postDelayed(this, 3000);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
		// Position modulo pageCount picks the dot: with 3 items, position 7 lights dot 1.
		for (int i = 0; i < pageCount; ++i)
			((GradientDrawable) ((ImageView) dotLayout.getChildAt(i))
					.getDrawable()).setColor((arg0 % pageCount == i) ? 0xFFF39700
					: 0xFFFFE5BA);
	}

	public void setIsCirculationRoll(boolean loop) {
		this.circulationRoll = loop;
	}
	
	/**
	 * Overrides View's setter: the listener is only stored here, not attached to this view.
	 */
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}
}
