// Stand-in for ExpandableLayout (com.github.aakira:expandable-layout): not served from the registries here.
package com.github.aakira.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** Starts closed; while closed it takes no height and its children are clipped away. */
class ExpandableRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val expansion = Expansion(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!expansion.expanded) setMeasuredDimension(measuredWidth, 0)
    }

    fun expand() = expansion.expand()

    fun collapse() = expansion.collapse()

    fun toggle() = expansion.toggle()

    fun setListener(listener: ExpandableLayoutListener?) {
        expansion.listener = listener
    }
}
