/*
 * The reply nests the list under data.subject_classes, beside a status_code. Each SubjectClasse is
 * Parcelable, so a single entry can be put into a Bundle and rebuilt on the other side.
 */
package co.evlenia.teacher.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The subject classes that a teacher takes attendance for, flat: one entry per subject and class.
 */
data class SubjectClassResponse(
    @SerializedName("data")
    var `data`: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    /**
     * The list may be null or may hold null entries when the JSON has them.
     */
    data class Data(
        @SerializedName("subject_classes")
        var subjectClasses: List<SubjectClasse?>?
    )

    data class SubjectClasse(
        @SerializedName("id")
        var id: String?,
        @SerializedName("subject_name")
        var subjectName: String?,
        @SerializedName("class_name")
        var className: String?,
        @SerializedName("class_id")
        var classId: String?,
        @SerializedName("school_subject_id")
        var schoolSubjectId: String?
    ) : Parcelable {
        /**
         * Reads the five strings in exactly the order writeToParcel writes them. Changing one
         * order without the other shifts every value into the wrong field.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        /**
         * writeString accepts null, so a missing field comes back as null after the round trip.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(id)
            writeString(subjectName)
            writeString(className)
            writeString(classId)
            writeString(schoolSubjectId)
        }

        /**
         * Nothing special such as a file descriptor is written, so this reports 0.
         */
        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SubjectClasse> = object : Parcelable.Creator<SubjectClasse> {
                override fun createFromParcel(source: Parcel): SubjectClasse = SubjectClasse(source)
                // Android uses this to size arrays of parcelled entries. The slots start out null.
                override fun newArray(size: Int): Array<SubjectClasse?> = arrayOfNulls(size)
            }
        }
    }
}
