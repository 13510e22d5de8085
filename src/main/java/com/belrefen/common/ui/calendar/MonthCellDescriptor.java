/*
 * Holds the display state of one calendar day cell: its date, day number, whether it lies in the
 * shown month, is today, selectable, selected or highlighted, and its place in a selected range.
 * Date, value and the month, today and selectable flags are fixed at construction; only selected
 * and rangeState change later, through their setters.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

class MonthCellDescriptor {
	
    private final Date	   date;
	
	private final boolean	       currentMonth;
	
	private final boolean	       today;
	
	private final int	           value;
	
	private final boolean	       selectable;
	
	private boolean	               selected;
	
	private boolean	               highlighted;
	
	private RangeState             rangeState;

	/**
	 * The argument order (selectable before selected, and today and highlighted before value)
	 * differs from the field order, so callers must follow this signature and not the field list.
	 */
	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable,
	        boolean selected, boolean today, boolean highlighted, int value,
	        RangeState rangeState) {
		super();
		this.date = date;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
		this.highlighted = highlighted;
		this.selected = selected;
		this.today = today;
		this.value = value;
		this.rangeState = rangeState;
	}

	public Date getDate() {
		return date;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	boolean isHighlighted() {
		return highlighted;
	}

	public boolean isToday() {
		return today;
	}

	public RangeState getRangeState() {
		return rangeState;
	}

	public void setRangeState(RangeState rangeState) {
		this.rangeState = rangeState;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "MonthCellDescriptor{" + "date=" + date + ", value=" + value
		        + ", isCurrentMonth=" + currentMonth + ", isSelected="
		        + selected + ", isToday=" + today + ", isSelectable="
		        + selectable + ", isHighlighted=" + highlighted
		        + ", rangeState=" + rangeState + '}';
	}

	/**
	 * Where the cell sits in a selected range: at either end (FIRST, LAST), between them (MIDDLE),
	 * or not marked (NONE).
	 */
	public enum RangeState {
		NONE, FIRST, MIDDLE, LAST
	}
}
