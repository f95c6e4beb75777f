/*
 * Inflates the collapsing_toolbar_inbox layout and, once the view exists, follows the app bar's
 * scroll offset to track whether it is fully collapsed. onCreateView builds the view first, then
 * onViewCreated calls initToolbar, which needs that view to find the app bar. The listener keeps
 * its own state: the bar's scroll range, read once, and a flag that records the collapsed state.
 */
package co.evlenia.teacher.main.inbox.v2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment

import com.google.android.material.appbar.AppBarLayout

open class CollapsingToolbarInboxFragment : BaseFragment() {
    var supportScrollToolbar = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.collapsing_toolbar_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    private fun initToolbar() {
        // Safe to force-unwrap here only because initToolbar is called from onViewCreated, after
        // onCreateView has returned a view.
        view!!.findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener (object : AppBarLayout.OnOffsetChangedListener {
            // Starts at -1 so the first callback knows to read the range, which is then reused for
            // every later offset.
            internal var scrollRange = -1
            internal var isShow = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // The offset is 0 when the bar is expanded and grows negative as it collapses.
                // With a range of 300, an offset of -300 gives 0 and the bar counts as collapsed.
                // An offset of -120 gives 180 and clears the flag if it was set.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    Log.d("CollapsingToolbar", "show")
                    supportScrollToolbar
                } else if (isShow) {
                    isShow = false
                    supportScrollToolbar
                }
            }
        })
    }
}
