/*
 * Describes a JSON object whose token key nests a FirebaseToken, giving a shape like {"uid":…,
 * "token":{"firebase":[…]}}.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class FirebaseTokenRegister (
    @SerializedName("uid") var uid: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("token") var token: FirebaseToken?,
    @SerializedName("photo") var photo: String?
)
