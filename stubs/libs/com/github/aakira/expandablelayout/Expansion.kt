// Stand-in for ExpandableLayout (com.github.aakira:expandable-layout): not served from the registries here.
package com.github.aakira.expandablelayout

import android.view.View

/** Open/closed state shared by the expandable layouts; a closed layout measures 0 px high. */
internal class Expansion(private val view: View) {
    var expanded = false
        private set
    var listener: ExpandableLayoutListener? = null

    fun expand() {
        listener?.onPreOpen()
        listener?.onAnimationStart()
        expanded = true
        view.requestLayout()
        listener?.onAnimationEnd()
        listener?.onOpened()
    }

    fun collapse() {
        listener?.onPreClose()
        listener?.onAnimationStart()
        expanded = false
        view.requestLayout()
        listener?.onAnimationEnd()
        listener?.onClosed()
    }

    fun toggle() = if (expanded) collapse() else expand()
}
