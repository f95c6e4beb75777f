// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary.helpers

import android.os.Parcel
import android.os.Parcelable

/** Which pickers to show; the stand-in has only the date picker, so it keeps no options. */
class SublimeOptions : Parcelable {
    fun setDisplayOptions(displayOptions: Int): SublimeOptions = this

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object {
        const val ACTIVATE_DATE_PICKER = 0x01
    }
}
