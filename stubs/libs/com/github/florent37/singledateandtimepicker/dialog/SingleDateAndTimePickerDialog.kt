// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker): not served from the registries here.
package com.github.florent37.singledateandtimepicker.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import java.util.Calendar
import java.util.Date

/** Shows the framework's DatePickerDialog (day, month and year) under a header in the main colour. */
class SingleDateAndTimePickerDialog private constructor() {

    fun interface Listener {
        fun onDateSelected(date: Date)
    }

    class Builder(private val context: Context) {
        private var defaultDate: Date? = null
        private var title: String? = null
        private var titleTextColor: Int? = null
        private var mainColor: Int? = null
        private var listener: Listener? = null

        fun curved() = this

        fun defaultDate(date: Date) = apply { defaultDate = date }

        fun titleTextColor(color: Int) = apply { titleTextColor = color }

        fun mainColor(color: Int) = apply { mainColor = color }

        fun title(title: String) = apply { this.title = title }

        fun listener(listener: Listener) = apply { this.listener = listener }

        /**
         * The display switches are ignored here: the stub always shows day, month and year and
         * keeps the hour and minute of the default date. The library's wheels follow these
         * switches.
         */
        fun displayMinutes(display: Boolean) = this

        fun displayHours(display: Boolean) = this

        fun displayDays(display: Boolean) = this

        fun displayMonth(display: Boolean) = this

        fun displayYears(display: Boolean) = this

        fun displayDaysOfMonth(display: Boolean) = this

        fun display() {
            val calendar = Calendar.getInstance()
            defaultDate?.let { calendar.time = it }
            val dialog = DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                listener?.onDateSelected(calendar.time)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            title?.let { text ->
                val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
                dialog.setCustomTitle(TextView(context).apply {
                    this.text = text
                    setPadding(padding, padding, padding, padding)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    titleTextColor?.let { setTextColor(it) }
                    mainColor?.let { setBackgroundColor(it) }
                })
            }
            dialog.show()
        }
    }
}
