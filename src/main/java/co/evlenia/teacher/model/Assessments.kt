/*
 * Wraps one page of assessment entries from a Gson-parsed JSON response together with its paging
 * counts.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Assessments(
	@field:SerializedName("entries")
	var entries: List<AssessmentEntry?>?,

	@field:SerializedName("size")
	var size: Int?,

	@field:SerializedName("total_entries")
	var totalEntries: Int?,

	@field:SerializedName("total_pages")
	var totalPages: Int?
)
