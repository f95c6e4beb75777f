/*
 * Lists a teacher's published lessons, filtered by subject or, when the selected school's level is
 * elementary, by lesson type: a non-thematic subject or a thematic class. onCreate asks the
 * presenter for subjects. For non-elementary schools the subject callback picks a default filter
 * and loads at once; for elementary schools it first asks for classes, and the class callback sets
 * the default. The chosen filter is kept in selectedLessonType, whose desc decides which id
 * argument of the presenter receives its id. A first-page load rebuilds the adapter, and scrolling
 * then pages further until the adapter holds as many items as the response reported.
 */
package co.evlenia.teacher.main.lesson

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.lesson.detail.LessonDetailActivity
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.Subject
import co.evlenia.teacher.model.SubjectResponse
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.OnLoadMoreListener
import co.evlenia.teacher.widget.loadmore.RVListener
import kotlinx.android.synthetic.main.activity_lesson.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class LessonActivity : CollapsingToolbarActivity(),
    LessonContract.View {

    companion object {
        /**
         * Tags put in CommonSpinnerModel.desc to mark whether the model's id is a subject id
         * (NON_THEMATIC) or a class id (THEMATIC).
         */
        const val NON_THEMATIC = "non_thematic"
        const val THEMATIC = "thematic"
        /**
         * Builds a plain explicit intent; the screen needs no extras.
         */
        fun startIntent(context: Context) = Intent(context, LessonActivity::class.java)
    }

    override val presenter: LessonContract.Presenter by inject()
    private val pref: PreferencesHelper by inject()
    /**
     * Total entry count from the last first-page response; load-more stops once the adapter holds
     * this many items.
     */
    private var totalData: Int = 0
    private var adapter: LessonAdapter? = null
    private lateinit var subjectDialog: Dialog
    private lateinit var lessonTypeDialog: DialogFragment
    /**
     * Page last requested: reset to 1 by getLearning and incremented before each load-more
     * request.
     */
    private var pageNumber: Int = 1
    /**
     * Current filter, null until a filter callback or dialog sets it; getLearning and
     * getMoreLearning dereference its desc with !!, so they must not run before then.
     */
    private var selectedLessonType: CommonSpinnerModel? = null
    /**
     * Filled by the filter callbacks, which append without clearing, so a repeated callback would
     * duplicate entries.
     */
    private var subjects: ArrayList<Subject> = ArrayList()
    private var classes: ArrayList<co.evlenia.teacher.model.Class> = ArrayList()
    private var isElementary: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson)
        initToolbar()
        // Must come before initFilters, which immediately calls presenter.subjectFilter and
        // expects the view attached for the callback.
        presenter.attach(this)
        initFilters()
    }

    private fun initToolbar() {
        supportScrollToolbar = true
        setToolbarTitle(getString(R.string.lesson))
        setToolbarSubtitle(getString(R.string.lesson_already_created))
    }

    /**
     * Runs on every first-page success, so each new filter gets a fresh adapter and the previously
     * loaded pages are dropped.
     */
    private fun initRV() {
        rvPublishedLearning.visibility = View.VISIBLE
        adapter = LessonAdapter()
        adapter?.setOnClickListener(object : RVListener<Lesson.Entry> {
            override fun onClick(item: Lesson.Entry) {
                startActivity(LessonDetailActivity.startIntent(this@LessonActivity, item.id!!))
            }
        })
        rvPublishedLearning.adapter = adapter
        rvPublishedLearning.layoutManager = LinearLayoutManager(this)
        adapter?.apply {
            setRv(rvPublishedLearning)
        }

        adapter?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                val count = adapter?.totalItemCount
                // For example, with totalData 25 and 20 items loaded, the next page is fetched; at
                // 25 nothing more is requested.
                if (count!! < totalData) getMoreLearning()
            }
        })
    }

    private fun initFilters() {
        val school = pref.selectedSchool
        // Case-sensitive exact match; a null school or level yields false, so the screen falls
        // back to subject mode.
        isElementary = school?.level.equals("elementary_school", ignoreCase = false)
        presenter.subjectFilter()
        if (isElementary) {
            svSubjectLearning.setLabel(getString(R.string.lesson_type))
        } else {
            svSubjectLearning.setLabel(getString(R.string.subject))
        }
        svSubjectLearning.onClick {
            if (isElementary) showSelectLearningType()
            else showSelectSubject()
        }
    }

    /**
     * Starts a first-page load for the current filter, hiding the list and empty state behind the
     * shimmer until onSuccessLesson or onFailure.
     */
    private fun getLearning() {
        pageNumber = 1
        shimmerLearning.visibility = View.VISIBLE
        shimmerLearning.startShimmer()
        layoutEmptyState.visibility = View.GONE
        rvPublishedLearning.visibility = View.GONE
        // A thematic filter sends its id in the second id argument and a non-thematic one in the
        // first, with desc passed along as the type.
        if (selectedLessonType?.desc == THEMATIC) presenter.getLesson(null, selectedLessonType?.id, selectedLessonType?.desc!!)
        else presenter.getLesson(selectedLessonType?.id, null, selectedLessonType?.desc!!)
    }

    private fun getMoreLearning() {
        // Only paging uses this progress bar; the first-page load uses the shimmer instead.
        if (pbLearning.visibility == View.GONE) pbLearning.visibility = View.VISIBLE
        // Incremented before the request, so after the first page the first load-more asks for
        // page 2.
        pageNumber++
        if (selectedLessonType?.desc == THEMATIC) presenter.getMoreLesson(pageNumber, null, selectedLessonType?.id, selectedLessonType?.desc!!)
        else presenter.getMoreLesson(pageNumber, selectedLessonType?.id, null, selectedLessonType?.desc!!)
    }

    private fun showSelectSubject() {
        val items = ArrayList<CommonSpinnerModel>()
        subjects.forEach {
            val level = getString(R.string.level) + " " + it.classYear
            // The dialog label adds the class year, but the id is the subject id tagged
            // NON_THEMATIC.
            items.add(CommonSpinnerModel(it.id, "${it.subjectName} ($level)", NON_THEMATIC))
        }
        subjectDialog = DialogSpinner.selectionDialog(
            this,
            getString(R.string.subject),
            items,
            selectedLessonType,
            object : RVListener<CommonSpinnerModel> {
                override fun onClick(item: CommonSpinnerModel) {
                    selectedLessonType = item
                    // The field shows just the subject name, looked up by id, not the dialog label
                    // with its level.
                    svSubjectLearning.setText(subjects.find { it.id == item.id }?.subjectName)
                    subjectDialog.dismiss()
                    getLearning()
                }
            }
        )
        subjectDialog.show()
    }

    private fun showSelectLearningType() {
        val lessons = ArrayList<CommonSpinnerModel>()
        subjects.forEach {
            val level = getString(R.string.level) + " " + it.classYear
            lessons.add(CommonSpinnerModel(it.id, "${it.subjectName} ($level)", NON_THEMATIC))
        }

        val themes = ArrayList<CommonSpinnerModel>()
        // Each class becomes a THEMATIC entry whose id is the class id.
        classes.forEach { themes.add(CommonSpinnerModel(it.id, it.name, THEMATIC)) }
        val selectedListener = object : RVListener<CommonSpinnerModel> {
            override fun onClick(item: CommonSpinnerModel) {
                selectedLessonType = item
                if (item.desc == THEMATIC) {
                    svSubjectLearning.setText("${getString(R.string.thematic)} - ${classes.find { it.id == item.id }?.name}")
                } else {
                    svSubjectLearning.setText("${getString(R.string.non_thematic)} - ${subjects.find { it.id == item.id }?.subjectName}")
                }
                lessonTypeDialog.dismiss()
                getLearning()
            }
        }
        // Non-thematic subjects and thematic classes are passed as separate lists, with the
        // current selection for highlighting.
        lessonTypeDialog = LessonTypeDialogFragment(
            lessons,
            themes,
            selectedLessonType,
            selectedListener
        )
        lessonTypeDialog.show(supportFragmentManager, "")
    }

    override fun onSuccessSubjectFilter(response: SubjectResponse) {
        // Appends every subject; a null element throws because of !!.
        response.data?.subjects?.forEach { subjects.add(it!!) }
        if (isElementary) presenter.classFilter()
        else {
            hideLoading()
            // Defaults to the first subject; with no subjects the id is null and the text empty,
            // so lessons are requested with no subject id.
            selectedLessonType = CommonSpinnerModel(subjects.firstOrNull()?.id, subjects.firstOrNull()?.subjectName.orEmpty(), NON_THEMATIC)
            svSubjectLearning.setText(selectedLessonType?.text)
            getLearning()
        }
    }

    override fun onSuccessClassFilter(response: ClassResponse) {
        response.data?.classes?.forEach { classes.add(it!!) }
        // The initial selection is the first subject as a non-thematic lesson, the same default
        // used for non-elementary schools; with no subject, lessons of any subject are asked for.
        selectedLessonType = CommonSpinnerModel(subjects.firstOrNull()?.id, subjects.firstOrNull()?.subjectName.orEmpty(), NON_THEMATIC)
        // The field label is prefixed with the thematic or non-thematic string according to the
        // tag just chosen.
        if (selectedLessonType?.desc == THEMATIC) {
            svSubjectLearning.setText("${getString(R.string.thematic)} - ${getString(R.string.classroom)} ${selectedLessonType?.text}")
        } else {
            svSubjectLearning.setText("${getString(R.string.non_thematic)} - ${selectedLessonType?.text}")
        }
        getLearning()
    }

    override fun onSuccessLesson(response: Lesson.LessonResponse) {
        shimmerLearning.stopShimmer()
        shimmerLearning.visibility = View.GONE
        // A null totalEntries throws here; the value gates paging in the load-more listener.
        totalData = response.lessons?.totalEntries!!
        initRV()
        val data = ArrayList<Lesson.Entry>()
        // A zero total shows the empty state; any other total fills the new adapter with the first
        // page.
        when (response.lessons?.totalEntries) {
            0 -> {
                layoutEmptyState.visibility = View.VISIBLE
                imgEmptyState.setImageResource(R.mipmap.img_learning_not_found)
                tvEmptyState.text = getString(R.string.no_lessons_available)
            }
            else -> {
                layoutEmptyState.visibility = View.GONE
                // Null entries throw because of !!.
                response.lessons?.entries?.forEach { data.add(it!!) }
                adapter?.submitList(data)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends the next page to the existing adapter rather than replacing its list.
     */
    override fun onSuccessMoreLesson(response: Lesson.LessonResponse) {
        pbLearning.visibility = View.GONE
        val data = ArrayList<Lesson.Entry>()
        response.lessons?.entries?.forEach { data.add(it!!) }
        adapter?.submitLoadMoreData(data)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Stops the first-page shimmer and shows the presenter's message as a short toast.
     */
    override fun onFailure(errorMessages: String) {
        shimmerLearning.stopShimmer()
        shimmerLearning.visibility = View.GONE
        Toast.makeText(this, errorMessages, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Detached before super so the presenter stops calling back into a destroyed view.
        presenter.detach()
        super.onDestroy()
    }
}
