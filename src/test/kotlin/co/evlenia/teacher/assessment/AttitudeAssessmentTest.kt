/*
 * Drives the attitude-assessment screens under Robolectric against the stub server after
 * Backend.signIn. It covers the picker screen, the form that gathers classes and students, the
 * paged history, the detail screen and the edit path. Tests that need data first post it through
 * Screen.api (create) and read results back the same way (history), so each check covers both the
 * screen and what the server stored. Screens are opened through start, so they are torn down after
 * the test. Every wait goes through Screen.await, which keeps idling the main looper until a
 * condition holds, because answers come back on background threads. Descriptions carry
 * System.nanoTime(), so a test finds its own entry even when the server already holds similar
 * ones.
 */
package co.evlenia.teacher.assessment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.OpenedScreensTest
import co.evlenia.teacher.R
import co.evlenia.teacher.assessment.Screen.await
import co.evlenia.teacher.assessment.Screen.rows
import co.evlenia.teacher.assessment.Screen.tap
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.AttitudeAssessmentActivity
import co.evlenia.teacher.main.assessment.assess.AssessFormActivity
import co.evlenia.teacher.main.assessment.edit.AttitudeAssessmentEditActivity
import co.evlenia.teacher.main.assessment.history.detail.AttitudeAssessmentDetailActivity
import co.evlenia.teacher.model.Assessment
import co.evlenia.teacher.model.AssessmentClasse
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.model.AttitudeAssessmentBody
import co.evlenia.teacher.model.UserAttitude
import co.evlenia.teacher.widget.CustomSpinner
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AttitudeAssessmentTest : OpenedScreensTest() {

    /**
     * JUnit makes a new instance for each test method, so every date a test derives from today
     * agrees within that test.
     */
    private val today = LocalDate.now()
    /**
     * Returns the activity after setup has taken it to the resumed state; start records its
     * controller so it is destroyed after the test.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = start(type, intent).get()

    /**
     * Reads page 1 of the selected school's attitude assessments. With perPage 1 only totalEntries
     * is of interest. Each !! turns a missing token, school or response body into a
     * NullPointerException that fails the test.
     */
    private fun history(pref: PreferencesHelper, perPage: Int = 100) =
            Screen.api.getAttitudeAssessments(pref.token!!, pref.selectedSchool!!.id!!, 1, perPage, true).blockingFirst().data!!.assessments!!

    /**
     * Posts the assessment straight to the server, then finds it by its exact description among
     * the first 100 history entries. Descriptions passed in must therefore be unique.
     */
    private fun create(pref: PreferencesHelper, desc: String, classId: String = "cls-1a", userIds: List<String> = listOf("usr-s1"),
                       aspect: String = "asp-2", date: LocalDate = today): AssessmentEntry {
        // Every student gets a UserAttitude under the same class. The score 1 used here is what
        // the detail screen later shows as "Sangat Baik".
        val body = Assessment(null, null, date.toString(), desc, aspect, 1, listOf(AssessmentClasse(classId, null)), userIds.map { UserAttitude(classId, null, it) })
        Screen.api.postAssessment(pref.token!!, pref.selectedSchool!!.id!!, AttitudeAssessmentBody(body, "full")).blockingFirst()
        return history(pref).entries!!.first { it!!.description == desc }!!
    }

    /**
     * Calls the calendar's private dateListener as a tap on that day would. CalendarDay.from gets
     * LocalDate's 1-12 month, the same field the edit test compares with selectedDate.month. A
     * renamed field in the calendar library makes this throw NoSuchFieldException.
     */
    private fun pick(calendar: MaterialCalendarView, date: LocalDate) =
            (MaterialCalendarView::class.java.getDeclaredField("dateListener").apply { isAccessible = true }.get(calendar) as OnDateSelectedListener)
                    .onDateSelected(calendar, CalendarDay.from(date.year, date.monthValue, date.dayOfMonth), true)

    /**
     * The spinner's row list only exists once its layout is clicked. Screen.tap then picks the
     * first laid-out row whose text contains the label.
     */
    private fun choose(spinner: CustomSpinner, text: String) {
        spinner.findViewById<View>(R.id.layoutCustomSpinner).performClick()
        tap(spinner.findViewById(R.id.rvCustomSpinner), text)
    }

    /**
     * The label the spinner shows. Tests poll it to learn when the options and default value have
     * come from the server.
     */
    private fun selected(spinner: CustomSpinner) = spinner.findViewById<TextView>(R.id.tvCustomSpinnerSelectedItem).text.toString()

    /** Picks rows in the class or student dialog, the first one after searching for it when asked, and saves. */
    private fun pickInDialog(form: AppCompatActivity, tag: String, query: String?, vararg names: String) {
        // Lets the pending transaction that shows the dialog run; without it findFragmentByTag
        // returns null and the cast fails.
        Screen.settle()
        val view = (form.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvStudentsAssess)
        // Rows arrive from the server, so this waits for any row rather than a fixed count.
        await { (list.adapter?.itemCount ?: 0) > 0 }
        val search = view.findViewById<EditText>(R.id.etSearch)
        // With a query, the filtered list must show exactly the first name. For example, query "2"
        // in the class dialog leaves only "2A".
        query?.let {
            search.setText(it)
            assertEquals(listOf(names[0]), rows(list))
        }
        tap(list, names[0])
        // Clearing the search brings back every row so the other names can be tapped. The count
        // check below then shows that the choice made while filtered was kept: "2A" plus "1A" must
        // read "2".
        search.setText("")
        names.drop(1).forEach { tap(list, it) }
        assertEquals(names.size.toString(), view.findViewById<TextView>(R.id.tvStudentCount).text.toString())
        view.findViewById<View>(R.id.btnSave).performClick()
    }

    /**
     * A successful save shows a dialog with the success text. Its positive button must finish the
     * form with RESULT_OK, which is the result the calling screen receives.
     */
    private fun saveAndConfirm(form: Activity) {
        form.findViewById<View>(R.id.btnSave).performClick()
        await { Backend.dialogTexts().contains(form.getString(R.string.success_saved_assessment)) }
        Screen.dialogClick(R.id.btnPositive)
        assertTrue(form.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun assessPassesDateAspectResponseAndDescriptionToTheForm() {
        rina()
        val assess = open(AttitudeAssessmentActivity::class.java)
        val aspect = assess.findViewById<CustomSpinner>(R.id.spnAttitudeAspect)
        val response = assess.findViewById<CustomSpinner>(R.id.spnResponse)
        // The spinners fill from server answers, so choices are made only once the default
        // response has appeared.
        await { selected(response) == "Sangat Baik" }
        assess.findViewById<View>(R.id.layoutDate).performClick()
        pick(assess.findViewById(R.id.calendarView), today.minusDays(3))
        choose(aspect, "Sosial - Jujur")
        choose(response, "Perlu Bimbingan")
        assess.findViewById<EditText>(R.id.etDescription).setText("Berkata jujur")
        assess.findViewById<View>(R.id.btnNext).performClick()

        // The form is started for a result. Its extras carry the ISO date, aspect id asp-2 for
        // "Sosial - Jujur", and score 0 for "Perlu Bimbingan" (against 1 for "Sangat Baik").
        val next = shadowOf(assess).nextStartedActivityForResult.intent
        assertEquals(AssessFormActivity::class.java.name, next.component?.className)
        assertEquals(today.minusDays(3).toString(), next.getStringExtra(AssessFormActivity.DATE))
        assertEquals("asp-2", next.getStringExtra(AssessFormActivity.ASPECT))
        assertEquals(0, next.getIntExtra(AssessFormActivity.SCORE, -1))
        assertEquals("Berkata jujur", next.getStringExtra(AssessFormActivity.DESC))
    }

    @Test
    fun formSavesClassesAndTheStudentsThatWereKept() {
        val pref = rina()
        val desc = "Membantu teman ${System.nanoTime()}"
        val form = open(AssessFormActivity::class.java, AssessFormActivity.startIntent(app, today.toString(), "asp-2", 1, desc))
        form.findViewById<View>(R.id.imgAddClass).performClick()
        // Query "2" narrows the classes to 2A before 1A is added, so the student dialog offers
        // pupils of both classes.
        pickInDialog(form, "Classes", "2", "2A", "1A")
        form.findViewById<View>(R.id.imgAddStudent).performClick()
        pickInDialog(form, "Student", null, "Andi Pratama", "Bunga Lestari", "Dimas Saputra")
        val students = form.findViewById<RecyclerView>(R.id.rvSelectedStudents)
        // Removing one of the three picked students must leave two rows, and only those two are
        // saved.
        Screen.row(students, "Bunga Lestari").findViewById<View>(R.id.imgRemoveSelected).performClick()
        assertEquals(2, rows(students).size)
        saveAndConfirm(form)

        // single fails if the nanoTime description matched zero entries or more than one.
        val saved = history(pref).entries!!.single { it!!.description == desc }!!
        assertEquals(listOf("Andi Pratama", "Dimas Saputra"), saved.userAttitudes!!.map { it!!.fullName!! }.sorted())
        assertEquals(listOf("cls-1a", "cls-2a"), saved.assessmentClasses!!.map { it!!.classId!! }.sorted())
    }

    @Test
    fun historyLoadsTheNextPageOnScroll() {
        val pref = Backend.signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        // Tops the server up to at least 12 entries, more than the 10 the list shows at first, so
        // a second page exists. total is read afterwards so it counts every entry.
        while (history(pref, 1).totalEntries!! < 12) create(pref, "Tertib ${System.nanoTime()}", "cls-7b", listOf("usr-s8"), "asp-3")
        val total = history(pref, 1).totalEntries!!
        val list = open(AttitudeAssessmentActivity::class.java).findViewById<RecyclerView>(R.id.rvAssessHistory)
        await { list.adapter?.itemCount == 10 && rows(list).isNotEmpty() }
        assertTrue(rows(list)[0].contains("Sosial - Disiplin"))
        // Scrolling far past the last row makes the list ask for the next page. The wait passes
        // once itemCount equals the server's total.
        list.scrollBy(0, 100_000)
        await { list.adapter?.itemCount == total }
    }

    @Test
    fun detailShowsTheAssessmentAndDeletesItAfterConfirmation() {
        val pref = rina()
        val desc = "Menolong adik kelas ${System.nanoTime()}"
        val entry = create(pref, desc)
        val list = open(AttitudeAssessmentActivity::class.java).findViewById<RecyclerView>(R.id.rvAssessHistory)
        await { rows(list).any { desc in it } }
        val detail = open(AttitudeAssessmentDetailActivity::class.java, AttitudeAssessmentDetailActivity.startIntent(app, entry))
        // The detail lists each student numbered, with the class in brackets.
        assertTrue(Backend.texts(detail.window.decorView).containsAll(listOf("Sosial - Jujur", "Sangat Baik", desc, "1. Andi Pratama (1A)")))

        detail.findViewById<View>(R.id.btnDelete).performClick()
        // The negative button only closes the confirmation dialog. The settle and API read that
        // follow prove the entry is still on the server.
        Screen.dialogClick(R.id.btnNegative)
        Screen.settle()
        assertTrue(history(pref).entries!!.any { it!!.id == entry.id })
        detail.findViewById<View>(R.id.btnDelete).performClick()
        Screen.dialogClick(R.id.btnPositive)
        // After the positive button and the server's answer, a second dialog with the done text
        // appears. Its button finishes the screen.
        await { Backend.dialogTexts().contains(detail.getString(R.string.done)) }
        Screen.dialogClick(R.id.btnPositive)
        assertTrue(detail.isFinishing)
        assertFalse(history(pref).entries!!.any { it!!.id == entry.id })
        // The history screen opened earlier drops the row without being reopened.
        await { rows(list).none { desc in it } }
    }

    @Test
    fun editChangesDateAspectResponseAndDescription() {
        val pref = rina()
        // Students are posted in the order s3, s1, s2. The form below lists them in that order as
        // Citra Ayu, Andi Pratama, Bunga Lestari, which is how the ids map to names.
        val entry = create(pref, "Sebelum diubah ${System.nanoTime()}", userIds = listOf("usr-s3", "usr-s1", "usr-s2"), aspect = "asp-1", date = today.minusDays(2))
        val detail = open(AttitudeAssessmentDetailActivity::class.java, AttitudeAssessmentDetailActivity.startIntent(app, entry))
        detail.findViewById<View>(R.id.btnEdit).performClick()
        val edit = open(AttitudeAssessmentEditActivity::class.java, shadowOf(detail).nextStartedActivity)
        val aspect = edit.findViewById<CustomSpinner>(R.id.spnAttitudeAspect)
        val response = edit.findViewById<CustomSpinner>(R.id.spnResponse)
        // The edit screen must preselect the stored aspect asp-1 and score 1 once its options
        // load.
        await { selected(aspect) == "Spiritual - Berdoa sebelum belajar" && selected(response) == "Sangat Baik" }
        val calendar = edit.findViewById<MaterialCalendarView>(R.id.calendarView)
        val shown = today.minusDays(2)
        assertEquals(listOf(shown.year, shown.monthValue, shown.dayOfMonth), calendar.selectedDate.let { listOf(it.year, it.month, it.day) })

        edit.findViewById<View>(R.id.layoutDate).performClick()
        pick(calendar, today.minusDays(4))
        choose(aspect, "Sosial - Jujur")
        choose(response, "Perlu Bimbingan")
        val desc = "Sesudah diubah ${System.nanoTime()}"
        edit.findViewById<EditText>(R.id.etDescription).setText(desc)
        edit.findViewById<View>(R.id.btnNext).performClick()
        // The edit screen passes its changes on to the form through a for-result intent, and the
        // test opens the form with that same intent.
        val form = open(AssessFormActivity::class.java, shadowOf(edit).nextStartedActivityForResult.intent)
        val students = form.findViewById<RecyclerView>(R.id.rvSelectedStudents)
        // substringBefore(" (") drops the class suffix the rows show after each name.
        assertEquals(listOf("Citra Ayu", "Andi Pratama", "Bunga Lestari"), rows(students).map { it.substringBefore(" (") })
        Screen.row(students, "Andi Pratama").findViewById<View>(R.id.imgRemoveSelected).performClick()
        saveAndConfirm(form)

        val saved = history(pref).entries!!.single { it!!.id == entry.id }!!
        assertEquals(listOf(desc, "Sosial - Jujur", "Perlu Bimbingan"), listOf(saved.description, saved.aspectName, saved.scoreText))
        // Compared by prefix, so any time part the server appends to the date does not matter.
        assertTrue(saved.eventDate!!.startsWith(today.minusDays(4).toString()))
        // Removing Andi (usr-s1) leaves usr-s2 and usr-s3.
        assertEquals(listOf("usr-s2", "usr-s3"), saved.userAttitudes!!.map { it!!.userId!! }.sorted())
        val reopened = open(AttitudeAssessmentDetailActivity::class.java, AttitudeAssessmentDetailActivity.startIntent(app, saved))
        assertTrue(Backend.texts(reopened.window.decorView).containsAll(listOf(desc, "Sosial - Jujur", "1. Citra Ayu (1A)")))
    }

    @Test
    fun formAsksForAClassThenAStudentBeforeSaving() {
        val pref = rina()
        // The count taken before the attempts must be unchanged afterwards, proving nothing was
        // posted.
        val before = history(pref, 1).totalEntries
        val form = open(AssessFormActivity::class.java, AssessFormActivity.startIntent(app, today.toString(), "asp-2", 1, "Tanpa siswa"))
        form.findViewById<View>(R.id.imgAddStudent).performClick()
        assertEquals(form.getString(R.string.please_select_class), ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(form.getString(R.string.please_select_student), ShadowToast.getTextOfLatestToast())
        assertEquals(before, history(pref, 1).totalEntries)
    }

    @Test
    fun refusedSaveShowsTheErrorDialogAndChangesNothing() {
        val pref = rina()
        val entry = history(pref).entries!!.first { it!!.id == "att-1" }!!
        // Edits seeded entry att-1 with a date two days ahead, which the server refuses.
        val intent = AssessFormActivity.startIntentEdit(app, today.plusDays(2).toString(), "asp-1", 0, "Di masa depan", entry)
        val form = open(AssessFormActivity::class.java, intent)
        form.findViewById<View>(R.id.btnSave).performClick()
        await { Backend.dialogTexts().contains(form.getString(R.string.error_message_title)) }
        // The stored description must still be the old one after the refusal.
        assertEquals(entry.description, history(pref).entries!!.first { it!!.id == "att-1" }!!.description)
    }

    @Test
    fun assessAsksForAspectAndResponseUntilTheyArriveAndStillGetsThemAfterAPause() {
        rina()
        // While the server holds its answers, the spinners are empty. The next button must then
        // warn and start nothing, and the screen goes through a pause and resume before any answer
        // arrives.
        val assess = Backend.whileAnswersWait {
            val controller = start(AttitudeAssessmentActivity::class.java)
            controller.get().findViewById<View>(R.id.btnNext).performClick()
            assertEquals(app.getString(R.string.please_fill_required_form), ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(controller.get()).nextStartedActivityForResult)
            controller.pause().resume().get()
        }
        // Once the block ends the held answers are delivered, and the resumed screen must still
        // fill its response spinner.
        await { selected(assess.findViewById(R.id.spnResponse)) == "Sangat Baik" }
    }

    @Test
    fun historyDropsItsSpinnerWhenTheRequestFails() {
        // A token the server does not accept makes the history request fail. The error toast must
        // come, and the progress bar must then be hidden.
        rina().saveToken("expired")
        val screen = open(AttitudeAssessmentActivity::class.java)
        await { ShadowToast.shownToastCount() > 0 }
        await { !screen.findViewById<View>(R.id.pgAssessHistory).isShown }
    }

    @Test
    fun formDialogsClosedBeforeTheirAnswerOrRecreatedLeaveTheFormWorking() = Backend.crashFree {
        rina()
        val controller = start(AssessFormActivity::class.java, AssessFormActivity.startIntent(app, today.toString(), "asp-2", 1, "Dialog"))
        val form = controller.get()
        // The idle lets the dialog appear and send its request while the server holds the answer.
        // The dialog is then dismissed before that answer exists.
        fun closeBeforeTheAnswer(tag: String) {
            Backend.whileAnswersWait {
                shadowOf(Looper.getMainLooper()).idle()
                (form.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
                form.supportFragmentManager.executePendingTransactions()
            }
            // After the block the answer is released. The sleep gives the io thread time to post
            // it, and settle runs that callback against the closed dialog.
            Thread.sleep(500)
            Screen.settle()
        }
        form.findViewById<View>(R.id.imgAddClass).performClick()
        closeBeforeTheAnswer("Classes")
        // The class dialog must still work after a dialog was closed early.
        form.findViewById<View>(R.id.imgAddClass).performClick()
        pickInDialog(form, "Classes", null, "1A")
        form.findViewById<View>(R.id.imgAddStudent).performClick()
        closeBeforeTheAnswer("Student")

        // Recreation replaces the activity, so controller.get() is read again after it. The dialog
        // open before recreation must not come back with the new activity.
        fun recreatedWhileOpen(button: Int, tag: String) {
            controller.get().findViewById<View>(button).performClick()
            Screen.settle()
            controller.recreate()
            Screen.settle()
            assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag(tag))
        }
        recreatedWhileOpen(R.id.imgAddStudent, "Student")
        recreatedWhileOpen(R.id.imgAddClass, "Classes")
    }
}
