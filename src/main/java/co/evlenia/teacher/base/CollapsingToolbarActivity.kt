/*
 * Activity base that wires a collapsing app bar each time setContentView runs, so the layout must
 * contain tvTolTitle, toolbar and appBar. An offset listener swaps the two title views when the
 * bar reaches full collapse and again when it leaves it, but only if supportScrollToolbar is true.
 * setToolbarTitle writes the same text into both title views, so the swap always shows the current
 * title. isSubtitleEnable must be set before setContentView for the subtitle to appear.
 */
package co.evlenia.teacher.base

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.evlenia.teacher.R
import com.google.android.material.appbar.AppBarLayout

open class CollapsingToolbarActivity : BaseActivity() {

    var supportScrollToolbar: Boolean = false
    private var toolbarTitle: String = ""
    var view: View? = null
    var isSubtitleEnable = false

    /**
     * Every call re-runs initToolbar, so each layout set this way gets its own offset listener.
     */
    override fun setContentView(res: Int) {
        super.setContentView(res)

        initToolbar()
    }

    private fun initToolbar() {
        val title = findViewById<TextView>(R.id.tvTolTitle)
        // The collapsed-state title starts hidden; the listener reveals it.
        title.visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Read only here, so changing isSubtitleEnable later has no effect on this layout.
        if (isSubtitleEnable) findViewById<TextView>(R.id.tvToolbarSubTitle)?.visibility = View.VISIBLE

        val appBar = findViewById<AppBarLayout>(R.id.appBar)
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            internal var isShow = false
            internal var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The range is read once, on the first offset callback, and then cached; -1 marks
                // it as not yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange()
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed. For example, with scrollRange 200, an offset of -200 sums to 0 and
                // counts as fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    Log.d("CollapsingToolbar", "show")
                    if (supportScrollToolbar) {
                        findViewById<TextView>(R.id.tvTolTitle).animate().alpha(1f)
                        findViewById<TextView>(R.id.tvTolTitle).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvToolbarTitle).visibility = View.GONE
                    }
                } else if (isShow) {
                    isShow = false
                    if (supportScrollToolbar) {
                        findViewById<TextView>(R.id.tvTolTitle).animate().alpha(0f)
                        findViewById<TextView>(R.id.tvTolTitle).visibility = View.GONE
                        findViewById<TextView>(R.id.tvToolbarTitle).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    fun setToolbarTitle(title: String) {
        this.toolbarTitle = title
        findViewById<TextView>(R.id.tvToolbarTitle).setText(title)
        findViewById<TextView>(R.id.tvTolTitle).setText(title)
    }

    fun setToolbarSubtitle(title: String) {
        // If the layout has no tvToolbarSubTitle the lookup yields null and no text is set.
        findViewById<TextView>(R.id.tvToolbarSubTitle)?.findViewById<TextView>(R.id.tvToolbarSubTitle).apply {
            this?.text = title
        }
    }


}
