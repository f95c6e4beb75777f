/*
 * Builds a collapsible picker: a header row shows a label, an optional icon and the selected text
 * above an expandable container that holds a RecyclerView list. Construction reads XML attributes
 * into fields and inflates the layout into this view. onFinishInflate then applies the label and
 * icon, starts the container collapsed, makes a header click toggle it and registers the listener.
 * That listener reacts to the container opening or closing by swapping the chevron image, moving
 * focus to or from the list and recording the state in isShowed. Callers supply the list through
 * setAdapter and write the shown selection with setSelectedText.
 */
package co.evlenia.teacher.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R

import com.github.aakira.expandablelayout.ExpandableLayoutListener
import com.github.aakira.expandablelayout.ExpandableRelativeLayout

import org.jetbrains.anko.sdk25.coroutines.onClick

class CustomSpinner : LinearLayout {

    /**
     * A missing attribute makes this null, so onFinishInflate keeps the layout's own label text.
     * The one-argument constructor leaves the empty default, which does get written.
     */
    private var label : String? = ""
    private var icon : Drawable? = null

    private var isShowed : Boolean = false

    /**
     * The context is nullable in the signature but is forced non-null, so a null context fails
     * during construction.
     */
    constructor(context : Context?) : super(context) {
        initializeViews(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttribute(attrs)
        initializeViews(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttribute(attrs)
        initializeViews(context!!)
    }

    private fun initializeViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_custom_spinner, this)
    }

    /**
     * Kotlin runs property initializers before the constructor body calls this, so the defaults of
     * label and icon cannot overwrite the values read here.
     */
    fun initAttribute(attrs : AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner, 0, 0)
        label = typedArray?.getString(R.styleable.CustomSpinner_label)
        icon = typedArray?.getDrawable(R.styleable.CustomSpinner_iconSrc)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        label?.let {
            val tvLabel = findViewById<TextView>(R.id.tvCustomSpinnerLabel)
            tvLabel.text = it
        }
        icon?.let {
            val imgIcon = findViewById<ImageView>(R.id.imgCustomSpinnerIcon)
            imgIcon.setImageDrawable(it)
        }

        // Every inflation starts with the list closed, so the first header click opens it.
        findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).collapse()

        val layout = findViewById<LinearLayout>(R.id.layoutCustomSpinner)
        layout.onClick {
            findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).toggle()
        }

        findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).setListener(listener)
    }

    fun setAdapter(adapter: CommonSimpleAdapter) {
        val rvSpinner = findViewById<RecyclerView>(R.id.rvCustomSpinner)
        // Each call installs a new vertical LinearLayoutManager along with the given adapter.
        rvSpinner.layoutManager = LinearLayoutManager(context)
        rvSpinner.adapter = adapter
    }

    /**
     * The text given to setSelectedText.
     */
    fun getSelectedText() : String? {
        return findViewById<TextView>(R.id.tvCustomSpinnerSelectedItem).text?.toString()
    }

    fun setSelectedText(text : String?) {
        val tvSelectedItem = findViewById<TextView>(R.id.tvCustomSpinnerSelectedItem)
        tvSelectedItem.text = text
    }

    private val listener = object : ExpandableLayoutListener {
        override fun onAnimationEnd() {
            // Nothing do on anim end
        }

        override fun onAnimationStart() {
            // Nothing do on anim start
        }

        override fun onPreOpen() {
            // Nothing do preOpen
        }

        override fun onPreClose() {
            // Nothing do preClose
        }

        override fun onOpened() {
            val expandLayout = findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner)

            // Once the container is fully open, its size is reset to full width and content
            // height.
            expandLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)

            // post defers the focus request until after the UI work that is already queued behind
            // this callback.
            findViewById<RecyclerView>(R.id.rvCustomSpinner).post {
                findViewById<RecyclerView>(R.id.rvCustomSpinner).requestFocus()
            }

            val chevron = findViewById<ImageView>(R.id.imgChevronCustomSpinner)
            chevron.setImageDrawable(
                    AppCompatResources.getDrawable(context!!, R.drawable.ic_chevron_up))

            // isShowed mirrors the open state and is set only by these two callbacks.
            isShowed = true
        }

        override fun onClosed() {
            // Clearing focus is deferred the same way as the focus request in onOpened.
            findViewById<RecyclerView>(R.id.rvCustomSpinner).post {
                findViewById<RecyclerView>(R.id.rvCustomSpinner).clearFocus()
            }

            val chevron = findViewById<ImageView>(R.id.imgChevronCustomSpinner)
            chevron.setImageDrawable(
                    AppCompatResources.getDrawable(context!!, R.drawable.ic_chevron_down))

            isShowed = false
        }

    }

    fun collapse() {
        // collapse, expand and toggle all delegate to the container, and the listener above
        // updates the chevron, focus and isShowed when the container reports opening or closing.
        findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).collapse()
    }

    fun expand() {
        findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).expand()
    }

    fun toggle() {
        findViewById<ExpandableRelativeLayout>(R.id.layoutRvCustomSpinner).toggle()
    }
}
