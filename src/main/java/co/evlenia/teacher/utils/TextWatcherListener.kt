/*
 * Callback contract that receives a text value on each reported change.
 */
package co.evlenia.teacher.utils

interface TextWatcherListener {
    fun onTextChanged(text: String)
}
