/*
 * Application entry point that, on process start, sets up Koin dependency injection, then Firebase
 * with Remote Config defaults, then the Places client and the messaging singleton, in that order;
 * MultiDex is installed earlier, when the base context is attached.
 */
package co.evlenia.teacher

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import co.evlenia.teacher.depinjection.appModules
import co.evlenia.teacher.messaging.MessagingApp

import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.util.HashMap
import java.util.Locale

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class TeacherApp : Application() {

    override fun onCreate() {
        super.onCreate()

        // Koin is started first so that any inject() used by later components can resolve
        // appModules.
        startKoin {
            androidContext(this@TeacherApp)
            modules(appModules)
        }

        FirebaseApp.initializeApp(this)
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteDefaultConfig = HashMap<String, Any>()
        remoteDefaultConfig["is_required_update_teacher_android"] = false
        val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
        // The minimum-version default is the installed app's own version name.
        remoteDefaultConfig["min_version_need_update_teacher_android"] = packageInfo.versionName
        remoteDefaultConfig["is_required_update_teacher_android"] = ""
        firebaseRemoteConfig.setDefaultsAsync(remoteDefaultConfig)

        Places.initialize(applicationContext, getString(R.string.google_places_key), Locale.getDefault())
        MessagingApp.getInstance(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
