// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import java.util.Calendar

/**
 * A header (id date_picker_header, left empty: the app hides it), the framework DatePicker (id datePicker) and
 * Cancel/OK buttons.
 * The ids are the app's resources of those names, as the library's ids would be.
 */
class SublimePicker(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val calendar = Calendar.getInstance()
    private val header = TextView(context)
    private val datePicker = DatePicker(context)
    private var listener: SublimeListenerAdapter? = null

    init {
        orientation = VERTICAL
        header.id = idNamed("date_picker_header")
        datePicker.id = idNamed("datePicker")
        addView(header)
        addView(datePicker)
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        buttons.addView(Button(context).apply {
            setText(android.R.string.cancel)
            setOnClickListener { listener?.onCancelled() }
        })
        buttons.addView(Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { onDone() }
        })
        addView(buttons)
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
            calendar.set(year, month, day)
        }
    }

    /**
     * This stub ignores options and always shows only the date picker. The library instead reads
     * SublimeOptions to choose which pickers appear.
     */
    fun initializePicker(options: SublimeOptions?, listener: SublimeListenerAdapter) {
        this.listener = listener
    }

    private fun onDone() {
        val day = calendar.clone() as Calendar
        listener?.onDateTimeRecurrenceSet(this, SelectedDate(day, day),
            day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE),
            SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, "")
    }

    private fun idNamed(name: String) = resources.getIdentifier(name, "id", context.packageName)
}
