package co.evlenia.teacher.widget.datepicker

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.evlenia.teacher.R

import java.util.Calendar
import java.util.Locale

/**
 * A time field: tapping it opens a TimePickerDialog, and the chosen time is shown and kept as
 * "HH:mm", the form DateUtil.checkDifferenceTime and the schedule API take. It starts empty.
 */
class CustomTimePicker : LinearLayout {

    private val tvTime: TextView

    var text: String
        get() = tvTime.text.toString()
        set(value) {
            tvTime.text = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true

        tvTime = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            textSize = 14f
        }
        addView(tvTime, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The chosen time as "HH:mm", or null while none is chosen.
     */
    fun getSelectTime(): String? = text.ifBlank { null }

    /**
     * Any click listener set by a caller (the screens log analytics this way) runs first; the
     * dialog opens on every click, starting at the shown time or else the current time.
     */
    override fun performClick(): Boolean {
        super.performClick()
        val calendar = Calendar.getInstance()
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)
        val parts = text.split(":")
        if (parts.size == 2) {
            hour = parts[0].trim().toIntOrNull() ?: hour
            minute = parts[1].trim().toIntOrNull() ?: minute
        }
        TimePickerDialog(
            context,
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                text = String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour)
            },
            hour,
            minute,
            DateFormat.is24HourFormat(context)
        ).show()
        return true
    }
}
