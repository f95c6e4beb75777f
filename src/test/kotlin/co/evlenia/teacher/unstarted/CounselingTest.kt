/*
 * Checks the counseling list, detail and create screens without signing in: there is no @Before,
 * and only Koin is stopped after each test. Each screen is built from a default intent by open().
 * Navigation is checked through the class name of the next started intent, without building that
 * screen. Dialogs are read with ShadowDialog.getLatestDialog, and shownDialog asserts that the
 * dialog is still showing. Lists are polled through settle until rows appear.
 */
package co.evlenia.teacher.unstarted

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.counseling.CounselingActivity
import co.evlenia.teacher.main.counseling.CounselingDetailActivity
import co.evlenia.teacher.main.counseling.create.CreateCounselingActivity
import kotlinx.android.synthetic.main.activity_counseling.*
import kotlinx.android.synthetic.main.activity_counseling_detail.*
import kotlinx.android.synthetic.main.activity_create_counseling.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CounselingTest {

    @After
    fun stop() = stopKoin()

    /**
     * Runs the main looper 20 ms per poll before checking the condition.
     */
    private fun settle(condition: () -> Boolean) = Backend.awaitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Removes the started intent from the queue and returns its target class name. component!!
     * throws if the intent names no component.
     */
    private fun Activity.nextScreen() = shadowOf(this).nextStartedActivity.component!!.className

    private fun Activity.title() = findViewById<TextView>(R.id.tvToolbarTitle).text.toString()

    /**
     * Asserts that the latest dialog is still showing, since getLatestDialog can also return one
     * that was already closed.
     */
    private fun shownDialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * Waits until the selection list has at least one row before returning it.
     */
    private fun pickerRows(picker: Dialog) = picker.findViewById<RecyclerView>(R.id.rvSelection).also { rv -> settle { rv.childCount > 0 } }

    @Test
    fun listShowsItsThreadsAndOpensDetailAndCreate() {
        val screen = open(CounselingActivity::class.java)
        // Waits for the three thread rows before reading them.
        settle { screen.rvCounseling.childCount == 3 }
        assertEquals(screen.getString(R.string.counseling), screen.title())
        val thread = listOf("Jarjit Solihun - XI Multimedia 1", "May 27", "Pak, saya butuh bantuan.", "Pak, punya waktu luangan tidak? Saya butuh b…")
        // All three rows show the same four texts; the last text ends with an ellipsis, as
        // displayed.
        assertEquals(thread + thread + thread, Backend.texts(screen.rvCounseling))
        // The empty state stays hidden while there are threads.
        assertEquals(View.GONE, screen.layoutEmptyState.visibility)

        // Tapping the second row opens the detail screen, and the create button opens the create
        // screen.
        screen.rvCounseling.getChildAt(1).performClick()
        assertEquals(CounselingDetailActivity::class.java.name, screen.nextScreen())
        screen.btnCreateCounseling.performClick()
        assertEquals(CreateCounselingActivity::class.java.name, screen.nextScreen())
    }

    @Test
    fun detailOpensReplyThenAttachmentDialogs() {
        val screen = open(CounselingDetailActivity::class.java)
        assertEquals(screen.getString(R.string.message_detail), screen.title())

        // The reply dialog's picture button closes it and opens a separate attachment dialog; the
        // camera button closes that one too.
        screen.imgAddCounseling.performClick()
        val reply = shownDialog()
        reply.findViewById<View>(R.id.btnSelectPictureCounseling).performClick()
        assertFalse(reply.isShowing)
        val attachment = shownDialog()
        assertNotSame(reply, attachment)
        attachment.findViewById<View>(R.id.btnCamera).performClick()
        assertFalse(attachment.isShowing)

        // Reopened, the reply dialog's schedule button closes it and starts the create screen.
        screen.imgAddCounseling.performClick()
        val again = shownDialog()
        again.findViewById<View>(R.id.btnCreateCounselingSchedule).performClick()
        assertFalse(again.isShowing)
        assertEquals(CreateCounselingActivity::class.java.name, screen.nextScreen())
    }

    @Test
    fun createChoosesStudentOrParentPicksAStudentAndOpensPictureDialog() {
        val screen = open(CreateCounselingActivity::class.java)
        assertEquals(screen.getString(R.string.create_counseling_message), screen.title())
        // The parent choice shows its section and turns its label white. Switching back to student
        // hides the section and turns the parent label dark gray.
        screen.rbParent.performClick()
        assertEquals(View.VISIBLE, screen.svParentCounseling.visibility)
        assertEquals(Color.WHITE, screen.rbParent.currentTextColor)
        screen.rbStudent.performClick()
        assertEquals(View.GONE, screen.svParentCounseling.visibility)
        assertEquals(listOf(Color.WHITE, Color.DKGRAY), listOf(screen.rbStudent, screen.rbParent).map { it.currentTextColor })

        screen.layoutSelectView.performClick()
        val picker = shownDialog()
        assertEquals(screen.getString(R.string.student_name), picker.findViewById<TextView>(R.id.tvTitleSelect).text.toString())
        val rows = pickerRows(picker)
        assertEquals(listOf("Dadang Yopmail", "XI IPA 1", "Dudung Gmail", "XI IPA 3", "Diding Yahoo", "XI IPA 3"), Backend.texts(rows))
        // Picking the second student closes the picker.
        rows.getChildAt(1).performClick()
        assertFalse(picker.isShowing)

        screen.layoutSelectView.performClick()
        val reopened = pickerRows(shownDialog())
        // Reopening the picker shows only the second row's radio button checked.
        assertEquals(listOf(false, true, false), (0 until 3).map { reopened.getChildAt(it).findViewById<RadioButton>(R.id.rbUserSpinner).isChecked })
        // Closes the picker before the picture dialog is opened.
        ShadowDialog.getLatestDialog().dismiss()

        screen.btnSelectPicture.performClick()
        val picture = shownDialog()
        picture.findViewById<View>(R.id.btnPicture).performClick()
        assertFalse(picture.isShowing)
    }

    @Test
    fun studentPickerSearchNarrowsTheList() {
        val screen = open(CreateCounselingActivity::class.java)
        screen.layoutSelectView.performClick()
        val picker = shownDialog()
        val rows = pickerRows(picker)
        // "DIDING" in upper case narrows the list to Diding Yahoo, so the search ignores case.
        // Clearing the field brings back all three rows.
        picker.findViewById<EditText>(R.id.etSearchSelect).setText("DIDING")
        settle { rows.childCount == 1 }
        assertEquals(listOf("Diding Yahoo", "XI IPA 3"), Backend.texts(rows))
        picker.findViewById<EditText>(R.id.etSearchSelect).setText("")
        settle { rows.childCount == 3 }
    }
}
