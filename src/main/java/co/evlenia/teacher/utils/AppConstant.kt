/*
 * A single mutable timeout value shared across the whole app.
 */
package co.evlenia.teacher.utils

object AppConstant{
    var TIME_OUT = 60
}
