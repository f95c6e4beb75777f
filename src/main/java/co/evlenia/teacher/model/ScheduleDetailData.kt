/*
 * Holds one schedule entry mapped by Gson from JSON keys, and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the thirteen properties in declaration order,
 * and the Parcel constructor reads them back in that same order. CREATOR is the hook the framework
 * calls to rebuild an instance or allocate an array.
 */
package co.evlenia.teacher.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ScheduleDetailData(
        @field:SerializedName("class_id") var classId: String?,
        @field:SerializedName("classes") var classes: String?,
        @field:SerializedName("date_end") var dateEnd: String?,
        @field:SerializedName("date_start") var dateStart: String?,
        @field:SerializedName("description") var description: String?,
        @field:SerializedName("edit") var edit: Boolean?,
        @field:SerializedName("grouper") var grouper: Int?,
        @field:SerializedName("icon") var icon: String?,
        @field:SerializedName("id") var id: String?,
        @field:SerializedName("note") var note: String?,
        @field:SerializedName("source") var source: String?,
        @field:SerializedName("status") var status: String?,
        @field:SerializedName("time") var time: String?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly. Parcel values carry no names, so swapping two reads
     * would quietly put dateEnd's value into dateStart, for example.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(classId)
        dest.writeString(classes)
        dest.writeString(dateEnd)
        dest.writeString(dateStart)
        dest.writeString(description)
        // writeValue is used here instead of a primitive writer so that a null edit or grouper is
        // still null on the other side, where readValue hands it back as Boolean? or Int?.
        dest.writeValue(edit)
        dest.writeValue(grouper)
        dest.writeString(icon)
        dest.writeString(id)
        dest.writeString(note)
        dest.writeString(source)
        dest.writeString(status)
        dest.writeString(time)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleDetailData> = object : Parcelable.Creator<ScheduleDetailData> {
            override fun createFromParcel(source: Parcel): ScheduleDetailData {
                return ScheduleDetailData(source)
            }

            override fun newArray(size: Int): Array<ScheduleDetailData?> {
                // The array comes back filled with nulls, matching the nullable element type.
                return arrayOfNulls(size)
            }
        }
    }


}
