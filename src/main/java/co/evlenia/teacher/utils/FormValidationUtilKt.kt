/*
 * Helpers for form fields. One recolours a field's container, icon and underline to show whether
 * the input is valid. The other wraps a listener as a TextWatcher that reports only the text after
 * each change.
 */
@file:JvmName("FormValidationUtilKt")

package co.evlenia.teacher.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import co.evlenia.teacher.R

/**
 * views must hold, in order, the container, an ImageView icon and the underline; a shorter array
 * or a second entry that is not an ImageView throws.
 */
fun Context.validateFormatForEditTextWithIcon(views : Array<View>, isValid : Boolean) {
    val layout : View = views[0]
    val icon : ImageView = views[1] as ImageView
    val line : View = views[2]

    layout.setBackgroundResource(R.drawable.bg_selector_stroke_green_red_xsmall)
    layout.isActivated = isValid

    if(isValid) {
        icon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        line.setBackgroundResource(R.color.colorPrimary)
    } else {
        icon.setColorFilter(ContextCompat.getColor(this,R.color.colorRed))
        line.setBackgroundResource(R.color.colorRed)
    }
}

fun customTextWatcher(listener: TextWatcherListener): TextWatcher {
    return object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches the listener as the string "null".
            listener.onTextChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
