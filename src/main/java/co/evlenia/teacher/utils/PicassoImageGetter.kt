/*
 * Supplies images for Html text by returning an empty drawable at once and filling it in when
 * Picasso finishes loading the source. The loaded bitmap is scaled to the full screen width. The
 * TextView's text is then reassigned so it lays out again with the new size.
 */
package co.evlenia.teacher.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import android.widget.Toast

import co.evlenia.teacher.R

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class PicassoImageGetter(private val textView: TextView?, private val context: Context) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        val bitmapDrawablePlaceHolder = BitmapDrawablePlaceHolder()
        Picasso.get()
            .load(source)
            .placeholder(R.drawable.ic_image_empty)
            .into(bitmapDrawablePlaceHolder)
        return bitmapDrawablePlaceHolder
    }

    inner class BitmapDrawablePlaceHolder : BitmapDrawable(), Target {
        private var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }

        private fun setDrawable(drawable: Drawable) {
            // context must be an Activity, or this cast throws.
            val activity = context as Activity
            val d = activity.windowManager.defaultDisplay

            val screenSize = Point()
            d.getSize(screenSize)
            val screenW = screenSize.x


            // The height keeps the aspect ratio: a 400×300 image on a screen 1080 pixels wide gets
            // bounds of 1080×810.
            drawable.setBounds(0, 0, screenW, screenW * drawable.intrinsicHeight / drawable.intrinsicWidth)
            // The placeholder's own bounds must match, since the TextView reserves space from
            // them.
            this.setBounds(0, 0, screenW, screenW * drawable.intrinsicHeight / drawable.intrinsicWidth)

            textView?.let {
                it.text = textView.text
            }
            val image = CenterImageSpan(drawable)
            // draw delegates to this drawable; until it is set, nothing is drawn.
            this.drawable = image.drawable
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            setDrawable(BitmapDrawable(context.resources, bitmap))
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            e?.printStackTrace()
            Toast.makeText(context, context.getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show()
            // no error drawable is configured, so Picasso may pass null here
            errorDrawable?.let { setDrawable(it) }
        }

        /**
         * The placeholder drawable Picasso passes here is not drawn, so the space stays blank
         * until onBitmapLoaded.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    }


}
