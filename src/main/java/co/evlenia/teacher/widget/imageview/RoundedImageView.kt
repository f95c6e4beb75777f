/*
 * Displays an image inside a card, taken either from a drawable given in the imageSrc XML
 * attribute or set later from a URL or a resource id. The XML drawable is read in the constructor
 * but applied only in onFinishInflate, which Android calls after inflating the view from XML.
 */
package co.evlenia.teacher.widget.imageview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.cardview.widget.CardView

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AppGlideModule

class RoundedImageView : CardView {

    private var imageUrl: String? = ""
    private var imageResource: Drawable? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        initAttributes(attrs)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_rounded_image_view, this)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        imageResource = typedArray?.getDrawable(R.styleable.RoundedImageView_imageSrc)
    }

    fun setImageUrl(url: String?) {
        this.imageUrl = url
        // Loading is handed to AppGlideModule.loadImage, and the stored URL is kept only for the
        // log line.
        AppGlideModule.loadImage(url, findViewById<ImageView>(R.id.imgRoundedImage))
        Log.d("IMAGE URL","-------------> $imageUrl")
    }

    /**
     * Sets the image directly and leaves the stored URL unchanged.
     */
    fun setImageResource(resId: Int) {
        findViewById<ImageView>(R.id.imgRoundedImage).setImageResource(resId)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageResource?.let {
            findViewById<ImageView>(R.id.imgRoundedImage).setImageDrawable(it)
        }
    }
}
