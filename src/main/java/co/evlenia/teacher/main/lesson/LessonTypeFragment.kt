/*
 * Shows one list of lesson types in a RecyclerView. onCreateView inflates the layout, and
 * onViewCreated then calls initData, which builds the adapter, fills it and attaches it together
 * with a vertical linear layout manager.
 */
package co.evlenia.teacher.main.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.widget.CommonSpinnerAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

/**
 * One tab's list. selected goes to the adapter and clicks on items go to listener. The defaults
 * let the system recreate the tab, whose dialog then closes.
 */
class LessonTypeFragment(private var data: ArrayList<CommonSpinnerModel> = arrayListOf(),
                         private var selected: CommonSpinnerModel? = null,
                         private var listener: RVListener<CommonSpinnerModel>? = null) : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    private fun initData() {
        // A new adapter is made every time the view is created, so a recreated view starts again
        // from the constructor's list and selection.
        CommonSpinnerAdapter(selected).run {
            // The qualified this points at the fragment's list rather than any data member of the
            // adapter that run brings into scope.
            submitList(this@LessonTypeFragment.data)
            setOnClickListener(listener)

            requireView().findViewById<RecyclerView>(R.id.rvLearningType).adapter = this
            requireView().findViewById<RecyclerView>(R.id.rvLearningType).layoutManager = LinearLayoutManager(context)
            // Asks the RecyclerView to rebind every row once the adapter and layout manager are
            // both in place.
            notifyDataSetChanged()
        }
    }
}
