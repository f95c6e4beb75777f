/*
 * Shows a bottom sheet with two tabs of lesson types, non-thematic then thematic, each a
 * LessonTypeFragment built from its own list but sharing the same preselected item and listener.
 * onCreateView pins the dialog window to the bottom with a transparent background. onViewCreated
 * then either dismisses or calls initView, which wires the pager, the tabs and the close button.
 * isThematic is set once from the pager's current item during that setup.
 */
package co.evlenia.teacher.main.lesson

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.R
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.widget.CustomPagerAdapter
import co.evlenia.teacher.widget.loadmore.RVListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.sdk25.coroutines.onClick

class LessonTypeDialogFragment(private val nonThematic: ArrayList<CommonSpinnerModel> = arrayListOf(),
                               private val thematic: ArrayList<CommonSpinnerModel> = arrayListOf(),
                               private val selectedLessonType: CommonSpinnerModel? = null,
                               private val listener: RVListener<CommonSpinnerModel>? = null): BottomSheetDialogFragment() {

    /**
     * True when the pager's current item is index 1, the thematic tab; only initView assigns it,
     * right after the pager is set up.
     */
    var isThematic = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The double-bang throws if either the dialog or its window is null, so this relies on the
        // dialog existing when the view is created.
        with(dialog?.window!!) {
            setGravity(Gravity.BOTTOM)
            attributes.gravity = Gravity.BOTTOM
            // Replacing the window background with transparent leaves only the inflated layout to
            // draw.
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        return inflater.inflate(R.layout.fragment_lesson_type_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One that the system recreates has lost its caller, so it closes.
        if (listener == null) return dismiss()
        initView()
    }

    private fun initView() {
        CustomPagerAdapter(childFragmentManager).run {
            // Order of add calls fixes the tab indexes: non-thematic is 0 and thematic is 1, which
            // isThematic depends on.
            LessonTypeFragment(nonThematic, selectedLessonType, listener).let {
                add(it, context!!.getString(R.string.non_thematic))
            }

            LessonTypeFragment(thematic, selectedLessonType, listener).let {
                add(it, context!!.getString(R.string.thematic))
            }

            // The adapter is attached before setupWithViewPager below, so the pages exist when the
            // tabs are linked to the pager.
            requireView().findViewById<ViewPager>(R.id.vpLearningType).adapter = this
        }

        requireView().findViewById<TabLayout>(R.id.tlLearningType).setupWithViewPager(requireView().findViewById(R.id.vpLearningType))
        requireView().findViewById<ViewPager>(R.id.vpLearningType).let {
            isThematic = it.currentItem == 1
        }

        requireView().findViewById<ImageView>(R.id.imgCloseLearningType).onClick {
            dismiss()
        }

    }
}
