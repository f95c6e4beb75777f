/*
 * Drives the Schedule tab of MainActivity under Robolectric on a tall screen. Each test signs in,
 * builds MainActivity, switches to the schedule navigation item, and waits until the class chips
 * and the current day page show text. The helpers read views of the ScheduleFragment in
 * R.id.content. reloads compares the ViewPager adapter instance before and after an action, so a
 * test goes on only once the tab has built new day pages with content. Add and update screens are
 * built from the intent the tab started while MainActivity is paused, and back or saveAndConfirm
 * resume it. schedule() puts items on the server through Koin's CoreService before the UI reads
 * them.
 */
package co.evlenia.teacher.schedule

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.schedule.ScheduleAdapter
import co.evlenia.teacher.main.schedule.ScheduleFragment
import co.evlenia.teacher.main.schedule.newschedule.AddScheduleActivity
import co.evlenia.teacher.main.schedule.updateschedule.UpdateScheduleActivity
import co.evlenia.teacher.model.ItemSchedule
import co.evlenia.teacher.widget.CommonSpinner
import co.evlenia.teacher.widget.CustomPagerAdapter
import co.evlenia.teacher.widget.datepicker.CustomTimePicker
import co.evlenia.teacher.widget.datepicker.DatePickerView
import co.evlenia.teacher.widget.edittext.LabeledEditText
import co.evlenia.teacher.widget.loadmore.RVListener
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Schedule tab of MainActivity and the screens it opens, as Rina (homeroom teacher of 1A at sch-1) uses them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h1600dp")
class ScheduleTest {

    /**
     * Taken once per test from Ui.monday, the current week's Monday; each test date is an offset
     * from it, so plusDays(9) is Wednesday of the following week.
     */
    private val monday = Ui.monday
    /**
     * Holds the session returned by signIn; schedule() uses its token for direct API calls.
     */
    private lateinit var pref: PreferencesHelper
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun openScheduleTab() {
        // Signs in before MainActivity is built, so the activity starts with a session already
        // stored.
        pref = Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Ui.clickNav(main.get().findViewById(R.id.nav), R.id.navSchedule)
        // Waits for both the chips and the day page, because the tests read the week strip and the
        // day right away and would otherwise see empty lists.
        Ui.await { Backend.texts(view(R.id.rvClass)).isNotEmpty() && day().isNotEmpty() }
    }

    @After
    fun stop() {
        // Takes MainActivity down to destroyed, then clears the global Koin context that
        // schedule() reads through GlobalContext.
        main.pause().stop().destroy()
        stopKoin()
    }

    /**
     * Casts whatever fragment sits in R.id.content to ScheduleFragment; the cast fails if another
     * tab is shown, and requireView throws if the fragment has no view yet.
     */
    private fun view(id: Int): View =
            (main.get().supportFragmentManager.findFragmentById(R.id.content) as ScheduleFragment).requireView().findViewById(id)

    private fun pager() = view(R.id.vpSchedule) as ViewPager

    /**
     * Finds the fragment that the pager's CustomPagerAdapter holds at the current page and returns
     * that fragment's view.
     */
    private fun dayView(): View = (pager().adapter as CustomPagerAdapter).getItem(pager().currentItem).requireView()

    /**
     * runCatching turns any failure while pages are being replaced (no adapter, no fragment view)
     * into an empty list, so await loops can keep polling it.
     */
    private fun day() = runCatching { Backend.texts(dayView()) }.getOrDefault(emptyList())

    /** Runs the action and waits until the tab shows the schedule that it loads anew. */
    private fun reloads(action: () -> Unit) {
        // Keeps the adapter instance because only the identity check (!==) tells a fresh load
        // apart; the texts alone could match the old day.
        val before = pager().adapter
        action()
        Ui.await { pager().adapter !== before && day().isNotEmpty() }
    }

    /**
     * Taps the calendar icon and sets the date in the framework DatePickerDialog; because of the
     * reload wait, the pager shows that date's day when this returns.
     */
    private fun jumpTo(date: LocalDate) = reloads {
        view(R.id.imgCalendar).performClick()
        Ui.pickDate(date)
    }

