/*
 * Builds the page in code as a vertical LinearLayout holding a bold title above a gray
 * description. initView writes the texts into the arguments and, when the view already exists,
 * straight into the held TextViews. onCreateView reads the arguments, so text given before or
 * after the view is made shows either way. The two references are cleared in onDestroyView, so a
 * fragment kept without its view does not hold views that are gone.
 */
package co.evlenia.teacher.onboarding

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import co.evlenia.teacher.R

/**
 * One onboarding page's title with its description below. initView may run before the view
 * exists, so both texts are kept in the arguments and shown when the view is created.
 */
class OnBoardingTextFragment : Fragment() {

    /**
     * Set in onCreateView and null before it and after onDestroyView. During those times
     * initView's safe calls skip the views and only the arguments change.
     */
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null

    fun initView(title: String, desc: String) {
        // Reuses an existing Bundle, so other arguments already in it are kept.
        arguments = (arguments ?: Bundle()).apply {
            putString(TITLE, title)
            putString(DESC, desc)
        }
        tvTitle?.text = title
        tvDesc?.text = desc
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // 24 dp converted to pixels for the display's density.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()

        val title = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.boldText)
            // Set after the style, so this 20 sp overrides the style's text size.
            textSize = 20f
            gravity = Gravity.CENTER
            text = arguments?.getString(TITLE)
        }
        val desc = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.normalText)
            // Set after the style, so this gray replaces any colour the style brings.
            setTextColor(ContextCompat.getColor(context, R.color.colorDarkerGray))
            gravity = Gravity.CENTER
            text = arguments?.getString(DESC)
        }
        tvTitle = title
        tvDesc = desc

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The padding is full at the sides, half at the top and none at the bottom. The gap
            // between the texts is a third of it. For example, at density 2.0 the padding is 48
            // px, giving 48 px sides, a 24 px top and a 16 px gap.
            setPadding(padding, padding / 2, padding, 0)
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(desc, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = padding / 3
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tvTitle = null
        tvDesc = null
    }

    companion object {
        private const val TITLE = "title"
        private const val DESC = "desc"
    }
}
