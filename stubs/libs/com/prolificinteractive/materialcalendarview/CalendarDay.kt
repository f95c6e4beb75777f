// Stand-in for material-calendarview (com.prolificinteractive:material-calendarview): only 1.4 is served here, with 0-based months; the code uses months 1-12.
package com.prolificinteractive.materialcalendarview

import java.util.Calendar

/** A date; month is 1..12. */
class CalendarDay private constructor(val year: Int, val month: Int, val day: Int) {

    companion object {
        @JvmStatic
        fun today(): CalendarDay {
            val now = Calendar.getInstance()
            return from(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        }

        @JvmStatic
        fun from(year: Int, month: Int, day: Int) = CalendarDay(year, month, day)
    }
}
