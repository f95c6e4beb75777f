package co.evlenia.teacher.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

/**
 * One onboarding page's picture. initView may run before the view exists, so the image is kept in
 * the arguments and shown when the view is created.
 */
class OnBoardingImageFragment : Fragment() {

    fun initView(imageRes: Int) {
        arguments = (arguments ?: Bundle()).apply { putInt(IMAGE_RES, imageRes) }
        (view as? ImageView)?.setImageResource(imageRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ImageView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(arguments?.getInt(IMAGE_RES) ?: 0)
    }

    companion object {
        private const val IMAGE_RES = "imageRes"
    }
}
