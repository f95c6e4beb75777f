/*
 * Holds two independent tests, each taking its context from Backend.use(). The preview test loads
 * an avatar from the replacement server's baseUrl and waits until the ImageView holds a bitmap.
 * The avatar test passes no image, so the name's first letter is what shows.
 */
package co.evlenia.teacher.profile

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.widget.imageview.AvatarView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** ImagePreviewActivity viewing an image (confirming a picked one is in BasicInformationTest), and AvatarView's letters. */
@RunWith(RobolectricTestRunner::class)
class ImagesTest {

    @After
    fun stopDependencyInjection() = stopKoin()

    @Test
    fun previewShowsAnImageByUrl() {
        val url = Backend.server.baseUrl + "/files/avatars/rina-kartika.png"
        // startIntent gets true as its third argument here, and the app bar is expected to be
        // hidden.
        val viewer = Robolectric.buildActivity(ImagePreviewActivity::class.java,
                ImagePreviewActivity.startIntent(Backend.use(), url, true)).setup().get()
        assertFalse(viewer.findViewById<View>(R.id.appBar).isShown)
        Backend.awaitUntil { viewer.findViewById<ImageView>(R.id.ivImage).drawable is BitmapDrawable }
    }

    @Test
    fun nameStartingWithZGetsItsLetterAvatar() {
        val avatar = AvatarView(Backend.use())
        // With a null image, "Zulkifli" must show the letter "Z".
        avatar.loadAvatar(null, "Zulkifli")
        assertEquals("Z", avatar.findViewById<TextView>(R.id.tvAvatarView).text.toString())
    }
}
