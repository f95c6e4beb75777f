package co.evlenia.teacher.schedule

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.time.Duration
import java.time.LocalDate
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user does on a screen: wait for it, tap texts, fill the framework's pickers. */
object Ui {

    /** This week's Monday, the day the server's week strip starts from. */
    val monday: LocalDate get() = LocalDate.now().let { it.minusDays(it.dayOfWeek.value - 1L) }

    /** Lets the clock run too, so that layout passes (list rows, dialogs) happen while waiting. */
    fun await(condition: () -> Boolean) = Backend.awaitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    fun find(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the shown text: the click goes to the nearest view that takes clicks. */
    fun click(root: View, text: String) {
        var view: View = find(root, text) ?: error("'$text' is not shown in ${Backend.texts(root)}")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        settle()
    }

    /** Picks an entry of the selection list (DialogSpinner) on screen. */
    fun choose(text: String) {
        await { dialogShown(R.id.rvCommonSpinner) && find(dialogWith(R.id.rvCommonSpinner).window!!.decorView, text) != null }
        click(dialogWith(R.id.rvCommonSpinner).window!!.decorView, text)
    }

    fun clickNav(nav: BottomNavigationView, itemId: Int) {
        val items = nav.getChildAt(0) as ViewGroup
        (0 until items.childCount).map { items.getChildAt(it) }.first { (it as MenuView.ItemView).itemData.itemId == itemId }.performClick()
        settle()
    }

    /** The dialog on screen that holds a view with this id. */
    fun dialogWith(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    fun dialogShown(id: Int) = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null }

    fun pickDate(date: LocalDate) {
        val dialog = ShadowDialog.getShownDialogs().last { it is DatePickerDialog && it.isShowing } as DatePickerDialog
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    fun pickTime(field: View, hour: Int, minute: Int) {
        field.performClick()
        val dialog = ShadowDialog.getShownDialogs().last { it is TimePickerDialog && it.isShowing } as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** A tap on a day of the calendar: the framework CalendarView inside reports it to its listener. */
    fun pickDay(calendar: MaterialCalendarView, date: LocalDate) {
        val view = calendar.getChildAt(0) as CalendarView
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(view)
        val field = generateSequence<Class<*>>(delegate.javaClass) { it.superclass }
                .mapNotNull { c -> c.declaredFields.firstOrNull { it.name == "mOnDateChangeListener" } }.first()
        field.isAccessible = true
        (field.get(delegate) as CalendarView.OnDateChangeListener)
                .onSelectedDayChange(view, date.year, date.monthValue - 1, date.dayOfMonth)
        settle()
    }
}
