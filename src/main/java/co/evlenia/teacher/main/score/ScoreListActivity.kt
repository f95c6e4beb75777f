/*
 * Shows a teacher's scores in two tabs, "knowledge" and "skill", filtered by one class-subject
 * pair at a time. On creation it asks the presenter for the class-subject list. onSuccessFilter
 * turns that list into spinner options, picks the first one if none is chosen yet, and pushes that
 * pair's class and subject ids to both tab fragments. Choosing another option in the dialog
 * repeats that last step.
 */
package co.evlenia.teacher.main.score

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.model.ClassSubjectResponse
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.Score
import co.evlenia.teacher.widget.CustomPagerAdapter
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_score_list.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ScoreListActivity : CollapsingToolbarActivity(), ScoreListContract.View {
    companion object {
        fun startIntent(context: Context) = Intent(context, ScoreListActivity::class.java)
    }

    override val presenter by inject<ScoreListContract.Presenter>()

    /**
     * Built alongside subjectClasses, and each option's id is the subject class id, so a chosen
     * option can be matched back to its SubjectClasse.
     */
    private val filters = ArrayList<CommonSpinnerModel>()
    private var selectedFilter: CommonSpinnerModel? = null
    private lateinit var filterDialog: Dialog

    private lateinit var subjectClasses: ArrayList<ClassSubjectResponse.SubjectClasse>
    private var selectedSubjectClass: ClassSubjectResponse.SubjectClasse? = null

    private var knowledgeFragment: ScoreListFragment? = null
    private var skillFragment: ScoreListFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_list)
        setToolbarTitle(getString(R.string.score_list))
        supportScrollToolbar = true
        presenter.attach(this)

        getFilter()

        initScoreFilter()
        initViewPager()
    }

    private fun initScoreFilter() {
        svClassSubjectScore.setLabel(getString(R.string.classroom))
        svClassSubjectScore.onClick {
            showFilterDialog()
        }
    }

    private fun getFilter() {
        presenter.filterClassSubject()
    }

    private fun showFilterDialog() {
        // The dialog is kept in a field so the listener below can dismiss it after a pick.
        filterDialog = DialogSpinner.selectionDialog(this, getString(R.string.classx), filters, selectedFilter, object : RVListener<CommonSpinnerModel> {
            override fun onClick(item: CommonSpinnerModel) {
                analytics.eventScoreListKnowledgeFilter()
                // A pick updates the label, closes the dialog, resolves the matching subject class
                // and reloads both tabs with its ids.
                selectedFilter = item
                svClassSubjectScore.setText(selectedFilter?.text)
                filterDialog.dismiss()


                /* Set selected subject class into filter */
                selectedSubjectClass = subjectClasses.firstOrNull { it.id == selectedFilter?.id }

                getScore()
            }
        })

        filterDialog.show()
    }

    private fun initViewPager() {
        val adapter = CustomPagerAdapter(supportFragmentManager)
        // The string given to each fragment names the score category that tab shows.
        knowledgeFragment = ScoreListFragment("knowledge")
        skillFragment = ScoreListFragment("skill")

        adapter.add(knowledgeFragment!!, getString(R.string.knowledge))
        adapter.add(skillFragment!!, getString(R.string.skill))

        vpScoreList.adapter = adapter
        tlScoreList.setupWithViewPager(vpScoreList)
    }

    override fun onSuccessFilter(response: ClassSubjectResponse) {
        subjectClasses = ArrayList()
        response.data?.subjectClasses?.forEach {
            subjectClasses.add(it!!)
            // The label joins class name and subject alias, so class "7A" with alias "MTK" shows
            // as "7A - MTK"; a null part prints as "null".
            filters.add(CommonSpinnerModel(it.id, "${it.classs?.name} - ${it.schoolSubject?.aliasName}", ""))
        }

        // The first option is used only when nothing is selected yet, so an earlier pick survives
        // a later response; an empty list makes filters[0] throw.
        if (selectedFilter == null) {
            selectedFilter = filters[0]
        }

        /* Set selected subject class into filter */
        selectedSubjectClass = subjectClasses.firstOrNull { it.id == selectedFilter?.id }

        svClassSubjectScore.setText(selectedFilter?.text)
        getScore()
    }

    private fun getScore() {
        // Both ids are required, so this runs only once selectedSubjectClass matches an option and
        // has a class and subject; otherwise it throws NullPointerException.
        val classId = selectedSubjectClass?.classs?.id ?: throw NullPointerException()
        val subjectId = selectedSubjectClass?.schoolSubject?.id ?: throw NullPointerException()
        // The fragments are null until initViewPager runs, and then these calls are skipped.
        knowledgeFragment?.getScore(classId, subjectId)
        skillFragment?.getScore(classId, subjectId)
    }

    override fun onSuccessScores(response: Score.ScoreResponse) {}

    override fun onError(error: String) {}
}
