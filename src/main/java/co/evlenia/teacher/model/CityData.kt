/*
 * Wraps the list of cities Gson reads from the "cities" key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class CityData(

	@field:SerializedName("cities")
	var cities: List<City?>?
)
