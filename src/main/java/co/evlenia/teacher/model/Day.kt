/*
 * Pairs a day name with a nullable selection flag; no JSON keys are declared.
 */
package co.evlenia.teacher.model

data class Day (
    var dayName: String?,
    var isSelected: Boolean?
)
