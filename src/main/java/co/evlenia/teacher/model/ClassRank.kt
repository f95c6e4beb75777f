/*
 * Groups a class's attitude, knowledge, skill and overall ranking results with the total student
 * count, as Gson maps them from JSON.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ClassRank(

	@field:SerializedName("attitude")
	var attitude: Attitude?,

	@field:SerializedName("knowledge")
	var knowledge: Knowledge?,

	@field:SerializedName("overall_rank")
	var overallRank: OverallRank?,

	@field:SerializedName("skill")
	var skill: Skill?,

	@field:SerializedName("total_students")
	var totalStudents: Int?
)
