/*
 * String tags for the two score categories, skill and knowledge.
 */
package co.evlenia.teacher.constants

object ScoreCategory {

    const val SKILL: String = "skill"
    const val KNOWLEDGE: String = "knowledge"

}
