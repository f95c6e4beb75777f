package co.evlenia.teacher.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.main.home.HomeFragment
import co.evlenia.teacher.main.profile.ProfileFragment
import co.evlenia.teacher.stubserver.StubServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Helpers of the start, account, onboarding, home and profile tests.

/** The core API as the app's presenters reach it. */
fun coreApi(): CoreService.CoreApi = GlobalContext.get().koin.get<CoreService>(CoreService::class, null, null).coreModule

/** Puts the replacement server back to its seed after a test that changed what it stores. */
fun reseedServer() {
    Backend.whileAnswersWait { StubServer::class.java.getDeclaredMethod("load").apply { isAccessible = true }.invoke(Backend.server) }
}

/**
 * Robolectric gives each test a new application but keeps the process's statics and never destroys a test's
 * activities: drop the tab singletons and the event bus that earlier tests' screens hold, as a new process would.
 */
fun freshProcess() {
    listOf(HomeFragment::class.java, ProfileFragment::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

/** MainActivity as the launcher starts it; a screen that routes elsewhere finishes in onCreate, so only create runs. */
fun openMain(resume: Boolean = true): MainActivity {
    freshProcess()
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    return (if (resume) controller.setup() else controller.create()).get()
}

/** The profile tab of a signed-in user, once the completion has arrived from the server. */
fun openProfile(email: String, password: String, schoolId: String): MainActivity {
    Backend.signIn(email, password, schoolId)
    val main = openMain()
    main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.navProfile
    Backend.awaitUntil { main.findViewById<TextView?>(R.id.tvProfilePercentage)?.text?.endsWith("%") == true }
    return main
}

/** The screen that the activity started next, once the server's answers have arrived. */
fun nextStarted(screen: Activity): Intent {
    var next: Intent? = null
    Backend.awaitUntil { shadowOf(screen).nextStartedActivity.also { next = it } != null }
    return next!!
}

/** The row of a list under root that shows the text, once it is there. */
fun rowShowing(root: View, text: String): View {
    var row: View? = null
    Backend.awaitUntil { row = rows(root).firstOrNull { text in Backend.texts(it) }; row != null }
    return row!!
}

private fun rows(view: View): List<View> = when (view) {
    is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }
    is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
    else -> emptyList()
}

/** The latest dialog's content. */
fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** Waits for the dialog that shows the text, then presses its button. */
fun confirmDialog(text: String) {
    Backend.awaitUntil { Backend.dialogTexts().any { text in it } }
    dialogView().findViewById<View>(R.id.btnPositive).performClick()
}
