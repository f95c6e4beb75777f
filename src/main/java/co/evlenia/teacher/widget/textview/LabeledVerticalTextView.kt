/*
 * Builds two TextViews in code inside a vertical LinearLayout, the label above the value, both in
 * the normalText style. Only the label gets the darker gray colour. The value keeps the style's
 * own colour.
 */
package co.evlenia.teacher.widget.textview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import co.evlenia.teacher.R

/**
 * A gray label with its value below it, both set through setLabelValueText.
 */
class LabeledVerticalTextView : LinearLayout {

    private val tvLabel: TextView
    private val tvValue: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL

        // Both views are built in the constructor, so they exist before any call to
        // setLabelValueText.
        tvLabel = TextView(context)
        TextViewCompat.setTextAppearance(tvLabel, R.style.normalText)
        // Set after the style, so the gray overrides any colour the style brings.
        tvLabel.setTextColor(ContextCompat.getColor(context, R.color.colorDarkerGray))

        tvValue = TextView(context)
        TextViewCompat.setTextAppearance(tvValue, R.style.normalText)

        // The label is added first, so it sits above the value in the vertical layout.
        addView(tvLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tvValue, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * TextView shows null as empty text, so a null label or value clears that line without
     * removing the view.
     */
    fun setLabelValueText(label: String?, value: String?) {
        tvLabel.text = label
        tvValue.text = value
    }
}
