/*
 * Sets Glide's default decoding to ARGB_8888 and offers helpers that load a URL into an ImageView
 * with a Referer header, falling back to a bundled drawable. Each loader builds its request
 * through getGlideUrl and never writes to the disk cache. The fallback drawable is shown both when
 * the URL is null or blank and when loading fails. The two-argument overloads also skip the memory
 * cache.
 */
package co.evlenia.teacher.utils

import android.content.Context
import android.widget.ImageView
import co.evlenia.teacher.R
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // These defaults apply to every request unless that request overrides them.
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
    }

    companion object {

        /**
         * LazyHeaders attaches the same Referer header to each request made with the returned
         * GlideUrl.
         */
        fun getGlideUrl(url: String) = GlideUrl(url, LazyHeaders.Builder()
            .addHeader("Referer", "https://mobile.evlenia.co/*")
            .build())

        fun loadImage(url: String?, imageView: ImageView, skipCache: Boolean) {
            // isNullOrBlank smart-casts url to a non-null String for getGlideUrl.
            if (!url.isNullOrBlank()) {
                GlideApp.with(imageView)
                    .load(getGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(skipCache)
                    .centerCrop()
                    .error(R.drawable.ic_image_empty)
                    .into(imageView)
            } else {
                GlideApp.with(imageView).load(R.drawable.ic_image_empty).centerCrop().into(imageView)
            }
        }

        fun loadImage(url: String?, imageView: ImageView) {
            loadImage(url, imageView, true)
        }

        /**
         * Same flow as loadImage, but the user icon is the fallback.
         */
        fun loadAvatarImage(url: String?, imageView: ImageView, skipCache: Boolean) {
            if (!url.isNullOrBlank()) {
                GlideApp.with(imageView)
                    .load(getGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(skipCache)
                    .centerCrop()
                    .error(R.drawable.ic_user)
                    .into(imageView)
            } else {
                GlideApp.with(imageView).load(R.drawable.ic_user).centerCrop().into(imageView)
            }
        }

        fun loadAvatarImage(url: String?, imageView: ImageView) {
            loadAvatarImage(url, imageView, true)
        }
    }
}
