// Stand-in for ExpandableLayout (com.github.aakira:expandable-layout): not served from the registries here.
package com.github.aakira.expandablelayout

interface ExpandableLayoutListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onPreOpen()
    fun onPreClose()
    fun onOpened()
    fun onClosed()
}
