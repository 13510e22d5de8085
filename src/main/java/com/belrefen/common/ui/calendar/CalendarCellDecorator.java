/*
 * Callback contract for restyling a calendar cell view for a given date.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
