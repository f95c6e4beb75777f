/*
 * The seven weekdays, with ordinals running from zero for Sunday to six for Saturday.
 */
package co.evlenia.teacher.constants

enum class DayName {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
