/*
 * Runnable that moves a CalendarView to a stored position, either animated with
 * smoothScrollToPosition or at once with setSelection, as chosen at construction.
 */
package com.belrefen.common.ui.calendar;

class CalendarScrollTask implements Runnable {
	final CalendarView view;
	final boolean      smoothScroll;
	final int          position;

	CalendarScrollTask(CalendarView view, boolean smoothScroll, int position) {
		this.view = view;
		this.smoothScroll = smoothScroll;
		this.position = position;
	}

	@Override
	public void run() {
		if (smoothScroll) {
			view.smoothScrollToPosition(position);
		} else {
			view.setSelection(position);
		}
	}
}
