/*
 * Checks under Robolectric that TestActivity loads the HTML from its start intent into its
 * WebView, and that DateRangePicker, shown as a dialog over a bare AppCompatActivity, either hands
 * the chosen date to its Callback or closes with none on cancel. The picker tests read the chosen
 * field, which only the callback installed by showPicker writes. Each show or click is followed by
 * idling the main looper, so queued fragment transactions and click handlers finish before
 * anything is asserted.
 */
package co.evlenia.teacher.unstarted

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import co.evlenia.teacher.R
import co.evlenia.teacher.TestActivity
import co.evlenia.teacher.widget.datepicker.DateRangePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HostStartedTest {

    /**
     * Clears the global Koin context after every test, so none started during one test carries
     * into the next.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun testActivityShowsTheGivenHtml() {
        val html = "<html><body><h1>Rapor</h1><p>Nilai akhir: 85</p></body></html>"
        // setup() takes the activity through create, start and resume, so the HTML has already
        // been handed to the WebView when it is read here.
        val screen = Robolectric.buildActivity(TestActivity::class.java, TestActivity.startIntent(RuntimeEnvironment.getApplication(), html)).setup().get()
        // The shadow only records the last loadData call; nothing is rendered.
        val shown = shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadData
        assertEquals(html, shown.data)
        assertEquals("text/html; charset=UTF-8", shown.mimeType)
    }

    /**
     * Written only by the callback from showPicker; it stays null unless the picker reports a
     * date, which the cancel test relies on.
     */
    private var chosen: SelectedDate? = null

    private fun showPicker(): DateRangePicker {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picker = DateRangePicker()
        picker.setCallback(object : DateRangePicker.Callback {
            override fun onDateTimeRecurrenceSet(selectedDate: SelectedDate, hourOfDay: Int, minute: Int,
                                                 recurrenceOption: SublimeRecurrencePicker.RecurrenceOption, recurrenceRule: String) {
                chosen = selectedDate
            }

            override fun onCancelled() {}
        })
        picker.show(host.supportFragmentManager, "range")
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    private fun View.button(textId: Int): Button = when {
        this is Button && text == context.getString(textId) -> this
        // A child without a match throws, and runCatching turns that into null. first() then takes
        // the earliest match in child order, or throws when every child failed.
        this is ViewGroup -> (0 until childCount).mapNotNull { runCatching { getChildAt(it).button(textId) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }

    @Test
    fun dateRangePickerHandsTheChosenDateToItsCallback() {
        val picker = showPicker()
        val view = picker.mSublimePicker
        assertEquals(View.GONE, view.findViewById<View>(R.id.date_picker_header).visibility)
        // Months are zero-based, so this is 5 August 2024.
        view.findViewById<DatePicker>(R.id.datePicker).updateDate(2024, Calendar.AUGUST, 5)
        view.button(android.R.string.ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only year, month and day are compared, because the stub keeps the hour and minute from
        // the moment the picker was built.
        assertEquals(listOf(2024, Calendar.AUGUST, 5), chosen!!.startDate.let { listOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) })
        assertFalse(picker.isAdded)
    }

    @Test
    fun dateRangePickerCancelClosesWithoutADate() {
        val picker = showPicker()
        picker.mSublimePicker.button(android.R.string.cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(chosen)
        assertFalse(picker.isAdded)
    }
}
