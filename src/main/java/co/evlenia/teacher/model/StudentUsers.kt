/*
 * Holds a list of Entry items with size, total_entries and total_pages counts parsed from JSON;
 * every field is nullable.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class StudentUsers (
    @SerializedName("entries")
    var entries : List<Entry>?,
    @SerializedName("size")
    var size : Int?,
    @SerializedName("total_entries")
    var totalEntries : Int?,
    @SerializedName("total_pages")
    var totalPages : Int?
)
