/*
 * Pairs a Class with a nullable flag marking whether it is selected.
 */
package co.evlenia.teacher.model

data class ClassWithSelection(
    var classe: Class?,
    var isSelected: Boolean?
)
