/*
 * Builds a labeled text field with an optional leading icon and an error row, driven by XML
 * attributes that the constructors read and onFinishInflate applies. Children come from the
 * inflated layout and are reached through synthetic view properties, so they exist once a
 * constructor has inflated the layout. The outline has three visual states, and the error methods
 * switch between them: red after showError, an activated or non-activated selector in
 * validateFormat, and gray after clearError. Each of these methods also recolors the icon tint and
 * the separator to match.
 */
package co.evlenia.teacher.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import co.evlenia.teacher.R
import kotlinx.android.synthetic.main.layout_labeled_edittext_icon.view.*

class LabeledEditTextIcon : LinearLayout {

    // Null means no label attribute was given; onFinishInflate then leaves the label view in its
    // layout visibility.
    var label: String? = null
    // initAttrs sets this to null when the hint attribute is absent, which clears the field's
    // hint.
    var hint: String? = ""
    var inputType: Int = 0
    var isEnable: Boolean = true
    // Drawable resource id from iconSrc; 0 means no icon, and the icon and separator views keep
    // their layout state.
    var icon: Int = 0

    constructor(context: Context) : super(context) {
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

    private fun initAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextLabeled, 0, 0)
        typedArray.getString(R.styleable.EditTextLabeled_label)?.let { label = it }
        hint = typedArray.getString(R.styleable.EditTextLabeled_hint)
        inputType = typedArray.getInt(R.styleable.EditTextLabeled_inputType, 0)
        isEnable = typedArray.getBoolean(R.styleable.EditTextLabeled_isEnable, true)
        icon = typedArray.getResourceId(R.styleable.EditTextLabeled_iconSrc, 0)
    }

    private fun initializeViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_labeled_edittext_icon, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The label view is made visible only when a label was given.
        label?.let { tvLabel.apply { visibility = View.VISIBLE }.setText(it) }

        etText.hint = hint

        if (icon != 0) {
            imgEditTextIcon.apply { visibility = View.VISIBLE }
            etSeparator.apply { visibility = View.VISIBLE }
            imgEditTextIcon.setImageResource(icon)
        }

        // 1 gives a password field, 2 a number field and 3 an email field; 0 or any other value
        // keeps the layout's input type.
        when (inputType) {
            1 /* Password */ -> {
                etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            2 /* Number */ -> {
                etText.inputType = InputType.TYPE_CLASS_NUMBER or 1
            }
            3 /* Email */ -> {
                etText.apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
            }
        }

        if (!isEnable) {
            etText.isEnabled = isEnable
        }
    }

    // Makes the label view visible on every call, even when no label was set, and then replaces
    // the field content.
    fun setText(text: String?) {
        tvLabel.apply { visibility = View.VISIBLE }

        val editable: Editable = SpannableStringBuilder(text)
        etText.text = editable
    }

    fun getEditText(): AppCompatEditText {
        return etText
    }

    fun actionIcon(): ImageView {
        return imgEditTextIcon
    }

    // Each call replaces the close button's listener; tapping it returns the field to the gray
    // state through clearError.
    fun showError(error: String) {
        layoutError.visibility = View.VISIBLE
        tvError.text = error
        layoutEditText.setBackgroundResource(R.drawable.bg_stroke_rounded_red_xsmall)
        imgEditTextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorRed))
        etSeparator.setBackgroundResource(R.color.colorRed)

        imgCloseError.setOnClickListener {
            clearError()
        }
    }

    // Switches the outline to a selector keyed on the activated state, so isValid chooses between
    // its two drawables. The icon and separator turn primary for true and red for false. Only a
    // valid result hides the error row; an invalid one leaves the row as showError set it.
    fun validateFormat(isValid: Boolean) {
        layoutEditText.setBackgroundResource(R.drawable.bg_selector_stroke_green_red_xsmall)
        layoutEditText.isActivated = isValid
        if (isValid) {
            imgEditTextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
            etSeparator.setBackgroundResource(R.color.colorPrimary)
            layoutError.visibility = View.INVISIBLE
        } else {
            imgEditTextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorRed))
            etSeparator.setBackgroundResource(R.color.colorRed)
        }
    }

    fun clearError() {
        // INVISIBLE, rather than GONE, keeps the error row's space, so the widget's height does
        // not change as errors appear and clear.
        layoutError.visibility = View.INVISIBLE
        layoutEditText.setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
        imgEditTextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorGray))
        etSeparator.setBackgroundResource(R.color.colorGray)
    }
}
