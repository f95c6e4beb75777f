/*
 * Gson model linking an attitude aspect id to a school, with its own id and an alias name.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAspect(
    @SerializedName("alias_name")
    var aliasName: String?,
    @SerializedName("attitude_aspect_id")
    var attitudeAspectId: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("school_id")
    var schoolId: String?
)
