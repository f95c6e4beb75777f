/*
 * Outer JSON envelope whose "data" key holds the city list wrapper.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class CityModel(

	@field:SerializedName("data")
	var data: CityData?
)
