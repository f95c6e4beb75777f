/*
 * Builds the empty-address page in code instead of inflating a layout. onCreateView returns a
 * single TextView that fills the container and centres the prompt within it.
 */
package co.evlenia.teacher.main.profile.address

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import co.evlenia.teacher.R

/**
 * AddressActivity's content while no address is saved: a centred line asking the user to select
 * an address, which the screen's button below leads to.
 */
class EmptyAddressFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 24 dp is converted to pixels for the display's density and used on all four sides. For
        // example, at a density of 3.0 it comes to 72 px.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        return TextView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The style goes on first, so the colour set on the next line overrides any text
            // colour the style brings.
            TextViewCompat.setTextAppearance(this, R.style.normalText)
            setTextColor(ContextCompat.getColor(context, R.color.colorDarkerGray))
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            text = getString(R.string.please_select_address)
        }
    }
}
