/*
 * Carries an id, a text and a description as a Parcelable so the value can be written into and
 * rebuilt from an Android Parcel; writeToParcel and the Parcel constructor form a matched pair.
 */
package co.evlenia.teacher.model

import android.os.Parcel
import android.os.Parcelable

data class CommonSpinnerModel(
     var id: String?,
     var text: String?,
     var desc: String?
) :
    Parcelable {
    /**
     * Reads in the same order writeToParcel writes id, text and desc; reordering either side swaps
     * the fields on restore.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(text)
        writeString(desc)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonSpinnerModel> =
            object : Parcelable.Creator<CommonSpinnerModel> {
                override fun createFromParcel(source: Parcel): CommonSpinnerModel =
                    CommonSpinnerModel(source)

                override fun newArray(size: Int): Array<CommonSpinnerModel?> = arrayOfNulls(size)
            }
    }
}
