package co.evlenia.teacher.widget

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose height follows the current page instead of filling its parent. Each page
 * selection requests a new layout, and onMeasure then measures a child with unbounded height and
 * passes that height to super as an exact size. Both constructors register the listener, so this
 * holds whether the pager is built in code or from XML.
 */
class WrapContentViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        initPageChangeListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPageChangeListener()
    }

    /**
     * Without this listener, the height would only change when something else triggered a layout.
     */
    private fun initPageChangeListener() {
        this.addOnPageChangeListener(object :
            SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@WrapContentViewPager.requestLayout()
            }
        })
    }

    // Fixes the pager height to the measured height of the current page
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        var modifyHeightMeasureSpec = heightMeasureSpec
        // This is the child at the index equal to currentItem; it is null when there are not that
        // many children.
        val view = getChildAt(currentItem)
        if (view != null) {
            // An UNSPECIFIED height lets the child report its full natural height.
            view.measure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED
                )
            )
            modifyHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY)
        } else {
            // Each pass overwrites the spec, so the last child's height wins. For child heights
            // 300, 500 and 200, the result is exactly 200. With no children, the incoming spec is
            // kept.
            for (i in 0 until childCount) {
                val internalView = getChildAt(i)
                internalView.measure(
                    widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        0, MeasureSpec.UNSPECIFIED
                    )
                )
                modifyHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(
                        internalView.measuredHeight,
                        MeasureSpec.EXACTLY
                    )
            }
        }
        // super receives the exact height, so the pager takes that height.
        super.onMeasure(widthMeasureSpec, modifyHeightMeasureSpec)
    }
}
