package co.evlenia.teacher

import android.app.Application
import android.content.Context
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.stubserver.StubServer
import org.robolectric.RuntimeEnvironment

/** Points the app at the replacement server (stubs/server), one per test run, through the base-URL setting. */
object Backend {

    val server: StubServer by lazy { StubServer().start(0) }

    fun use(app: Application = RuntimeEnvironment.getApplication()): Application {
        val urls = app.getSharedPreferences("base_urls", Context.MODE_PRIVATE).edit()
        listOf("https://api.core.example/", "https://v2.notif.example/", "https://service.school-platform.example/")
                .forEach { urls.putString(it, server.baseUrl + "/") }
        urls.commit()
        // TeacherApp.onCreate made the process-wide MessagingApp before the setting existed: make it anew.
        MessagingApp::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        MessagingApp.getInstance(app)
        return app
    }
}
