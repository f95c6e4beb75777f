// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.model

import android.text.style.CharacterStyle

/** The texts come back plain; the app asks for no match style. */
class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String
) {
    fun getPrimaryText(matchStyle: CharacterStyle?) = primaryText

    fun getFullText(matchStyle: CharacterStyle?) = "$primaryText, $secondaryText"
}
