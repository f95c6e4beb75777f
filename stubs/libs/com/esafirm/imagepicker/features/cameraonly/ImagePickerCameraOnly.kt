// Stand-in for android-image-picker (com.github.esafirm.android-image-picker:imagepicker): not served from the registries here.
package com.esafirm.imagepicker.features.cameraonly

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.esafirm.imagepicker.features.ImagePicker

/** Asks the camera app for a photo; it comes back as the small bitmap of the result's "data" extra. */
class ImagePickerCameraOnly {
    fun start(activity: Activity) {
        ImagePicker.launch(activity, Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }
}
