/*
 * Drives the attendance screens under Robolectric for a homeroom teacher (rina, sch-1) and another
 * teacher (budi, sch-2). It covers the pager with daily and subject pages, the student list with
 * its status spinners, saving, and accepting or declining parents' letters. open records every
 * controller in screens, and next follows the intent the current screen started after checking its
 * target, as a user moving between screens would. Dates derive from Ui.monday so they line up with
 * the server's weekly schedule. The 480dp by 1600dp qualifier gives a screen tall enough for the
 * list rows the tests read to be laid out.
 */
package co.evlenia.teacher.attendance

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.attendance.AttendanceActivity
import co.evlenia.teacher.main.attendance.create.CreateAttendanceActivity
import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogActivity
import co.evlenia.teacher.main.attendance.daily.DailyAttendanceFragment
import co.evlenia.teacher.main.attendance.subject.SubjectAttendanceFragment
import co.evlenia.teacher.main.reseedServer
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.schedule.Ui
import co.evlenia.teacher.widget.CustomPagerAdapter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The attendance screens, from the Home tile to the parents' letters. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class AttendanceTest {

    private val monday = Ui.monday
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun stop() {
        // Teardown runs in reverse order, so the screen opened last goes first. runCatching keeps
        // a screen that already finished or fails to stop from skipping the rest and stopKoin.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        stopKoin()
    }

    private fun rina() = Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().also { screens += it }.get()

    /**
     * peek leaves the intent queued, so the wait does not consume it. nextStartedActivity then
     * removes it, so a later call sees the following start.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        Ui.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return open(type, intent)
    }

    /**
     * The page's fragment from the adapter. requireView throws while that fragment has no view
     * yet.
     */
    private fun page(screen: Activity, pagerId: Int, position: Int): View =
            (screen.findViewById<ViewPager>(pagerId).adapter as CustomPagerAdapter).getItem(position).requireView()

    private fun daily(date: LocalDate) = CreateAttendanceActivity.startDailyAttendanceIntent(
            RuntimeEnvironment.getApplication(), date.toString(), CommonSpinnerModel("cls-1a", "1A", "regular"))

    /**
     * The texts alternate name and status, e.g. "Andi Pratama", "Present", "Bunga Lestari", and so
     * on. Three students make six texts, and Bunga's status sits at index 3 and Citra's at 5.
     */
    private fun students(screen: Activity) = Backend.texts(screen.findViewById(R.id.rvStudents))

    /**
     * Counters in the order present, sick, permission, absent. Before any save each reads "-".
     */
    private fun counters(screen: Activity) = listOf(R.id.tvAttending, R.id.tvSick, R.id.tvPermission, R.id.tvAlpha)
            .map { screen.findViewById<TextView>(it).text.toString() }

    private fun openStudents(intent: Intent) = open(CreateAttendanceActivity::class.java, intent).also { screen ->
        Ui.await { students(screen).size == 6 }
    }

    private fun setStatus(screen: Activity, student: String, status: String) {
        (Ui.find(screen.findViewById(R.id.rvStudents), student)!!.parent as View).findViewById<View>(R.id.layoutSpinner).performClick()
        Ui.choose(status)
    }

    /**
     * When the subtitle is hidden, the null text becomes the string "null", so equality checks
     * fail with a readable value.
     */
    private fun subtitle(screen: Activity) = screen.findViewById<TextView>(R.id.tvToolbarSubTitle).takeIf { it.isShown }?.text.toString()

    /**
     * The date format the subtitle uses, day and month with two digits each.
     */
    private fun shownDate(date: LocalDate) = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.getDefault()).format(date)

    @Test
    fun homeroomTeacherGetsDailyAndSubjectPagesFromTheHomeTile() {
        rina()
        val main = open(MainActivity::class.java)
        Ui.await { main.findViewById<View>(R.id.layoutAttendance)?.isShown == true }
        main.findViewById<View>(R.id.layoutAttendance).performClick()
        val screen = next(main, AttendanceActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.vpAttendance)
        val pages = pager.adapter as CustomPagerAdapter

        assertEquals(2, pages.count)
        assertTrue(pages.getItem(0) is DailyAttendanceFragment && pages.getItem(1) is SubjectAttendanceFragment)
        assertTrue(screen.findViewById<RadioButton>(R.id.rbDailyAttendance).isChecked)
        assertEquals(0, pager.currentItem)
        screen.findViewById<View>(R.id.rbSubjectAttendance).performClick()
        // The radio buttons switch the pager in both directions.
        assertEquals(1, pager.currentItem)
        screen.findViewById<View>(R.id.rbDailyAttendance).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun otherTeacherGetsOnlyTheSubjectPageAndItsRadio() {
        Backend.signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        val screen = open(AttendanceActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.vpAttendance)

        assertEquals(1, pager.adapter!!.count)
        assertTrue((pager.adapter as CustomPagerAdapter).getItem(0) is SubjectAttendanceFragment)
        assertTrue(screen.findViewById<RadioButton>(R.id.rbSubjectAttendance).isChecked)
        // Without a homeroom class the daily radio is hidden, and the one subject page sits at
        // index 0.
        assertFalse(screen.findViewById<View>(R.id.rbDailyAttendance).isShown)
        screen.findViewById<View>(R.id.rbSubjectAttendance).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun dailyAttendanceStartsForTheHomeroomClassOnThePickedDate() {
        rina()
        val screen = open(AttendanceActivity::class.java)
        val daily = page(screen, R.id.vpAttendance, 0)
        val fragment = (screen.findViewById<ViewPager>(R.id.vpAttendance).adapter as CustomPagerAdapter).getItem(0)
        // Reads the fragment's private selectedHomeroom to wait for the homeroom class. Starting
        // before it arrives gives the please_select_class toast instead (see the last test).
        val homeroom = DailyAttendanceFragment::class.java.getDeclaredField("selectedHomeroom").apply { isAccessible = true }
        Ui.await { homeroom.get(fragment) != null }

        val date = monday.minusDays(5)
        Ui.pickDay(daily.findViewById(R.id.calendarView), date)
        assertEquals(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault()).format(date),
                daily.findViewById<TextView>(R.id.tvSelectedDate).text.toString())
        daily.findViewById<View>(R.id.btnStartAttendance).performClick()

        val create = next(screen, CreateAttendanceActivity::class.java)
        Ui.await { students(create).size == 6 }
        assertEquals(create.getString(R.string.daily_attendance), create.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals("${shownDate(date)} - 1A", subtitle(create))
        // The even indices of the list hold the names.
        assertEquals(listOf("Andi Pratama", "Bunga Lestari", "Citra Ayu"), students(create).filterIndexed { i, _ -> i % 2 == 0 })
    }

    /** Rina's Subject page with Monday picked, once Monday's time slots show. */
    private fun subjectPageOnMonday(): Pair<AttendanceActivity, View> {
        rina()
        val screen = open(AttendanceActivity::class.java)
        screen.findViewById<View>(R.id.rbSubjectAttendance).performClick()
        val subject = page(screen, R.id.vpAttendance, 1)
        val slots = subject.findViewById<android.widget.RadioGroup>(R.id.rgSubjectSchedule)
        val empty = subject.findViewById<android.view.ViewGroup>(R.id.layoutEmpty)
        // Waits for the first day's answer, slots or empty view, before picking Monday, so that
        // answer is not taken for Monday's.
        Ui.await { slots.childCount > 0 || empty.childCount > 0 }

        Ui.pickDay(subject.findViewById(R.id.calendarView), monday)
        Ui.await { Backend.texts(slots) == listOf("07:30 - 08:40", "10:20 - 11:30") }
        return screen to subject
    }

    @Test
    fun subjectAttendanceStartsForThePickedClassAndTimeSlot() {
        val (screen, subject) = subjectPageOnMonday()
        val slots = subject.findViewById<android.widget.RadioGroup>(R.id.rgSubjectSchedule)
        assertTrue(Backend.texts(subject.findViewById(R.id.svSubjectTime)).contains("Matematika - 1A"))
        subject.findViewById<View>(R.id.svSubjectTime).performClick()
        // Choosing another subject reloads the time slots; Bahasa Indonesia in 1A has the single
        // slot 08:40 - 09:50.
        Ui.choose("Bahasa Indonesia - 1A")
        Ui.await { Backend.texts(slots) == listOf("08:40 - 09:50") }
        Ui.click(slots, "08:40 - 09:50")
        subject.findViewById<View>(R.id.btnStartAttendance).performClick()

        val create = next(screen, CreateAttendanceActivity::class.java)
        val subjectClass = create.intent.getParcelableExtra<SubjectClassResponse.SubjectClasse>(CreateAttendanceActivity.SUBJECT_CLASS)!!
        // The started screen gets class cls-1a, subject sub-2 and schedule ss-2 from the chosen
        // subject and slot.
        assertEquals(listOf("cls-1a", "sub-2"), listOf(subjectClass.classId, subjectClass.schoolSubjectId))
        assertEquals("ss-2", create.intent.getStringExtra(CreateAttendanceActivity.SUBJECT_SCHEDULE_ID))
        Ui.await { students(create).size == 6 }
        assertEquals(create.getString(R.string.subject_attendance), create.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals("${shownDate(monday)} - 1A - Bahasa Indonesia", subtitle(create))
    }

    @Test
    fun subjectStartNeedsATimeSlotAndADayWithLessons() {
        val (screen, subject) = subjectPageOnMonday()
        val slots = subject.findViewById<android.widget.RadioGroup>(R.id.rgSubjectSchedule)
        val empty = subject.findViewById<android.view.ViewGroup>(R.id.layoutEmpty)
        // Monday has slots but none is chosen yet, so starting must be refused with a toast.
        subject.findViewById<View>(R.id.btnStartAttendance).performClick()
        assertEquals(screen.getString(R.string.please_select_subject_time), ShadowToast.getTextOfLatestToast())

        // Five days after Monday has no lessons. The empty view shows its message, no slot appears
        // and no screen was started.
        Ui.pickDay(subject.findViewById(R.id.calendarView), monday.plusDays(5))
        Ui.await { Backend.texts(empty).contains(screen.getString(R.string.no_schedule_available)) }
        assertEquals(0, slots.childCount)
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null)
    }

    @Test
    fun takenAttendanceIsSavedAndShownOnReopening() {
        rina()
        val date = monday.minusDays(4)
        var screen = openStudents(daily(date))
        assertEquals(listOf("Andi Pratama", "Present", "Bunga Lestari", "Present", "Citra Ayu", "Present"), students(screen))
        assertEquals(listOf("-", "-", "-", "-"), counters(screen))

        // Setting Sick and then Present again must leave Andi present.
        setStatus(screen, "Andi Pratama", "Sick")
        setStatus(screen, "Andi Pratama", "Present")
        setStatus(screen, "Bunga Lestari", "Permission")
        setStatus(screen, "Citra Ayu", "Absent")
        assertEquals(listOf("Andi Pratama", "Present", "Bunga Lestari", "Permission", "Citra Ayu", "Absent"), students(screen))
        screen.findViewById<View>(R.id.btnStartAttendance).performClick()
        Ui.await { Ui.dialogShown(R.id.btnPositive) }
        val saved = Ui.dialogWith(R.id.btnPositive).window!!.decorView
        assertTrue(Backend.texts(saved).contains(screen.getString(R.string.attendance_saved_success)))
        // The back button of the success dialog closes the attendance screen.
        Ui.click(saved, screen.getString(R.string.back))
        assertTrue(screen.isFinishing)

        screen = openStudents(daily(date))
        assertEquals(listOf("Andi Pratama", "Present", "Bunga Lestari", "Permission", "Citra Ayu", "Absent"), students(screen))
        // After reopening, the counters read 1 present, 0 sick, 1 permission, 1 absent, matching
        // the saved statuses.
        assertEquals(listOf("1", "0", "1", "1"), counters(screen))
        assertTrue(screen.findViewById<TextView>(R.id.tvStatusUpdate).text.startsWith(screen.getString(R.string.last_updated_at)))
    }

    @Test
    fun savingAFutureDayShowsTheServersRefusal() {
        rina()
        val screen = openStudents(daily(monday.plusDays(9)))
        screen.findViewById<View>(R.id.btnStartAttendance).performClick()
        // The server's refusal text reaches a toast; trim removes surrounding whitespace, and the
        // screen stays open.
        Ui.await { ShadowToast.getTextOfLatestToast()?.trim() == "Attendance cannot be saved for a future date" }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun parentsLettersAreAcceptedAndDeclinedFromTheBadge() {
        rina()
        val screen = openStudents(daily(monday.plusDays(8)))
        val badge = screen.findViewById<TextView>(R.id.tvBadgeCountAttendance)
        // The badge counts the parents' letters pending for that class and day.
        assertEquals("2", badge.text.toString())

        screen.findViewById<View>(R.id.imgAttendanceMessage).performClick()
        var letters = next(screen, AttendanceLogActivity::class.java)
        assertEquals(2, letters.findViewById<ViewPager>(R.id.letterContent).adapter!!.count)
        var letter = page(letters, R.id.letterContent, 0)
        assertTrue(Backend.texts(letter).contains("Bunga harus kontrol ke dokter gigi."))
        letter.findViewById<View>(R.id.btnAccept).performClick()
        // Accepting Bunga's letter turns her status (index 3) to Sick and lowers the badge to 1.
        Ui.await { Ui.dialogShown(R.id.btnPositive) && students(screen).getOrNull(3) == "Sick" }
        Ui.click(Ui.dialogWith(R.id.btnPositive).window!!.decorView, screen.getString(R.string.back))
        assertTrue(letters.isFinishing)
        assertEquals("1", badge.text.toString())

        screen.findViewById<View>(R.id.imgAttendanceMessage).performClick()
        letters = next(screen, AttendanceLogActivity::class.java)
        letter = page(letters, R.id.letterContent, 0)
        assertTrue(Backend.texts(letter).contains("Citra ikut lomba menari antar sekolah."))
        letter.findViewById<View>(R.id.btnDecline).performClick()
        val reason = Ui.dialogWith(R.id.etDesc)
        // An empty reason must be refused with a toast before anything is sent.
        Ui.click(reason.window!!.decorView, "Done")
        assertEquals(screen.getString(R.string.please_input_reason_rejection), ShadowToast.getTextOfLatestToast())
        reason.findViewById<EditText>(R.id.etDesc).setText("No invitation letter was attached")
        Ui.click(reason.window!!.decorView, "Done")
        // With a reason, declining Citra's letter marks her Absent (index 5). With no letter left,
        // the badge hides.
        Ui.await { Ui.dialogShown(R.id.btnPositive) && students(screen).getOrNull(5) == "Absent" }
        assertEquals(listOf("Andi Pratama", "Present", "Bunga Lestari", "Sick", "Citra Ayu", "Absent"), students(screen))
        assertFalse(badge.isShown)
    }

    @Test
    fun startWaitsForTheHomeroomClassAndLettersSurviveRecreation() {
        // This test needs both letters on that day still pending, the ones the letters test above
        // acts on, so reseedServer is called before signing in.
        reseedServer()
        rina()
        // While answers are held, the homeroom class has not arrived, so starting must warn and
        // start nothing.
        Backend.whileAnswersWait {
            val screen = open(AttendanceActivity::class.java)
            page(screen, R.id.vpAttendance, 0).findViewById<View>(R.id.btnStartAttendance).performClick()
            assertEquals(screen.getString(R.string.please_select_class), ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(screen).nextStartedActivity)
        }

        val create = openStudents(daily(monday.plusDays(8)))
        create.findViewById<View>(R.id.imgAttendanceMessage).performClick()
        Ui.await { shadowOf(create).peekNextStartedActivity() != null }
        // Built here rather than through next, so the controller is kept for recreate.
        val letters = Robolectric.buildActivity(AttendanceLogActivity::class.java, shadowOf(create).nextStartedActivity).setup().also { screens += it }
        Ui.await { letters.get().findViewById<ViewPager>(R.id.letterContent).adapter?.count == 2 }
        letters.recreate()
        // Right after recreation the page may have no view yet and page throws. runCatching turns
        // that into null so the wait keeps polling until the letter text shows.
        Ui.await { runCatching { Backend.texts(page(letters.get(), R.id.letterContent, 0)) }.getOrNull()?.contains("Bunga harus kontrol ke dokter gigi.") == true }
    }
}
