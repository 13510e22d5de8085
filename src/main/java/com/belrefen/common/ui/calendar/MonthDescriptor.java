/*
 * Describes one calendar month by its month and year numbers, a Date within it and a display
 * label; after construction only the label can change, through the package-private setLabel.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

class MonthDescriptor {
	
	private final int  month;
	
	private String	   label;
	
	private final int  year;
	
	private final Date date;

	public MonthDescriptor(int month, int year, Date date, String label) {
		this.month = month;
		this.year = year;
		this.date = date;
		this.label = label;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return "MonthDescriptor{" + "label='" + label + "', month=" + month
		        + ", year=" + year + '}';
	}
}
