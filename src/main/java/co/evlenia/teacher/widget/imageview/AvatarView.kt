/*
 * Shows a user avatar as a circular photo or, when there is no photo, as a coloured tile bearing
 * the first letter of the user's name. The constructors inflate the layout and read the name from
 * XML, and onFinishInflate rounds the card once layout has run. A caller then passes a URL and a
 * name to loadAvatar, which either hands the URL to Glide or goes straight to loadTextAvatar.
 * loadTextAvatar also runs while the Glide request is being built, so the letter tile shows until
 * the photo arrives and onResourceReady hides the letter.
 */
package co.evlenia.teacher.widget.imageview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.AvatarColors
import co.evlenia.teacher.utils.GlideApp

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.util.Locale

class AvatarView : LinearLayout {

    private var photoUrl: String? = ""
    private var userName = ""
    private var color = R.color.colorLightGray

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        initAttributes(attrs)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_avatar_view, this)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
        // Without this attribute the name stays empty, which loadTextAvatar turns into no letter
        // and the first colour.
        userName = typedArray.getString(R.styleable.AvatarView_avatarUserName) ?: userName
        color = typedArray.getResourceId(R.styleable.AvatarView_avatarColor, R.color.colorLightGray)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Posting waits until after layout to set the radius, and half the width makes the card a
        // circle: a width of 96 px gives a radius of 48.
        findViewById<CardView>(R.id.cvAvatarView).post {
            findViewById<CardView>(R.id.cvAvatarView).radius = this.layoutParams.width.toFloat() / 2
        }
    }

    fun loadAvatar(photoUrl: String?, userName: String) {
        this.photoUrl = photoUrl
        this.userName = userName
        if (!this.photoUrl.isNullOrBlank()) {
            // Images skip the disk cache but can still come from the memory cache, and circleCrop
            // crops the bitmap to a circle.
            GlideApp.with(context)
                .load(AppGlideModule.getGlideUrl(this.photoUrl!!))
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .circleCrop()
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Handle loading failure
                        loadTextAvatar()
                        // Returning false lets Glide go on and put its error drawable into the
                        // view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Hiding the letter here uncovers the photo, and returning false lets
                        // Glide set the drawable itself.
                        findViewById<TextView>(R.id.tvAvatarView).visibility = View.GONE
                        return false
                    }
                })
                .error(loadTextAvatar())
                .into(findViewById<ImageView>(R.id.imgAvatarView))
        } else {
            loadTextAvatar()
        }
    }

    /**
     * Fills the image view with a solid colour and shows the initial over it, then returns that
     * colour drawable so Glide can use it as its error image.
     */
    private fun loadTextAvatar(): Drawable {
        findViewById<TextView>(R.id.tvAvatarView).visibility = View.VISIBLE
        // For example, "budi" gives "B"; an empty name gives no letter.
        val char = userName.take(1).toUpperCase(Locale.getDefault())
        // The letter's index in AvatarColors.alphabet picks the colour; a name that starts with
        // anything else, or an empty one, takes the first colour.
        val indexInAlphabetList = AvatarColors.alphabet.indexOf(char.firstOrNull() ?: ' ')
        val color = AvatarColors.colors[maxOf(indexInAlphabetList, 0)]
        // Color.parseColor throws IllegalArgumentException if the colour string can't be parsed.
        val colorDrawable = ColorDrawable(Color.parseColor(color))

        findViewById<TextView>(R.id.tvAvatarView).text = char
        findViewById<ImageView>(R.id.imgAvatarView).setImageDrawable(colorDrawable)

        return findViewById<ImageView>(R.id.imgAvatarView).drawable
    }
}
