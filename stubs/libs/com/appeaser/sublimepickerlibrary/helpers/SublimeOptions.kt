// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary.helpers

import android.os.Parcel
import android.os.Parcelable

/** Which pickers to show; the stand-in has only the date picker. */
class SublimeOptions() : Parcelable {
    private var displayOptions = ACTIVATE_DATE_PICKER

    private constructor(parcel: Parcel) : this() {
        displayOptions = parcel.readInt()
    }

    fun setDisplayOptions(displayOptions: Int): SublimeOptions = apply { this.displayOptions = displayOptions }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(displayOptions)

    override fun describeContents() = 0

    companion object {
        const val ACTIVATE_DATE_PICKER = 0x01

        @JvmField
        val CREATOR = object : Parcelable.Creator<SublimeOptions> {
            override fun createFromParcel(source: Parcel) = SublimeOptions(source)
            override fun newArray(size: Int) = arrayOfNulls<SublimeOptions>(size)
        }
    }
}
