/*
 * String values for the four attendance states: permission, sick, abstain and present.
 */
package co.evlenia.teacher.constants

object AttendanceStatus {

    const val PERMISSION: String = "permission"
    const val SICK: String = "sick"
    const val ABSTAIN: String = "abstain"
    const val PRESENT: String = "present"

}
