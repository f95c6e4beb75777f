// Stand-in for ExpandableLayout (com.github.aakira:expandable-layout): not served from the registries here.
package com.github.aakira.expandablelayout

abstract class ExpandableLayoutListenerAdapter : ExpandableLayoutListener {
    override fun onAnimationStart() {}
    override fun onAnimationEnd() {}
    override fun onPreOpen() {}
    override fun onPreClose() {}
    override fun onOpened() {}
    override fun onClosed() {}
}
