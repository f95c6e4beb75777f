// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary.recurrencepicker

class SublimeRecurrencePicker private constructor() {
    enum class RecurrenceOption { DOES_NOT_REPEAT }
}
