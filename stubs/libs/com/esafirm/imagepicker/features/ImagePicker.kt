// Stand-in for android-image-picker (com.github.esafirm.android-image-picker:imagepicker): not served from the registries here.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import com.esafirm.imagepicker.features.cameraonly.ImagePickerCameraOnly
import com.esafirm.imagepicker.model.Image
import java.io.File

/**
 * Starts the system's image chooser (ACTION_GET_CONTENT) or camera for a result; getImages copies
 * the returned image into the app's cache directory and hands out that file's path.
 */
class ImagePicker private constructor(private val activity: Activity) {

    fun returnMode(mode: ReturnMode) = this

    fun folderMode(folderMode: Boolean) = this

    fun single() = this

    fun enableLog(enable: Boolean) = apply { logEnabled = enable }

    fun start() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        launch(activity, intent)
    }

    companion object {
        private const val RC_IMAGE_PICKER = 553
        private const val TAG = "ImagePicker"

        /** Set while a pick is under way, so that getImages ignores results that are not ours. */
        private var pickingContext: Context? = null
        private var logEnabled = false

        fun create(activity: Activity) = ImagePicker(activity)

        fun cameraOnly() = ImagePickerCameraOnly()

        fun getImages(intent: Intent?): List<Image>? {
            val context = pickingContext ?: return null
            val target = File(context.cacheDir, "image-picker-${System.currentTimeMillis()}.jpg")
            val uri = intent?.data
            val bitmap = intent?.extras?.get("data") as? Bitmap
            try {
                when {
                    uri != null -> context.contentResolver.openInputStream(uri)!!.use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    }
                    bitmap != null -> target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                    else -> return null
                }
            } catch (e: Exception) {
                Log.e(TAG, "cannot read the picked image", e)
                return null
            }
            pickingContext = null
            if (logEnabled) Log.d(TAG, "picked image: ${target.path}")
            return listOf(Image(target.path))
        }

        internal fun launch(activity: Activity, intent: Intent) {
            try {
                activity.startActivityForResult(intent, RC_IMAGE_PICKER)
                pickingContext = activity.applicationContext
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "no app can handle ${intent.action}", e)
            }
        }
    }
}
