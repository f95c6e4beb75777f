// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary.helpers

import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

abstract class SublimeListenerAdapter {
    abstract fun onDateTimeRecurrenceSet(
        sublimeMaterialPicker: SublimePicker,
        selectedDate: SelectedDate,
        hourOfDay: Int,
        minute: Int,
        recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
        recurrenceRule: String
    )

    abstract fun onCancelled()
}
