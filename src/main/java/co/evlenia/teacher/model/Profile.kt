/*
 * Holds a profile record decoded by Gson, mapping each snake_case JSON key to a nullable camelCase
 * property via @SerializedName.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * address, homeroom_class and parents decode into nested model types, so Profile to Parents to
 * Other forms a chain where each level can be null; every other field, dob and id included, stays
 * a raw string, and full_name is read as sent rather than built from first and last name.
 */
data class Profile(
    @SerializedName("address")
    var address: Address?,
    @SerializedName("dob")
    var dob: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("first_name")
    var firstName: String?,
    @SerializedName("full_name")
    var fullName: String?,
    @SerializedName("gender")
    var gender: String?,
    @SerializedName("gender_text")
    var genderText: String?,
    @SerializedName("homeroom_class")
    var homeroomClass: HomeroomClass?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("last_name")
    var lastName: String?,
    @SerializedName("nik")
    var nik: String?,
    @SerializedName("nip")
    var nip: String?,
    @SerializedName("nis")
    var nis: String?,
    @SerializedName("nisn")
    var nisn: String?,
    @SerializedName("parents")
    var parents: Parents?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("photo_url")
    var photoUrl: String?,
    @SerializedName("pob")
    var pob: String?,
    @SerializedName("religion")
    var religion: String?,
    @SerializedName("title")
    var title: String?
)
