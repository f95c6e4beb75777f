/*
 * Request body for Gson with a non-null unique id and a dob string that may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class RegisterBody(@SerializedName("unique_id")
                        var uniqueId: String,
                        @SerializedName("dob")
                        var dob: String?)
