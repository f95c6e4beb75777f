package co.evlenia.teacher.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import co.evlenia.teacher.R

/**
 * A drop-down list of plain texts in a gray rounded frame. The list is the android Spinner in
 * `spinner`, so callers listen to it and select on it directly.
 */
class CommonSpinner : LinearLayout {

    val spinner: Spinner

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
        spinner = Spinner(context)
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Replaces the items; a null item shows as empty text. A position selected before the data
     * arrived (or before this call) is kept when the new items still have it, otherwise the first
     * item is selected.
     */
    fun setSpinnerData(data: Array<String?>) {
        val selected = spinner.selectedItemPosition
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, data.map { it.orEmpty() })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        if (selected in data.indices) {
            spinner.setSelection(selected)
        }
    }

    /**
     * The selected position, or -1 (AdapterView.INVALID_POSITION) while there are no items.
     */
    fun getItemPosition(): Int = spinner.selectedItemPosition
}
