/*
 * Fragment base that inflates collapsing_toolbar_profile and, once its view exists, attaches an
 * app bar offset listener. The listener caches the total scroll range on its first callback. It
 * treats a zero sum of range and offset as fully collapsed. When supportScrollToolbar is true, it
 * changes imgProfile and tvName visibility on entering and on leaving that state. setProfileImage
 * and setProfileName fill those same views. They call requireView, so they work only while the
 * fragment has a view.
 */
package co.evlenia.teacher.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AppGlideModule
import com.google.android.material.appbar.AppBarLayout

open class CollapsingToolbarProfileFragment : BaseFragment() {

    var supportScrollToolbar:Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The super result is discarded; the profile layout is returned without attaching, since
        // attachToRoot is false.
        return inflater.inflate(R.layout.collapsing_toolbar_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because requireView only succeeds once onCreateView has returned a view.
        initToolbar()
    }

    private fun initToolbar() {
        val appBar = requireView().findViewById<AppBarLayout>(R.id.appBar)
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            internal var isShow = false
            internal var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Cached on the first callback; -1 means not yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange()
                }
                // For example, scrollRange 300 with verticalOffset -300 sums to 0, the fully
                // collapsed position.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    Log.d("CollapsingToolbar", "show")
                    if (supportScrollToolbar) {
                        requireView().findViewById<ImageView>(R.id.imgProfile).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                    }
                } else if (isShow) {
                    isShow = false
                    if (supportScrollToolbar) {
                        requireView().findViewById<ImageView>(R.id.imgProfile).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    fun setProfileImage(url: String?) {
        // Loading is handed to AppGlideModule with the url as given, including null.
        AppGlideModule.loadAvatarImage(url, requireView().findViewById<ImageView>(R.id.imgProfile))
    }

    fun setProfileName(title: String?) {
        // A null name leaves the current text untouched.
        if (title != null) {
            requireView().findViewById<TextView>(R.id.tvName).setText(title)
        }
    }
}
