/*
 * Replaces every child of a ViewGroup with an inflated empty-state panel that shows the given
 * drawable resource and message.
 */
package co.evlenia.teacher.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.evlenia.teacher.R

fun ViewGroup.showEmptyState(image : Int, text : String) {
    // Inflating with attachToRoot false takes this group's layout params but leaves the adding to
    // addView, which runs after the old children are removed.
    val container = LayoutInflater.from(context).inflate(R.layout.layout_empty_state, this, false)
    val llEmptyState = container.findViewById<LinearLayout>(R.id.layoutEmptyState)
    val imgEmptyState = container.findViewById<ImageView>(R.id.imgEmptyState)
    val tvEmptyState = container.findViewById<TextView>(R.id.tvEmptyState)

    llEmptyState.visibility = View.VISIBLE
    imgEmptyState.setImageResource(image)
    tvEmptyState.text = text

    removeAllViews()
    addView(container)
}
