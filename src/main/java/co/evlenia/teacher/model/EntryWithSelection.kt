/*
 * Pairs an Entry with a nullable selection flag that has no JSON key of its own.
 */
package co.evlenia.teacher.model

data class EntryWithSelection(
    var entry: Entry?,
    var isSelected: Boolean?
)
