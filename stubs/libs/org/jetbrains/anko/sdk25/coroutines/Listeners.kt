// Stand-in for Anko (org.jetbrains.anko:anko-sdk25-coroutines): not served from the registries here.
package org.jetbrains.anko.sdk25.coroutines

import android.view.MotionEvent
import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

/** The touch is not consumed, so the view keeps its own handling (scrolling, paging). */
fun View.onTouch(handler: (v: View, event: MotionEvent) -> Unit) {
    setOnTouchListener { v, event ->
        handler(v, event)
        false
    }
}
