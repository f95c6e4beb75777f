package co.evlenia.teacher.inbox

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.inbox.OwnServer.await
import co.evlenia.teacher.inbox.OwnServer.row
import co.evlenia.teacher.inbox.OwnServer.titles
import co.evlenia.teacher.main.inbox.InboxFragment
import co.evlenia.teacher.main.inbox.detail.InboxDetailActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older inbox, which nothing in the app starts: the fragment hosted in a plain activity, the detail from its intent. */
@RunWith(RobolectricTestRunner::class)
class OldInboxTest {

    private lateinit var server: StubServer

    @Before
    fun signIn() {
        server = OwnServer.start()
        OwnServer.signIn(server, "rina.kartika@evlenia.example", "Rina1234", "sch-1")
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    private fun isRead(id: String) =
            OwnServer.get(MessagingService::class.java).messagingModule.getMessageDetail("usr-t1", id).blockingFirst().data!!.read!!

    private fun detail(id: String): InboxDetailActivity {
        val intent = InboxDetailActivity.startIntent(RuntimeEnvironment.getApplication(), id)
        return Robolectric.buildActivity(InboxDetailActivity::class.java, intent).setup().get()
                .also { screen -> await { screen.findViewById<View>(R.id.toolbar) != null && !screen.isFinishing } }
    }

    @Test
    fun oldInboxListsLettersAndATapMarksReadAndOpensTheLetter() {
        val hosting = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = hosting.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, InboxFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.rvInbox)
        await { list.childCount > 0 }
        assertEquals(setOf("Izin sakit Andi Pratama", "Izin acara keluarga Bunga Lestari"), titles(list).toSet())

        row(list, "Izin sakit Andi Pratama").performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(PermissionDetailActivity::class.java.name, opened.component?.className)
        assertEquals("inb-3", opened.getStringExtra(PermissionDetailActivity.INBOX_ID))
        await { isRead("inb-3") }
        hosting.pause().stop().destroy()
    }

    @Test
    fun oldDetailShowsTheLetterAndDeclinesItWithAReason() {
        val screen = detail("inb-3")
        await { screen.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Izin sakit Andi Pratama" }
        assertTrue(Backend.texts(screen.window.decorView).containsAll(listOf("Orang Tua/Wali - Andi Pratama",
                "Andi demam sejak semalam dan disarankan istirahat oleh dokter.")))

        screen.findViewById<View>(R.id.btnDecline).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
        assertEquals(screen.getString(R.string.please_input_reason_rejection), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etDesc).setText("Mohon lampirkan surat dokter asli")
        dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
        await { Backend.dialogTexts().contains(screen.getString(R.string.saved)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(screen.isFinishing)

        val again = detail("inb-3")
        await { again.findViewById<TextView>(R.id.tvRejectionReason)?.text?.toString() == "Mohon lampirkan surat dokter asli" }
        assertEquals(again.getString(R.string.permission_not_approved_thankyou), again.findViewById<TextView>(R.id.tvTeacherValidation).text.toString())
    }

    @Test
    fun oldDetailShowsALetterAnsweredBefore() {
        val screen = detail("inb-4")
        await { screen.findViewById<TextView>(R.id.tvTeacherValidation)?.text?.isNotEmpty() == true }
        assertEquals(screen.getString(R.string.permission_accepted_thankyou), screen.findViewById<TextView>(R.id.tvTeacherValidation).text.toString())
        assertEquals("Rina Kartika", screen.findViewById<TextView>(R.id.tvName2Teacher).text.toString())
    }
}
