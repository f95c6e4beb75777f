/*
 * Checks whether the installed version name matches the one saved in preferences, and turns a
 * dotted version name into one comparable number.
 */
package co.evlenia.teacher.utils

import android.app.Activity
import android.util.Log
import co.evlenia.teacher.data.local.PreferencesHelper
import org.koin.android.ext.android.inject

fun Activity.isUpdatedVersion(): Boolean{
    val pref: PreferencesHelper by inject()
    val versionName = packageManager.getPackageInfo(packageName, 0).versionName
    Log.d("isUpdatedVersion","----------> saved = ${pref.currentVersion} current = $versionName ")
    Log.d("getVersionCode","----------> ${getVersionCode(versionName)}")
    return pref.currentVersion == versionName
}

// Encodes "major.minor.patch" as major * 1000000 + minor * 1000 + patch
fun getVersionCode(versionName:String):Long{
    val versionList = versionName.split(".")
    // For example, "2.10.3" gives 2000000 + 10000 + 3 = 2010003. A name with fewer than three
    // parts throws.
    return (versionList[0].toLong() * 1000000) +
           (versionList[1].toLong() * 1000) +
           (versionList[2].toLong() * 1)
}
