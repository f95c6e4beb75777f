/*
 * Reads the device's ANDROID_ID from secure settings and logs it before returning it.
 */
package co.evlenia.teacher.utils

import android.content.Context
import android.provider.Settings
import android.util.Log

fun getDeviceId(context: Context):String{
    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    Log.d("DEVICE ID ","-----------> $deviceId")
    return deviceId
}
