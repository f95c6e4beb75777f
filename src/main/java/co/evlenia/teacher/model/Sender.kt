/*
 * Holds a message sender's names, gender and an Asset, read from JSON by Gson; a missing key
 * leaves its property null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Sender(
        @SerializedName("asset") var asset: Asset?,
        @SerializedName("first_name") var firstName: String?,
        @SerializedName("full_name") var fullName: String?,
        @SerializedName("gender") var gender: String?,
        @SerializedName("last_name")var lastName: String?)
