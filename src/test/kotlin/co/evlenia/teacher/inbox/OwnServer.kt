package co.evlenia.teacher.inbox

import android.content.Context
import android.os.Looper
import android.view.View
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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * A replacement server of the test's own (these tests answer letters and mark messages read, which would change what
 * other tests find on the shared Backend.server), and a session signed in on it as Backend.signIn makes one.
 */
object OwnServer {

    fun start(extraInbox: List<JsonObject> = emptyList()): StubServer {
        val seed = JsonParser.parseString(StubServer.defaultSeedFile().readText()).asJsonObject
        extraInbox.forEach { seed.getAsJsonArray("inbox").add(it) }
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        return StubServer(file).start(0)
    }

    fun signIn(server: StubServer, email: String, password: String, schoolId: String): PreferencesHelper {
        val app = Backend.use()
        val urls = app.getSharedPreferences("base_urls", Context.MODE_PRIVATE).edit()
        listOf("https://api.core.example/", "https://v2.notif.example/", "https://service.school-platform.example/")
                .forEach { urls.putString(it, server.baseUrl + "/") }
        urls.commit()
        MessagingApp::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        // The tab fragments are kept per process; a test starts a new MainActivity, as a new process would.
        listOf(HomeFragment::class.java, InboxV2Fragment::class.java)
                .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        val koin = GlobalContext.get().koin
        val api = koin.get<CoreService>(CoreService::class, null, null).coreModule
        val pref = koin.get<PreferencesHelper>(PreferencesHelper::class, null, null)
        pref.saveToken(api.login(LoginBody(email, password)).blockingFirst().data!!.authToken!!)
        pref.setFirstInstall(false)
        pref.saveSchools(api.getSchools(pref.token!!).blockingFirst().data!!)
        val attribute = api.getUserAttribute(pref.token!!, schoolId).blockingFirst().data!!
        pref.saveCurrentUser(attribute.user!!)
        pref.setSelectedSchool(attribute.school!!)
        pref.setHomeroomTeacher(attribute.isHomeroomClass!!)
        attribute.homeroomClass?.let { pref.setHomeroomClass(it) }
        attribute.currentPeriod?.let { pref.setCurrentPeriod(it) }
        attribute.currentSchoolYear?.let { pref.setCurrentSchoolYear(it) }
        pref.setCurrentVersion("1.0.0")
        pref.setUserIsLogin(true)
        return pref
    }

    /** Backend.awaitUntil, letting frames (layout of lists) run as time passes. */
    fun await(condition: () -> Boolean) = Backend.awaitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /** The titles of the inbox rows laid out in the list. */
    fun titles(list: RecyclerView): List<String> = (0 until list.childCount)
            .map { list.getChildAt(it).findViewById<TextView>(R.id.tvInboxTitle).text.toString() }

    fun row(list: RecyclerView, title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvInboxTitle).text.toString() == title }

    fun <T : Any> get(type: Class<T>): T = GlobalContext.get().koin.get<T>(type.kotlin, null, null)
}
