package co.evlenia.teacher.inbox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.inbox.OwnServer.await
import co.evlenia.teacher.inbox.OwnServer.row
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.stubserver.StubServer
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PermissionDetailTest {

    private lateinit var server: StubServer

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    private fun signIn(email: String, password: String, school: String) {
        server = OwnServer.start()
        OwnServer.signIn(server, email, password, school)
    }

    private fun open(intent: Intent): PermissionDetailActivity =
            Robolectric.buildActivity(PermissionDetailActivity::class.java, intent).setup().get().also { screen ->
                await { screen.findViewById<TextView>(R.id.tvPermissionTitle).text.isNotEmpty() }
            }

    private fun open(id: String) = open(PermissionDetailActivity.startIntent(RuntimeEnvironment.getApplication(), id))

    private fun texts(screen: Activity) = Backend.texts(screen.window.decorView)

    private fun confirmSaved(screen: Activity) {
        await { Backend.dialogTexts().contains(screen.getString(R.string.saved)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun letterOpenedFromTheInboxIsAcceptedAndShowsAnsweredOnReopening() {
        signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.navInbox).performClick()
        await { main.get().findViewById<RecyclerView>(R.id.rvInbox)?.childCount ?: 0 > 0 }
        row(main.get().findViewById(R.id.rvInbox), "Izin sakit Andi Pratama").performClick()
        main.pause().stop()

        val screen = open(shadowOf(main.get()).nextStartedActivity)
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Izin sakit Andi Pratama", "Andi Pratama",
                screen.getString(R.string.fullday), "Andi demam sejak semalam dan disarankan istirahat oleh dokter.")))
        assertTrue(shown.toString(), shown.any { it.contains(screen.getString(R.string.until)) })
        screen.findViewById<View>(R.id.btnAccept).performClick()
        confirmSaved(screen)

        val again = open("inb-3")
        assertTrue(texts(again).toString(), texts(again).containsAll(listOf(
                again.getString(R.string.permission_accepted_thankyou), again.getString(R.string.approved_at))))
        assertFalse(again.findViewById<View>(R.id.btnAccept)?.isShown == true)

        main.restart().resume()
        main.get().findViewById<View>(R.id.navHome).performClick()
        await { main.get().findViewById<View>(R.id.rvInbox) == null }
        main.get().findViewById<View>(R.id.navInbox).performClick()
        await { main.get().findViewById<RecyclerView>(R.id.rvInbox)?.childCount ?: 0 > 0 }
        assertFalse(row(main.get().findViewById(R.id.rvInbox), "Izin sakit Andi Pratama").findViewById<TextView>(R.id.tvInboxTitle).typeface.isBold)
    }

    @Test
    fun decliningNeedsAReasonWhichIsShownOnReopening() {
        signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        val screen = open("inb-6")
        assertTrue(texts(screen).contains(screen.getString(R.string.halfday)))
        screen.findViewById<View>(R.id.btnDecline).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
        assertEquals(screen.getString(R.string.please_input_reason_rejection), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.etDesc).setText("Tidak ada surat dari panitia lomba")
        dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
        confirmSaved(screen)

        val again = open("inb-6")
        assertTrue(texts(again).toString(), texts(again).containsAll(listOf(again.getString(R.string.permission_not_approved_thankyou),
                again.getString(R.string.reason_for_rejection), "Tidak ada surat dari panitia lomba")))
    }

    @Test
    fun answerTheServerRefusesShowsItsMessage() {
        signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        val first = open("inb-3")
        val second = open("inb-3")
        first.findViewById<View>(R.id.btnAccept).performClick()
        confirmSaved(first)
        second.findViewById<View>(R.id.btnAccept).performClick()
        await { ShadowToast.getTextOfLatestToast()?.contains("already been answered") == true }
        assertFalse(second.isFinishing)
    }
}
