/*
 * Wraps an inflated select-field layout that has a label, a value text and an error row, and looks
 * each child up by id on every call. The constructors that take an AttributeSet read the label
 * before inflating, and onFinishInflate later copies it into the label view. showError and
 * clearError switch the error row and the field border between a red and a gray outline, and the
 * close image wired by showError calls clearError.
 */
package co.evlenia.teacher.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.evlenia.teacher.R

class CustomSelectView: LinearLayout {

    private var label = ""

    private var isEnable = false

    constructor(context : Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
        initializeViews(context)
    }

    private fun initAttrs(attrs : AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectView, 0, 0)
        // A missing label attribute becomes an empty string, so onFinishInflate writes an empty
        // label.
        label = typedArray.getString(R.styleable.CustomSelectView_label) ?: ""
        isEnable = typedArray.getBoolean(R.styleable.CustomSelectView_isEnable, false)
    }

    private fun initializeViews(context : Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated views as children, and every findViewById
        // below depends on that.
        inflater.inflate(R.layout.layout_custom_select_view, this)
    }

    fun showError(error : String) {
        val errLayout = findViewById<LinearLayout>(R.id.layoutError)
        errLayout.visibility = View.VISIBLE
        val errText = findViewById<TextView>(R.id.tvError)
        errText.text = error

        val layout = findViewById<LinearLayout>(R.id.layoutSelectView)
        layout.setBackgroundResource(R.drawable.bg_stroke_rounded_red_xsmall)

        val closeImg = findViewById<ImageView>(R.id.imgCloseError)
        // A view keeps a single click listener, so repeated showError calls replace it rather than
        // stack listeners.
        closeImg.setOnClickListener {
            clearError()
        }
    }

    fun clearError() {
        val layout = findViewById<LinearLayout>(R.id.layoutError)
        // INVISIBLE rather than GONE keeps the error row's space, so the field does not change
        // height as errors come and go.
        layout.visibility = View.INVISIBLE
        val inputEntry = findViewById<LinearLayout>(R.id.layoutSelectView)
        inputEntry.setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
    }

    fun setText(text : String?) {
        val et = findViewById<TextView>(R.id.etCustomSelectView)
        et.text = text
    }

    fun setLabel(label : String?) {
        val tv = findViewById<TextView>(R.id.tvLabel)
        tv.text = label
    }

    fun getText() : String {
        val et = findViewById<TextView>(R.id.etCustomSelectView)
        // An empty field yields an empty string, not null.
        return et.text.toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val tvLabel = findViewById<TextView>(R.id.tvLabel)
        tvLabel.text = label
    }
}
