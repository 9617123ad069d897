// Shim over material-calendarview 1.4.3: the date listener of the library's older API
// (onDateChanged), which 1.4.3 replaced with OnDateSelectedListener.
package com.prolificinteractive.materialcalendarview;

/**
 * A date listener in the old form. It is an OnDateSelectedListener, so
 * MaterialCalendarView.setOnDateChangedListener takes it; each date the user selects is handed on
 * to onDateChanged (a deselected date is not).
 */
public interface OnDateChangedListener extends OnDateSelectedListener {

    void onDateChanged(MaterialCalendarView widget, CalendarDay date);

    @Override
    default void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if (selected) {
            onDateChanged(widget, date);
        }
    }
}
