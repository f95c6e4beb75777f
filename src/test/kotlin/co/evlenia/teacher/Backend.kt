package co.evlenia.teacher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.stubserver.StubServer
import org.junit.After
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Points the app at the replacement server (stubs/server), one per test run, through the base-URL setting. */
object Backend {

    val server: StubServer by lazy { StubServer().start(0) }

    fun use(app: Application = RuntimeEnvironment.getApplication()): Application {
        // A device has an ANDROID_ID, which the app sends as Device-ID; Robolectric's has none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val urls = app.getSharedPreferences("base_urls", Context.MODE_PRIVATE).edit()
        listOf("https://api.core.example/", "https://v2.notif.example/", "https://service.school-platform.example/")
                .forEach { urls.putString(it, server.baseUrl + "/") }
        urls.commit()
        // TeacherApp.onCreate made the process-wide MessagingApp before the setting existed: make it anew.
        MessagingApp::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        MessagingApp.getInstance(app)
        return app
    }

    /**
     * A signed-in session as login and school choice leave it (LoginPresenter, SelectSchoolActivity), made with the
     * app's own CoreService and PreferencesHelper against the server.
     */
    fun signIn(email: String, password: String, schoolId: String): PreferencesHelper {
        use()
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

    /** Runs the main looper until the condition holds: answers arrive on Rx's io threads, then post to the main thread. */
    fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs} ms" }
            Thread.sleep(20)
        }
    }

    /** Runs the steps while the server holds its answers back, as a slow network would; they come after. */
    fun <T> whileAnswersWait(steps: () -> T): T =
            synchronized(StubServer::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(server)) { steps() }

    /** Runs the steps; an error that reaches the thread's handler, as one that ends the app on a device, fails the test. */
    fun crashFree(steps: () -> Unit) {
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try { steps() } finally { thread.uncaughtExceptionHandler = handler }
        crashes.firstOrNull()?.let { throw it }
    }

    /** The text of every TextView shown under the view, in order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The text of the dialog shown last, or none. */
    fun dialogTexts(): List<String> =
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) } ?: emptyList()
}

/** A test of rina's screens. The screens it opened are destroyed after it, so they unsubscribe from the app's event bus, as
 * they do when the user leaves them. */
abstract class OpenedScreensTest {

    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        opened.forEach { it.destroy() }
        stopKoin()
    }

    val app: Application get() = RuntimeEnvironment.getApplication()
    fun rina() = Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().also { opened += it }
}
