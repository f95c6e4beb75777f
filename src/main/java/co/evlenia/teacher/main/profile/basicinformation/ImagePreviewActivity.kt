/*
 * Shows an image from a path passed in the launch intent and, unless it was opened only for
 * viewing, lets the user pick it, returning the path and file name as the result. startIntent puts
 * the "image" and "isJustView" extras that onCreate reads back. In view-only mode the app bar is
 * hidden and AppGlideModule.loadImage draws the image; otherwise Glide centers it inside the view,
 * with gray as both the placeholder and the error image.
 */
package co.evlenia.teacher.main.profile.basicinformation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.GlideApp

import kotlinx.android.synthetic.main.activity_image_preview.*

import java.io.File

class ImagePreviewActivity : AppCompatActivity() {
    private lateinit var imagePath: String

    companion object {
        var PREVIEW_IMAGE = 1001

        fun startIntent(context: Context, path: String, isJustView: Boolean): Intent {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra("image", path)
            intent.putExtra("isJustView", isJustView)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Throws if the "image" extra is absent, because a null cannot go into the non-null field.
        imagePath = intent.getStringExtra("image")

        Log.d("ImagePath", "--------> $imagePath")

        btnSelectImg?.setOnClickListener {
            onSelectedClicked()
        }

        if (intent.getBooleanExtra("isJustView", false)) {
            appBar.visibility = View.GONE
            AppGlideModule.loadImage(imagePath, ivImage)
        } else {
            GlideApp.with(ivImage)
                    .load(imagePath)
                    .centerInside()
                    .placeholder(R.color.colorGray)
                    .error(R.color.colorGray)
                    .into(ivImage)
        }
    }

    /**
     * Returns RESULT_OK with the path as given and its last segment as the name; for example
     * "/a/b/photo.jpg" gives "photo.jpg". Building the File does not touch the disk.
     */
    private fun onSelectedClicked() {
        val file = File(imagePath)
        val intent = Intent()
        intent.putExtra("path", imagePath)
        intent.putExtra("name", file.name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
