// Stand-in for material-calendarview (com.prolificinteractive:material-calendarview): only 1.4 is served here, with 0-based months; the code uses months 1-12.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Wraps the framework CalendarView. A picked day is reported with a 1-based month; when it lies in
 * another month than the previous selection, the month listener hears of that month too.
 */
public class MaterialCalendarView extends FrameLayout {

    private final CalendarView calendarView;
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            CalendarDay previous = selectedDate;
            selectedDate = CalendarDay.from(year, month + 1, dayOfMonth);
            if (dateListener != null) dateListener.onDateSelected(this, selectedDate, true);
            if (monthListener != null && previous != null
                    && (previous.getYear() != year || previous.getMonth() != month + 1)) {
                monthListener.onMonthChanged(this, CalendarDay.from(year, month + 1, 1));
            }
        });
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
            calendarView.setDate(calendar.getTimeInMillis(), false, true);
        }
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }
}
