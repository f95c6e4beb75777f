package co.evlenia.teacher.inbox

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.home.HomeFragment
import co.evlenia.teacher.main.inbox.v2.InboxV2Fragment
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.stubserver.StubServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Each test signs in, as Backend.signIn does, on a replacement server of its own: these tests answer letters and mark
 * messages read, which must not change what other tests find on the shared server. A second sign-in stays on it.
 */
abstract class OwnServerTest {

    private var server: StubServer? = null
    val baseUrl get() = server!!.baseUrl

    @After
    fun stop() {
        stopKoin()
        server?.stop()
    }

    fun rina(vararg extraInbox: String) = signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1", extraInbox)
    fun budi() = signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2", emptyArray())

    private fun signIn(email: String, password: String, schoolId: String, extraInbox: Array<out String>): PreferencesHelper {
        val own = server ?: run {
            val seed = JsonParser.parseString(StubServer.defaultSeedFile().readText()).asJsonObject
            extraInbox.forEach { seed.getAsJsonArray("inbox").add(JsonParser.parseString(it)) }
            val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
            StubServer(file).start(0).also { server = it }
        }
        val urls = Backend.use().getSharedPreferences("base_urls", Context.MODE_PRIVATE).edit()
        listOf("https://api.core.example/", "https://v2.notif.example/").forEach { urls.putString(it, own.baseUrl + "/") }
        urls.commit()
        MessagingApp::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        // The tab fragments are kept per process; each test starts MainActivity as a new process does.
        listOf(HomeFragment::class.java, InboxV2Fragment::class.java)
                .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        val api = appGet(CoreService::class.java).coreModule
        val pref = appGet(PreferencesHelper::class.java)
        pref.saveToken(api.login(LoginBody(email, password)).blockingFirst().data!!.authToken!!)
        val attribute = api.getUserAttribute(pref.token!!, schoolId).blockingFirst().data!!
        pref.saveCurrentUser(attribute.user!!)
        pref.setSelectedSchool(attribute.school!!)
        pref.setFirstInstall(false)
        pref.setCurrentVersion("1.0.0")
        pref.setUserIsLogin(true)
        return pref
    }
}

fun <T : Any> appGet(type: Class<T>): T = GlobalContext.get().koin.get<T>(type.kotlin, null, null)

/** Backend.awaitUntil, letting frames (the layout of lists) run as time passes. */
fun await(condition: () -> Boolean) = Backend.awaitUntil {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    condition()
}

fun titles(list: RecyclerView) = (0 until list.childCount).map { title(list.getChildAt(it)) }

fun row(list: RecyclerView, title: String): View = (0 until list.childCount).map { list.getChildAt(it) }.first { title(it) == title }

private fun title(row: View) = row.findViewById<TextView>(R.id.tvInboxTitle).text.toString()

fun Activity.shows(vararg text: String) = Backend.texts(window.decorView).let { assertTrue(it.toString(), it.containsAll(text.toList())) }

/** Decline opens the reason dialog; a blank reason gets the screen's answer, then the reason is sent. */
fun Activity.declineWith(reason: String) {
    findViewById<View>(R.id.btnDecline).performClick()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
    assertEquals(getString(R.string.please_input_reason_rejection), ShadowToast.getTextOfLatestToast())
    dialog.findViewById<EditText>(R.id.etDesc).setText(reason)
    dialog.findViewById<View>(R.id.btnDoneDesc).performClick()
}

/** The success dialog after an answer; its button closes the screen. */
fun Activity.confirmSaved() {
    await { Backend.dialogTexts().contains(getString(R.string.saved)) }
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
    assertTrue(isFinishing)
}
