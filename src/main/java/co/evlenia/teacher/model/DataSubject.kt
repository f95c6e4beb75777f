/*
 * Wraps the JSON array subjects as a nullable list of Subject.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class DataSubject (
    @SerializedName("subjects") var subjects: List<Subject>?
)
