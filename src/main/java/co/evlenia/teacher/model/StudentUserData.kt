/*
 * Wraps a single StudentUsers object under the JSON key "users", which may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class StudentUserData (
    @SerializedName("users")
    var users : StudentUsers?
)
