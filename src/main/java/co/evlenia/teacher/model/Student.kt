/*
 * Carries the nis and nisn strings under the same JSON keys; both nullable.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Student (
    @SerializedName("nis")
    var nis: String?,
    @SerializedName("nisn")
    var nisn: String?
)
