/*
 * Slides a view into or out of place over 500 ms by animating its vertical offset. The view is
 * made visible before showing, and it is hidden only after the hide animation ends.
 */
package co.evlenia.teacher.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun showViewFromTop(view: View) {
    view.visibility = View.VISIBLE
    view.animate().translationY(0f)
            .alpha(1f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })

}

fun hideViewToTop(view: View) {
    view.animate().translationY(-200f)
        .alpha(1f)
        .setDuration(500)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // GONE is set only in onAnimationEnd, so the view keeps its layout space while it
                // slides up.
                view.visibility = View.GONE
            }
        })
}
