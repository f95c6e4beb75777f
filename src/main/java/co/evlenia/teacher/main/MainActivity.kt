/*
 * Hosts the teacher's main screen: a bottom navigation bar that swaps the Home, Inbox, Profile and
 * Schedule fragments into one container. onCreate first decides where the user belongs. A first
 * install goes to onboarding, an outdated version or missing login ends in logout, and a logged-in
 * user with no school goes to school selection. In release builds it also starts an update check,
 * which can raise an update dialog, and fetches remote config that the dialog's cancel button
 * reads. The dialog reference is shared so that the redirect and logout paths can dismiss it
 * before finishing.
 */
package co.evlenia.teacher.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import co.evlenia.teacher.BuildConfig
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.selectschool.SelectSchoolActivity
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.home.HomeFragment
import co.evlenia.teacher.main.inbox.v2.InboxV2Fragment
import co.evlenia.teacher.main.profile.ProfileFragment
import co.evlenia.teacher.main.schedule.ScheduleFragment
import co.evlenia.teacher.onboarding.OnBoardingActivity
import co.evlenia.teacher.utils.Logout
import co.evlenia.teacher.utils.UpdateHelper
import co.evlenia.teacher.utils.isUpdatedVersion
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.inject

class MainActivity : BaseActivity() {

    /**
     * Kept as a field so the logout and school-redirect paths can dismiss the update dialog if it
     * is still showing when the activity finishes.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned only in setUpdateConfig, which runs only in release builds; the update dialog that
     * reads it is raised from the same release-only path.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    private val preferencesHelper: PreferencesHelper by inject()

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d("FIRST INSTALL", "----------> ${preferencesHelper.isFirstInstall()}")
        // On first install the activity shows onboarding and finishes, so navigation and the
        // update check are never set up on that path.
        if (preferencesHelper.isFirstInstall()) {
            startActivity(OnBoardingActivity.startIntent(this))
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            finish()
        } else {
            // Navigation is set up before the routing checks, so HomeFragment is already loaded
            // when the user stays on this screen.
            setBottomNavigation()
            if (BuildConfig.BUILD_TYPE == "release") {
                setUpdateConfig()
            }
            when {
                // There are three outcomes: an outdated version or no login leads to logout, a
                // login with no selected school leads to school selection, and a login with a
                // school keeps the user on the tabs.
                isUpdatedVersion() -> when {
                    preferencesHelper.isUserLogin -> {
                        when {
                            preferencesHelper.selectedSchool == null -> {
                                alertDialog?.apply {
                                    if (isShowing) alertDialog?.dismiss()
                                }
                                startActivity(SelectSchoolActivity.startIntent(this))
                                finish()
                            }
                        }
                    }
                    else -> logout()
                }
                else -> logout()
            }
        }
    }

    private fun logout() {
        alertDialog?.apply {
            if (isShowing) alertDialog?.dismiss()
        }
        Logout(this).logout()
        finish()
    }

    private fun setBottomNavigation() {
        // The listener returns true for every id, so the tapped item is always marked selected; an
        // id with no matching branch loads no fragment.
        nav.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navHome -> loadFragment(HomeFragment.getInstance())
                R.id.navInbox -> {
                    analytics.eventMainInbox()
                    loadFragment(InboxV2Fragment.getInstance())
                }
                R.id.navProfile -> {
                    analytics.eventMainProfile()
                    loadFragment(ProfileFragment.getInstance())
                }
                R.id.navSchedule -> {
                    analytics.eventMainSchedule()
                    loadFragment(ScheduleFragment())
                }
            }
            true
        }
        // Setting the selected id fires the listener above, which loads HomeFragment as the first
        // tab.
        nav.selectedItemId = R.id.navHome
    }

    private fun loadFragment(fragment: Fragment) {
        // replace removes whatever fragment is in R.id.content first, so only one tab fragment
        // sits in the container at a time.
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment, "").commit()
    }

    private fun setUpdateConfig() {
        UpdateHelper.with(this).onUpdateCheckListener(object : UpdateHelper.OnUpdateCheckListener {
            override fun onUpdateCheckListener(url: String) {
                showAlertDialog(url)
            }
        }).check()

        remoteConfig = FirebaseRemoteConfig.getInstance()
        // The argument is the minimum fetch interval in seconds. On success fetchAndActivate is
        // called so the values become active for the getBoolean read in showAlertDialog.
        remoteConfig.fetch(100).addOnSuccessListener {
            Log.d("remoteConfig", "---------> FETCH COMPLETE")
            remoteConfig.fetchAndActivate()
        }.addOnFailureListener { e ->
            Log.d("remoteConfig", "--------> FETCH FAILURE")
            e.printStackTrace()
        }
    }

    private fun showAlertDialog(url: String) {
        // The dialog is not cancelable, so the user must press a button; Update opens the url with
        // ACTION_VIEW and finishes this activity.
        alertDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.new_version_available))
            .setMessage(getString(R.string.please_update_new_version))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.update)) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                if (remoteConfig.getBoolean("is_required_update_teacher_android")) {
                    onBackPressed()
                } else {
                    dialog.dismiss()
                }
            }.create()
        alertDialog?.show()
    }
}
