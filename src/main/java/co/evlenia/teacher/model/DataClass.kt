/*
 * Wraps the JSON array classes as a nullable list of Class.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class DataClass (
    @SerializedName("classes") var classes: List<Class>?
)
