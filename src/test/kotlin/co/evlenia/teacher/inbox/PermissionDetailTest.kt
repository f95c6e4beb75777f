/*
 * Tests PermissionDetailActivity, where a teacher accepts or declines a leave letter, on a tall
 * screen and on the test's own stub server. open builds the screen from an intent, by default the
 * activity's start intent for the id, and waits until the letter's title is filled. Each answer is
 * checked by reopening the letter so the stored state comes from the server. One test also follows
 * the inbox tab round trip.
 */
package co.evlenia.teacher.inbox

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PermissionDetailTest : OwnServerTest() {

    /**
     * The intent can be passed in, so a test can reuse exactly the intent the inbox started.
     */
    private fun open(id: String, intent: Intent = PermissionDetailActivity.startIntent(RuntimeEnvironment.getApplication(), id)) =
            Robolectric.buildActivity(PermissionDetailActivity::class.java, intent).setup().get().also {
                // A non-empty title marks the end of the asynchronous load.
                await { it.findViewById<TextView>(R.id.tvPermissionTitle).text.isNotEmpty() }
            }

    private fun letterRow(main: MainActivity): View {
        // Reads as (childCount or 0) > 0, so a list that is not yet attached counts as empty.
        await { main.findViewById<RecyclerView>(R.id.rvInbox)?.childCount ?: 0 > 0 }
        return row(main.findViewById(R.id.rvInbox), "Izin sakit Andi Pratama")
    }

    @Test
    fun letterOpenedFromTheInboxIsAcceptedAndShowsAnsweredOnReopening() {
        rina()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.navInbox).performClick()
        letterRow(main.get()).performClick()
        // Pausing and stopping the main screen mirrors it being covered by the opened letter.
        main.pause().stop()
        val screen = open("inb-3", shadowOf(main.get()).nextStartedActivity)
        screen.shows("Izin sakit Andi Pratama", "Andi Pratama", screen.getString(R.string.fullday),
                "Andi demam sejak semalam dan disarankan istirahat oleh dokter.")
        // The date range text contains the "until" word between its dates.
        assertTrue(Backend.texts(screen.window.decorView).any { it.contains(screen.getString(R.string.until)) })
        screen.findViewById<View>(R.id.btnAccept).performClick()
        screen.confirmSaved()

        val again = open("inb-3")
        again.shows(again.getString(R.string.permission_accepted_thankyou), again.getString(R.string.approved_at))
        // The safe call with == true is false both when the button is absent and when it is
        // hidden.
        assertFalse(again.findViewById<View>(R.id.btnAccept)?.isShown == true)
        main.restart().resume()
        main.get().findViewById<View>(R.id.navHome).performClick()
        // Leaving the inbox tab removes its list, so returning to it builds and loads a fresh one.
        await { main.get().findViewById<View>(R.id.rvInbox) == null }
        main.get().findViewById<View>(R.id.navInbox).performClick()
        // Opening the letter marked it read, so its title is no longer bold.
        assertFalse(letterRow(main.get()).findViewById<TextView>(R.id.tvInboxTitle).typeface.isBold)
    }

    @Test
    fun decliningNeedsAReasonWhichIsShownOnReopening() {
        budi()
        val screen = open("inb-6")
        screen.shows(screen.getString(R.string.halfday))
        // Here each lesson line reads "start - end (subject)", unlike the older detail screen's
        // format.
        assertTrue(Backend.texts(screen.window.decorView).any { it.endsWith("\n07:00 - 08:20 (Bahasa Inggris)\n09:00 - 10:20 (Bahasa Inggris)") })
        screen.declineWith("Tidak ada surat dari panitia lomba")
        screen.confirmSaved()
        val again = open("inb-6")
        again.shows(again.getString(R.string.permission_not_approved_thankyou), again.getString(R.string.reason_for_rejection),
                "Tidak ada surat dari panitia lomba")
    }

    /**
     * Two screens on the same letter: the first answer is saved, so the server refuses the second.
     */
    @Test
    fun answerTheServerRefusesShowsItsMessage() {
        rina()
        val first = open("inb-3")
        val second = open("inb-3")
        first.findViewById<View>(R.id.btnAccept).performClick()
        first.confirmSaved()
        second.findViewById<View>(R.id.btnAccept).performClick()
        await { ShadowToast.getTextOfLatestToast()?.contains("already been answered") == true }
        // A refused answer leaves the screen open.
        assertFalse(second.isFinishing)
    }

    @Test
    fun aLetterWhoseAnswerIsNullStillOffersAcceptAndDecline() {
        // is_accepted is explicitly null here, not true or false.
        rina("""{"id": "inb-x", "uid": "msg-x", "recipient_id": "usr-t1", "school_id": "sch-1", "category": "attendance",
            "title": "Izin sakit Citra Ayu", "body": "Citra demam.", "attachments": [], "created_at": "today-0T01:00", "read": false,
            "metadata": {"attendance_type": "homeroom", "student_id": "usr-s3", "status": "sick", "start_date": "week+3",
            "end_date": "week+3", "is_accepted": null}}""")
        val screen = open("inb-x")
        await { screen.findViewById<View>(R.id.btnAccept).isShown }
        screen.findViewById<View>(R.id.btnAccept).performClick()
        screen.confirmSaved()
    }
}
