/*
 * Holds the string list found under the JSON key firebase, or null when that key is absent.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class FirebaseToken (
    @SerializedName("firebase") var firebase: List<String>?
)
