// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import java.util.Locale

/** The parts of the texts that match the query's words get the given style. */
class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val queryWords: List<String>
) {
    fun getPrimaryText(matchStyle: CharacterStyle?) = styled(primaryText, matchStyle)

    fun getFullText(matchStyle: CharacterStyle?) = styled("$primaryText, $secondaryText", matchStyle)

    private fun styled(text: String, style: CharacterStyle?): SpannableString {
        val spannable = SpannableString(text)
        if (style != null) {
            val lower = text.lowercase(Locale.ROOT)
            for (word in queryWords) {
                var start = lower.indexOf(word)
                while (start >= 0) {
                    spannable.setSpan(CharacterStyle.wrap(style), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = lower.indexOf(word, start + word.length)
                }
            }
        }
        return spannable
    }

    override fun toString() = "AutocompletePrediction{placeId=$placeId, primaryText=$primaryText}"
}
