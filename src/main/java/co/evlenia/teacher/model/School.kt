/*
 * Describes a school returned by the backend through Gson, and carries it across Android
 * components as a Parcelable. Two properties, asset and fullAddress, are nested objects written
 * with writeValue and read back using their own class loaders. The rest are strings or a nullable
 * Boolean. The Parcel constructor must read in the exact order writeToParcel writes, and CREATOR
 * rebuilds instances from that stream.
 */
package co.evlenia.teacher.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class School(
        @field:SerializedName("asset") var asset: Asset?,
        @field:SerializedName("asset_id") var assetId: String?,
        @field:SerializedName("demo") var demo: Boolean?,
        @field:SerializedName("email") var email: String?,
        @field:SerializedName("full_address") var fullAddress: FullAddress?,
        @field:SerializedName("id") var id: String?,
        @field:SerializedName("institution_id") var institutionId: String?,
        @field:SerializedName("level") var level: String?,
        @field:SerializedName("name") var name: String?,
        @field:SerializedName("phone") var phone: String?,
        @field:SerializedName("school_type") var schoolType: String?,
        @field:SerializedName("slug") var slug: String?,
        @field:SerializedName("status") var status: String?
) : Parcelable {
    /**
     * The read order matches writeToParcel field for field. Passing each nested type's class
     * loader to readValue lets the Parcel find that class when it recreates asset or fullAddress.
     */
    constructor(source: Parcel) : this(
            source.readValue(Asset::class.java.classLoader) as Asset?,
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(),
            source.readValue(FullAddress::class.java.classLoader) as FullAddress?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(asset)
        dest.writeString(assetId)
        // writeValue keeps a null demo flag distinct from false once the object is read back.
        dest.writeValue(demo)
        dest.writeString(email)
        dest.writeValue(fullAddress)
        dest.writeString(id)
        dest.writeString(institutionId)
        dest.writeString(level)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(schoolType)
        dest.writeString(slug)
        dest.writeString(status)
    }

    override fun describeContents(): Int {
        // Zero, because nothing special such as a file descriptor is flattened into the parcel.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<School> = object : Parcelable.Creator<School> {
            override fun createFromParcel(source: Parcel): School {
                return School(source)
            }

            override fun newArray(size: Int): Array<School?> {
                return arrayOfNulls(size)
            }
        }
    }
}
