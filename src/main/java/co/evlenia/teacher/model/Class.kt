/*
 * Describes a school class as Gson parses it and makes it Parcelable so it can be passed between
 * Android components. The Parcel constructor and writeToParcel must handle the eight fields in the
 * same order, or values land in the wrong properties.
 */
package co.evlenia.teacher.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Class(

    @field:SerializedName("class_type")
    var classType: String?,

    @field:SerializedName("credit_status")
    var creditStatus: Boolean?,

    @field:SerializedName("grade_id")
    var gradeId: String?,

    @field:SerializedName("id")
    var id: String?,

    @field:SerializedName("name")
    var name: String?,

    @field:SerializedName("school_id")
    var schoolId: String?,

    @field:SerializedName("school_major_id")
    var schoolMajorId: String?,

    @field:SerializedName("school_subject_id")
    var schoolSubjectId: String?
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; creditStatus comes back through
     * readValue so a null survives.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(classType)
        // writeValue, rather than a primitive boolean write, keeps a null creditStatus distinct
        // from false.
        writeValue(creditStatus)
        writeString(gradeId)
        writeString(id)
        writeString(name)
        writeString(schoolId)
        writeString(schoolMajorId)
        writeString(schoolSubjectId)
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Class> = object : Parcelable.Creator<Class> {
            override fun createFromParcel(source: Parcel): Class {
                return Class(source)
            }

            override fun newArray(size: Int): Array<Class?> {
                return arrayOfNulls(size)
            }
        }
    }
}