    /** The screen the tab opened, in front of MainActivity, which pauses as it would on a device. */
    private fun <T : android.app.Activity> opened(type: Class<T>): T {
        // The start can come after asynchronous work, so the test waits for a queued intent first;
        // nextStartedActivity then removes that intent from the queue.
        Ui.await { shadowOf(main.get()).peekNextStartedActivity() != null }
        val intent = shadowOf(main.get()).nextStartedActivity
        // Fails at once if the tab started a different screen than expected.
        assertEquals(type.name, intent.component?.className)
        // Pauses MainActivity as a device would when a new screen comes to the front; back() and
        // saveAndConfirm() resume it.
        main.pause()
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Lets the screen handle back, resumes MainActivity, then runs the looper for 200 ms so any
     * work the resume starts can proceed.
     */
    private fun back(screen: android.app.Activity) {
        screen.onBackPressed()
        main.resume()
        Ui.settle()
    }

    /**
     * Taps Save, waits for the confirmation dialog that has btnPositive, and taps its text equal
     * to R.string.back. The screen must then be finishing. Running inside reloads makes the test
     * wait until the tab shows freshly loaded pages.
     */
    private fun saveAndConfirm(screen: android.app.Activity) = reloads {
        screen.findViewById<View>(R.id.btnSave).performClick()
        Ui.await { Ui.dialogShown(R.id.btnPositive) }
        Ui.click(Ui.dialogWith(R.id.btnPositive).window!!.decorView, screen.getString(R.string.back))
        assertTrue(screen.isFinishing)
        main.resume()
    }

    private fun schedule(date: LocalDate, type: String, start: String, end: String, classId: String?, title: String?, note: String) {
        // Uses Koin's (class, qualifier, parameters) lookup with no qualifier or parameters, then
        // takes the service's coreModule.
        val api = GlobalContext.get().koin.get<CoreService>(CoreService::class, null, null).coreModule
        // blockingFirst waits for the first emission, so the item exists on the server before the
        // test navigates; date.toString() gives the ISO year-month-day form.
        api.addSchedule(pref.token!!, "sch-1", date.toString(), type, start, end, classId, title, note).blockingFirst()
    }

    @Test
    fun tabShowsTheClassChipsAndEachDayOfTheChosenClass() {
        // The chips start with All, followed by one chip per class.
        assertEquals(listOf("All", "1A", "2A"), Backend.texts(view(R.id.rvClass)))
        val days = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        // The strip alternates a day name and a two-digit day of month: Monday, then Monday's date
        // formatted with %02d (a 5 becomes "05"), and so on. Six days give twelve texts.
        assertEquals(days.flatMapIndexed { i, name -> listOf(name, "%02d".format(monday.plusDays(i.toLong()).dayOfMonth)) },
                Backend.texts(view(R.id.rvWeek)))

        // Choosing a chip loads the pages again, so it is wrapped in reloads. Tapping a weekday
        // below only moves to another page and needs no wait.
        reloads { Ui.click(view(R.id.rvClass), "2A") }
        Ui.click(view(R.id.rvWeek), "Tuesday")
        assertEquals(listOf("Study activity", "07:30 - 08:40", "Matematika", "2A"), day())
        Ui.click(view(R.id.rvWeek), "Monday")
        assertEquals(listOf("No schedule"), day())
    }

    @Test
    fun calendarJumpsToTheWeekAndDayOfTheDate() {
        // monday+9 is Wednesday of next week; the strip's second text is then the date of next
        // Monday, monday+7.
        jumpTo(monday.plusDays(9))
        assertEquals("%02d".format(monday.plusDays(7).dayOfMonth), Backend.texts(view(R.id.rvWeek))[1])
        assertEquals(listOf("Study activity", "07:30 - 08:40", "Matematika", "1A"), day())
    }

    @Test
    fun subjectDetailTakesANoteAndThenItsChange() {
        jumpTo(monday.plusDays(2))
        // Taps the subject, waits for the detail dialog, checks that it shows the time, subject
        // and class, and returns its note field.
        fun openDetail(): EditText {
            Ui.click(dayView(), "Matematika")
            Ui.await { Ui.dialogShown(R.id.etScheduleNote) }
            val dialog = Ui.dialogWith(R.id.etScheduleNote)
            assertTrue(Backend.texts(dialog.window!!.decorView).containsAll(listOf("07:30 - 08:40", "Matematika", "1A")))
            return dialog.findViewById(R.id.etScheduleNote)
        }
        // Types the text, taps Save in the same dialog, and waits until the dialog has closed.
        fun save(note: EditText, text: String) {
            note.setText(text)
            Ui.click(note.rootView, "Save")
            Ui.await { !Ui.dialogShown(R.id.etScheduleNote) }
        }

        // Each value is read back from a freshly opened dialog: first empty, then the added note,
        // then its change. This shows that both adding and changing a note are kept.
        val note = openDetail()
        assertEquals("", note.text.toString())
        save(note, "Bring rulers")
        val added = openDetail()
        assertEquals("Bring rulers", added.text.toString())
        save(added, "Bring rulers and compasses")
        assertEquals("Bring rulers and compasses", openDetail().text.toString())
    }

    @Test
    fun addedScheduleShowsOnItsDayAfterSaving() {
        // monday+4 is Friday of this week.
        val date = monday.plusDays(4)
        jumpTo(date)
        view(R.id.fabAddSchedule).performClick()
        val add = opened(AddScheduleActivity::class.java)
        val classes = add.findViewById<CommonSpinner>(R.id.spnClass).spinner
        // The class list loads after the screen opens; setSelection(1) before it has two entries
        // would be out of range.
        Ui.await { classes.count == 2 }

        // Type index 1 is the choice whose item must later show as "Additional schedule". settle
        // lets the form react to the type change before the other fields are filled.
        add.findViewById<CommonSpinner>(R.id.spnType).spinner.setSelection(1)
        Ui.settle()
        add.findViewById<View>(R.id.datePicker).performClick()
        Ui.pickDate(date)
        // 10:00 to 11:00 must come back on the day as "10:00 - 11:00".
        Ui.pickTime(add.findViewById(R.id.etStartTime), 10, 0)
        Ui.pickTime(add.findViewById(R.id.etEndTime), 11, 0)
        // Class index 1 must show as 2A on the day.
        classes.setSelection(1)
        add.findViewById<LabeledEditText>(R.id.etTitle).getEditText().setText("Reading club")
        add.findViewById<LabeledEditText>(R.id.etDescription).getEditText().setText("Bring storybooks")
        saveAndConfirm(add)
        // The assertion message is the day's texts, so a failure prints what was actually shown.
        assertTrue(day().toString(), day().containsAll(listOf("Additional schedule", "10:00 - 11:00", "Reading club", "2A", "Bring storybooks")))
    }

    @Test
    fun addFormRefusesAnEndLessThan15MinutesAfterTheStartAndAnEmptyDescription() {
        // Opens the form from the current day, without a jumpTo.
        view(R.id.fabAddSchedule).performClick()
        val add = opened(AddScheduleActivity::class.java)
        Ui.await { add.findViewById<CommonSpinner>(R.id.spnClass).spinner.count == 2 }
        // Resets the toasts so the assertion reads only the toast from this Save.
        fun save(expected: Int) {
            ShadowToast.reset()
            add.findViewById<View>(R.id.btnSave).performClick()
            Ui.settle()
            assertEquals(add.getString(expected), ShadowToast.getTextOfLatestToast())
        }

        // 10:00 to 10:10 is 10 minutes, under the 15-minute minimum, so it is refused.
        Ui.pickTime(add.findViewById(R.id.etStartTime), 10, 0)
        Ui.pickTime(add.findViewById(R.id.etEndTime), 10, 10)
        add.findViewById<LabeledEditText>(R.id.etDescription).getEditText().setText("Too short")
        save(R.string.time_must_not_less_than_15)
        // An end of 9:30 falls before the start and gets the same refusal.
        Ui.pickTime(add.findViewById(R.id.etEndTime), 9, 30)
        save(R.string.time_must_not_less_than_15)
        // 10:15 is exactly 15 minutes and passes the time check, so the empty description is what
        // gets refused.
        Ui.pickTime(add.findViewById(R.id.etEndTime), 10, 15)
        add.findViewById<LabeledEditText>(R.id.etDescription).getEditText().setText("")
        save(R.string.please_input_description)

        // Refusals keep the form open.
        assertFalse(add.isFinishing)
        back(add)
        // Switching to All forces a reload; the refused "Too short" item must not appear on the
        // day.
        reloads { Ui.click(view(R.id.rvClass), "All") }
        assertFalse(day().contains("Too short"))
    }

    @Test
    fun editedScheduleIsPrefilledAndItsChangeShowsOnTheDay() {
        val date = monday.plusDays(3)
        // Creates a 1A item on Thursday (monday+3) through the API.
        schedule(date, "additional", "14:00", "15:00", "cls-1a", "Parents meeting", "In the hall")
        jumpTo(date)
        Ui.click(dayView(), "Parents meeting")
        // Tapping an item opens a dialog holding llEditTask; its Edit entry starts
        // UpdateScheduleActivity.
        Ui.click(Ui.dialogWith(R.id.llEditTask).window!!.decorView, "Edit")
        val edit = opened(UpdateScheduleActivity::class.java)
        val classes = edit.findViewById<CommonSpinner>(R.id.spnClass).spinner
        // The class spinner must be filled before its selected item can be checked.
        Ui.await { classes.count == 2 }

        val title = edit.findViewById<LabeledEditText>(R.id.etTitle)
        assertEquals("Parents meeting", title.getText())
        assertEquals("In the hall", edit.findViewById<LabeledEditText>(R.id.etDescription).getText())
        assertEquals("14:00", edit.findViewById<CustomTimePicker>(R.id.etStartTime).text)
        assertEquals("15:00", edit.findViewById<CustomTimePicker>(R.id.etEndTime).text)
        // stringDate is compared with the same ISO form that the item was created with.
        assertEquals(date.toString(), edit.findViewById<DatePickerView>(R.id.datePicker).stringDate)
        assertEquals("1A", classes.selectedItem)

        title.getEditText().setText("Parents meeting moved")
        Ui.pickTime(edit.findViewById(R.id.etEndTime), 15, 30)
        classes.setSelection(1)
        saveAndConfirm(edit)
        // The end moved from 15:00 to 15:30 and the class to 2A, while the untouched description
        // "In the hall" is kept.
        assertTrue(day().toString(), day().containsAll(listOf("14:00 - 15:30", "Parents meeting moved", "2A", "In the hall")))
    }

    @Test
    fun updateShowsTheServersRefusalAndTheItemStays() {
        val date = monday.plusDays(1)
        // A personal item with no class and no title; it is found on the day by its note.
        schedule(date, "personal", "13:00", "14:00", null, null, "Check homework")
        jumpTo(date)
        Ui.click(dayView(), "Check homework")
        Ui.click(Ui.dialogWith(R.id.llEditTask).window!!.decorView, "Edit")
        val edit = opened(UpdateScheduleActivity::class.java)

        // An end of 12:00 falls before the 13:00 start. The refusal comes back as a dialog holding
        // btnAdmin, and its text is compared after trim.
        Ui.pickTime(edit.findViewById(R.id.etEndTime), 12, 0)
        edit.findViewById<View>(R.id.btnSave).performClick()
        Ui.await { Ui.dialogShown(R.id.btnAdmin) }
        val error = Ui.dialogWith(R.id.btnAdmin).window!!.decorView
        assertTrue(Backend.texts(error).any { it.trim() == "The end time must be after the start time" })
        // Closes the error dialog, leaves without saving, and reloads the date; the item must
        // still show its original time and text.
        Ui.click(error, edit.getString(R.string.back))
        back(edit)
        jumpTo(date)
        assertTrue(day().toString(), day().containsAll(listOf("13:00 - 14:00", "Check homework")))
    }

    @Test
    fun deletedScheduleLeavesTheDay() {
        // Placed on this week's Monday itself.
        schedule(monday, "personal", "15:00", "16:00", null, null, "Grade essays")
        jumpTo(monday)
        Ui.click(dayView(), "Grade essays")
        // Delete, in the dialog holding llDeleteTask, reloads the tab and shows a "Success" toast.
        reloads { Ui.click(Ui.dialogWith(R.id.llDeleteTask).window!!.decorView, "Delete") }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertFalse(day().toString(), day().contains("Grade essays"))
    }

    @Test
    fun dayPagesSurviveRecreationAndAReusedRowDropsWhatItsEarlierItemShowed() {
        // Recreates MainActivity with its fragments. Nothing is asserted about the result beyond
        // the recreation finishing without an exception.
        main.recreate()
        Ui.settle()

        val white = main.get().getColor(R.color.colorWhite)
        // A standalone ScheduleAdapter, separate from the tab's own.
        val adapter = ScheduleAdapter()
        // Four items whose last field values are holiday, exam_period, additional and personal.
        // One holder is bound to each in turn, so the row ends up showing the fourth item, after
        // the earlier ones have set its views.
        adapter.submitList(listOf(
                ItemSchedule(null, "Libur nasional", false, null, "h1", null, null, "holiday", "07:00 - 15:00", null),
                ItemSchedule("1A, 2A", "Ujian", false, null, "e1", null, null, "exam_period", "07:00 - 15:00", null),
                ItemSchedule("1A", "Rapat", true, null, "a1", "Bawa laptop", null, "additional", "07:00 - 08:00", null),
                ItemSchedule(null, null, true, null, "p1", "Koreksi", null, "personal", "09:00 - 10:00", null)))
        adapter.setOnClickListener(object : RVListener<ItemSchedule> { override fun onClick(item: ItemSchedule) {} })
        // Inflates against the content container with view type 0.
        val holder = adapter.onCreateViewHolder(main.get().findViewById(R.id.content), 0)
        (0..3).forEach { adapter.onBindViewHolder(holder, it) }
        val row = holder.itemView
        // After the last binding, the notes section and tvText4 must be hidden again, and tvText2
        // must not keep the white color.
        assertEquals(View.GONE, row.findViewById<View>(R.id.llNotes).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvText4).visibility)
        assertNotEquals(white, row.findViewById<TextView>(R.id.tvText2).currentTextColor)
    }
}
