// Stand-in for material-calendarview (com.prolificinteractive:material-calendarview): only 1.4 is served here, with 0-based months; the code uses months 1-12.
package com.prolificinteractive.materialcalendarview

fun interface OnDateSelectedListener {
    fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
}
