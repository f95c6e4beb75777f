/*
 * Builds a labeled text field inside an outlined background, with an error row beneath it that the
 * user can dismiss. The constructors read the shared EditTextLabeled attributes and inflate the
 * layout, and onFinishInflate applies the label, hint, input type and enabled state to the
 * children. showError turns the field's stroke red and shows the message. Within this class, the
 * only way back to the gray stroke is the error row's close button.
 */
package co.evlenia.teacher.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import co.evlenia.teacher.R
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.layout_labeled_stroke_edittext.view.*

class LabeledStrokeEditText : LinearLayout {

    var label = ""
    // initAttrs sets this to null when the hint attribute is absent, which leaves the field
    // without a hint.
    var hint: String? = ""
    // Code from the inputType attribute: 1 gives a password field and 2 a number field; any other
    // value keeps the layout's input type.
    var inputType: Int = 0
    var isEnable: Boolean = true

    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read before inflation so they are ready for onFinishInflate; the
        // one-argument constructor keeps the defaults.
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
    }

    private fun initializeViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_labeled_stroke_edittext, this)
    }


    // Each call replaces the close listener, which undoes only what this method changed: it hides
    // the error row and restores the gray stroke.
    fun showError(error: String) {
        val layoutError = findViewById<LinearLayout>(R.id.layoutError)
        val imgCloseError = findViewById<ImageView>(R.id.imgCloseError)
        val tvError = findViewById<TextView>(R.id.tvError)

        layoutError.visibility = View.VISIBLE
        tvError.text = error

        etText.setBackgroundResource(R.drawable.bg_stroke_rounded_red_xsmall)

        imgCloseError.setOnClickListener {
            layoutError.visibility = View.INVISIBLE
            etText.setBackgroundResource(R.drawable.bg_stroke_rounded_gray_xsmall)
        }
    }

    // Returns the current field content as plain text, without spans.
    fun getText(): String {
        val etText: TextInputEditText = findViewById(R.id.etText)
        return etText.text.toString()
    }

    fun setText(text: String?) {
        // Wrapping the string as an Editable replaces the whole previous content of the field.
        val editable: Editable = SpannableStringBuilder(text)
        etText.text = editable
    }

    fun getEditText(): EditText {
        return findViewById(R.id.etText)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val tvLabel: TextView = findViewById(R.id.tvLabel)
        tvLabel.text = label

        etText.hint = hint

        when (inputType) {
            1 /* Password */ -> {
                etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // The toggle belongs to the enclosing TextInputLayout and lets the user unmask the
                // password.
                inputLayout.isPasswordVisibilityToggleEnabled = true
                // A password input type switches the EditText to a monospace typeface, so the font
                // is set again after the inputType assignment; setting it earlier would be
                // overwritten.
                etText.typeface = ResourcesCompat.getFont(context, R.font.nunitosans)
                etText.transformationMethod = PasswordTransformationMethod()
            }
            2 /* Number */ -> {
                etText.inputType = InputType.TYPE_CLASS_NUMBER or 1
            }
        }

        // Only false has an effect; true leaves the field's enabled state as the layout sets it.
        if (!isEnable) {
            etText.isEnabled = isEnable
        }
    }
}
