/*
 * Builds a labeled Material text field. The constructors copy XML attributes into the public
 * properties and inflate the field layout as children of this LinearLayout. onFinishInflate then
 * applies those properties to the label, hint, input type and enabled state. Every accessor looks
 * up its child view by id on each call, so callers read and write the field through this wrapper.
 * The properties take effect only in onFinishInflate, so changing them later does not update the
 * views already shown.
 */
package co.evlenia.teacher.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.evlenia.teacher.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class LabeledEditText : LinearLayout {

    var label = ""
    var hint = ""
    /**
     * Code from the inputType attribute: 1 gives a password field with a visibility toggle, 2 a
     * number field, and 0 or any other value keeps the input type set in the layout.
     */
    var inputType: Int = 0
    /**
     * Only false has an effect; true leaves the field's enabled state as the layout sets it.
     */
    var isEnable: Boolean = true

    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read before inflation so they are ready when onFinishInflate runs; the
        // one-argument constructor skips this step and keeps the defaults.
        initAttrs(attrs)
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
        initializeViews(context)
    }

    /**
     * A missing string attribute returns null, which keeps the empty default.
     */
    private fun initAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextLabeled, 0, 0)
        typedArray.getString(R.styleable.EditTextLabeled_label)?.let { label = it }
        typedArray.getString(R.styleable.EditTextLabeled_hint)?.let { hint = it }
        // A missing attribute yields 0, which falls through the when in onFinishInflate and leaves
        // the input type unchanged.
        inputType = typedArray.getInt(R.styleable.EditTextLabeled_inputType, 0)
        isEnable = typedArray.getBoolean(R.styleable.EditTextLabeled_isEnable, true)
    }

    private fun initializeViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_common_edittext, this)
    }

    fun showError(error: String) {
        val tilText = findViewById<TextInputLayout>(R.id.inputLayout)
        // The TextInputLayout shows this message under the field, and each call replaces the
        // previous message.
        tilText.error = error
    }

    fun getText(): String {
        val etText: TextInputEditText = findViewById(R.id.etText)
        return etText.text.toString()
    }

    fun setText(text: String) {
        // Wrapping the string as an Editable replaces the whole previous content of the field.
        val editable: Editable = SpannableStringBuilder(text)
        val etText: TextInputEditText = findViewById(R.id.etText)
        etText.text = editable
    }

    fun getEditText(): EditText {
        return findViewById(R.id.etText)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val tvLabel: TextView = findViewById(R.id.tvLabel)
        tvLabel.text = label

        val etText: TextInputEditText = findViewById(R.id.etText)
        etText.hint = hint

        when (inputType) {
            1 /* Password */ -> {
                val etText: TextInputEditText = findViewById(R.id.etText)
                // The password variation needs the text class bit to take effect; the toggle on
                // the enclosing layout lets the user reveal the masked text.
                etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                val tilText: TextInputLayout = findViewById(R.id.inputLayout)
                tilText.isPasswordVisibilityToggleEnabled = true
            }

            2 /* Number */ -> {
                val etText: TextInputEditText = findViewById(R.id.etText)
                etText.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        if (!isEnable) {
            val etText: TextInputEditText = findViewById(R.id.etText)
            etText.isEnabled = isEnable
        }
    }
}
