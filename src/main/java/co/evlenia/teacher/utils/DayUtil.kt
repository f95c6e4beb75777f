/*
 * Maps an English weekday name to its text in the app's days string array, by way of the DayName
 * constants.
 */
package co.evlenia.teacher.utils

import android.content.Context
import co.evlenia.teacher.R
import co.evlenia.teacher.constants.DayName
import java.util.Locale

class DayUtil {

    companion object {
        /**
         * Matching ignores case, and any unknown name falls back to SUNDAY. The index is the
         * constant's ordinal minus one, so the days array must list entries in DayName order
         * shifted by one.
         */
        fun dayName(context: Context, day: String): String {
            var dayName = DayName.SUNDAY
            when (day.toLowerCase(Locale.getDefault())) {
                "monday" -> dayName = DayName.MONDAY
                "friday" -> dayName = DayName.FRIDAY
                "saturday" -> dayName = DayName.SATURDAY
                "tuesday" -> dayName = DayName.TUESDAY
                "wednesday" -> dayName = DayName.WEDNESDAY
                "thursday" -> dayName = DayName.THURSDAY
                "sunday" -> dayName = DayName.SUNDAY
            }

            val days = context.resources.getStringArray(R.array.days);
            return days[dayName.ordinal - 1]
        }
    }

}
