package co.evlenia.teacher.widget.datepicker

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import co.evlenia.teacher.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows one date as "dd MMMM yyyy" and lets the user change it in a DatePickerDialog on tap. The
 * date starts as today; `stringDate` gives it as "yyyy-MM-dd", the form the schedule API takes.
 */
class DatePickerView : AppCompatTextView {

    private val calendar = Calendar.getInstance()

    val stringDate: String
        get() = SimpleDateFormat(API_FORMAT, Locale.US).format(calendar.time)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        textSize = 14f
        isClickable = true
        showDate()
    }

    /**
     * Takes a "yyyy-MM-dd" date. Null or text in another form leaves the shown date unchanged.
     */
    fun setDate(date: String?) {
        if (date == null) return
        try {
            val parsed = SimpleDateFormat(API_FORMAT, Locale.US).parse(date) ?: return
            calendar.time = parsed
            showDate()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Any click listener set by a caller runs first; the dialog opens on every click.
     */
    override fun performClick(): Boolean {
        super.performClick()
        DatePickerDialog(
            context,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                calendar.set(year, month, day)
                showDate()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
        return true
    }

    private fun showDate() {
        text = SimpleDateFormat(DISPLAY_FORMAT, Locale.getDefault()).format(calendar.time)
    }

    companion object {
        private const val API_FORMAT = "yyyy-MM-dd"
        private const val DISPLAY_FORMAT = "dd MMMM yyyy"
    }
}
