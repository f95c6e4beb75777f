/*
 * Tests the older InboxFragment hosted in a bare FragmentActivity, and InboxDetailActivity opened
 * from its start intent, on the test's own stub server. hostedInbox commits the fragment
 * synchronously and waits for its first rows; detail fully sets up a detail screen for one id.
 * Tests that host the fragment end with pause, stop and destroy on the host.
 */
package co.evlenia.teacher.inbox

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.main.inbox.InboxFragment
import co.evlenia.teacher.main.inbox.detail.InboxDetailActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.utils.DateUtil
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The older inbox, which nothing in the app starts: the fragment hosted in a plain activity, the detail from its intent. */
@RunWith(RobolectricTestRunner::class)
class OldInboxTest : OwnServerTest() {

    /**
     * Loading is asynchronous after setup, so callers wait for a field before asserting.
     */
    private fun detail(id: String) = Robolectric.buildActivity(InboxDetailActivity::class.java,
            InboxDetailActivity.startIntent(RuntimeEnvironment.getApplication(), id)).setup().get()

    /**
     * Null when the screen has no such view.
     */
    private fun InboxDetailActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** The fragment in a plain activity, once its first letters show. */
    private fun hostedInbox() = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { hosting ->
        hosting.get().supportFragmentManager.beginTransaction().add(android.R.id.content, InboxFragment()).commitNow()
        await { hosting.get().findViewById<RecyclerView>(R.id.rvInbox).childCount > 0 }
    }

    @Test
    fun oldInboxListsLettersAndATapMarksReadAndOpensTheLetter() {
        rina()
        val hosting = hostedInbox()
        val list = hosting.get().findViewById<RecyclerView>(R.id.rvInbox)
        // Only the two letters appear here, unlike the six messages of the newer tab.
        assertEquals(setOf("Izin sakit Andi Pratama", "Izin acara keluarga Bunga Lestari"), titles(list).toSet())

        row(list, "Izin sakit Andi Pratama").performClick()
        val opened = shadowOf(hosting.get()).nextStartedActivity
        assertEquals(PermissionDetailActivity::class.java.name, opened.component?.className)
        assertEquals("inb-3", opened.getStringExtra(PermissionDetailActivity.INBOX_ID))
        // The read flag is checked through MessagingService's message detail for usr-t1, polled
        // because marking read is asynchronous.
        await { appGet(MessagingService::class.java).messagingModule.getMessageDetail("usr-t1", "inb-3").blockingFirst().data!!.read!! }
        hosting.pause().stop().destroy()
    }

    @Test
    fun oldDetailShowsALetterDeclinesItWithAReasonAndShowsAnsweredLetters() {
        rina()
        val screen = detail("inb-3")
        await { screen.text(R.id.tvTitle) == "Izin sakit Andi Pratama" }
        // shows asserts that each text appears somewhere in the screen's view tree.
        screen.shows("Orang Tua/Wali - Andi Pratama", "Andi demam sejak semalam dan disarankan istirahat oleh dokter.")
        screen.declineWith("Mohon lampirkan surat dokter asli")
        screen.confirmSaved()

        // A fresh screen loads the stored answer from the server, which shows the reason was
        // saved, not just displayed.
        val again = detail("inb-3")
        await { again.text(R.id.tvRejectionReason) == "Mohon lampirkan surat dokter asli" }
        assertEquals(again.getString(R.string.permission_not_approved_thankyou), again.text(R.id.tvTeacherValidation))
        // Answered in the seed; its sender has no photo.
        val answered = detail("inb-4")
        await { answered.text(R.id.tvTeacherValidation) == answered.getString(R.string.permission_accepted_thankyou) }
        // The sender's name is shown even though the sender has no photo.
        assertEquals("Sri Wahyuni", answered.text(R.id.tvName2))

        // A second sign-in stays on the same server, switching to budi and school sch-2.
        budi()
        val twoLessons = detail("inb-6")
        await { twoLessons.text(R.id.tvTitle) == "Izin Fajar Nugroho" }
        // Each lesson of the letter is listed as "subject, start - end" on its own line, and these
        // lines end the text.
        assertTrue(Backend.texts(twoLessons.window.decorView).any { it.endsWith("\nBahasa Inggris, 07:00 - 08:20\nBahasa Inggris, 09:00 - 10:20") })
    }

    @Test
    fun oldInboxStillLoadsAfterAPauseAndShowsTodaysTimesInTheDevicesZone() {
        rina()
        val hosting = hostedInbox()
        val list = hosting.get().findViewById<RecyclerView>(R.id.rvInbox)
        // After a pause and resume plus a posted "confirmed" event, the list must still have rows.
        hosting.pause().resume()
        EventBus.getDefault().post("confirmed")
        await { list.childCount > 0 }
        hosting.pause().stop().destroy()

        // 18:00 UTC yesterday is 01:00 today in Jakarta: today's messages show their time.
        val zone = TimeZone.getDefault()
        // The JVM default zone is switched so the date formatting runs as on a device in Jakarta.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"))
        // The finally block restores the previous zone even when the assertion fails, so later
        // tests keep theirs.
        try {
            val today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Jakarta"))
            // 18:00Z plus seven hours is 01:00 on the Jakarta date, so the result is a bare time.
            assertEquals("1:00 AM", DateUtil.getFormattedTodayAndPast("${today.minusDays(1)}T18:00:00.000Z"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
