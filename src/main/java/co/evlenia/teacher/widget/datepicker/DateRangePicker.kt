/*
 * Shows a date picker from the SublimePicker library in a dialog anchored to the bottom of the
 * screen, and reports either the chosen date or a cancellation to a Callback. A caller supplies a
 * SublimeOptions under the "SUBLIME_OPTIONS" argument and registers a Callback through setCallback
 * before the dialog is shown. onCreateView inflates the picker, forces date-only display, hides
 * its header, adds a top margin and hands it an internal listener. That listener forwards each
 * result to the Callback, if one is set, and then dismisses the dialog on both the set path and
 * the cancel path.
 */
package co.evlenia.teacher.widget.datepicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import co.evlenia.teacher.R

import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone

class DateRangePicker : DialogFragment() {

    lateinit var mSublimePicker: SublimePicker
    var mCallback: Callback? = null
    var mDateFormatter: DateFormat? = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    var mTimeFormatter: DateFormat? = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())

    init {
        // Times are formatted in GMT+0, not in the device's zone.
        mTimeFormatter!!.timeZone = TimeZone.getTimeZone("GMT+0")
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This puts the fragment's view inside a dialog window, which the dialog assertions
        // further down rely on.
        showsDialog = true
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_AppCompat_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The activity's inflater replaces the parameter; the !! throws if the fragment is not
        // attached.
        val inflater = activity!!.layoutInflater

        // inflate returns the layout root, or the container when one is given, and the picker is
        // looked up inside that view.
        mSublimePicker = inflater.inflate(R.layout.layout_date_range_picker, container)
                .findViewById<SublimePicker>(R.id.sublime_picker)

        var options: SublimeOptions? = null

        /*
            The arguments passed, determine which picker is shown and
            what configurations (if any) are passed for them.
        */
        val args = arguments
        if (args != null) {
            // Without arguments or this key, options stays null and null is passed to
            // initializePicker.
            options = args.getParcelable("SUBLIME_OPTIONS")
            // Any display options the caller set are overwritten, so only the date picker is
            // active.
            options?.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER)
        }

        val listener = object : SublimeListenerAdapter() {

            override fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker,
                                                 selectedDate: SelectedDate,
                                                 hourOfDay: Int, minute: Int,
                                                 recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
                                                 recurrenceRule: String) {

                // The Callback is optional, and the dialog closes even when none is registered.
                if (mCallback != null)
                    mCallback!!.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule)
                dismiss()
            }

            override fun onCancelled() {
                mCallback?.onCancelled()
                dismiss()
            }
        }

        // With showsDialog true the dialog already exists here, so these non-null assertions
        // hold.
        dialog!!.window!!.setGravity(Gravity.BOTTOM)

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Converts 10dp to pixels for the current density; at density 2.0 this gives 20 px, and
        // toInt drops any fraction.
        val additionalTopMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics).toInt()

        // Full width, wrap-content height, with only a top margin.
        val margin = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        margin.setMargins(0, additionalTopMargin, 0, 0)
        mSublimePicker.findViewById<View>(R.id.date_picker_header).visibility = View.GONE
        mSublimePicker.findViewById<View>(R.id.datePicker).layoutParams = margin
        mSublimePicker.initializePicker(options, listener)

        return mSublimePicker
    }


    /**
     * Results are delivered only through this interface and never returned from the fragment.
     */
    interface Callback {

        fun onDateTimeRecurrenceSet(selectedDate: SelectedDate,
                                    hourOfDay: Int, minute: Int,
                                    recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
                                    recurrenceRule: String)

        fun onCancelled()
    }
}
