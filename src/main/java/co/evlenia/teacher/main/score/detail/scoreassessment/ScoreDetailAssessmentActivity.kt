/*
 * Shows one assessment's score detail with its basic-competency rows. startIntent packs the ids,
 * category, subject name and the Assessment (as Gson JSON) into intent extras. onCreate attaches
 * the presenter, then reads the extras back, fills the header views and asks the presenter for the
 * rows. The presenter answers through onSuccessScoreDetailAssessment, which builds the list, or
 * onError, which shows a toast.
 */
package co.evlenia.teacher.main.score.detail.scoreassessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.model.ScoreAssessmentBCResponse
import co.evlenia.teacher.model.ScoreDetailResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.setScoreIsPassed
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_score_detail_assessment.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ScoreDetailAssessmentActivity : BaseActivity(), ScoreDetailAssessmentContract.View {

    companion object {
        private const val USER_SCORE_ID = "userScoreId"
        private const val ASSESSMENT = "assessment"
        private const val CATEGORY = "category"
        private const val CLASS_ID = "classId"
        private const val SUBJECT_ID = "subjectId"
        private const val SUBJECT_NAME = "subjectName"

        fun startIntent(context: Context, userId: String, assessment: ScoreDetailResponse.Assessment, category: String, classId: String, subjectId: String, subjectName: String): Intent {
            return Intent(context, ScoreDetailAssessmentActivity::class.java).apply {
                putExtra(USER_SCORE_ID, userId)
                // The Assessment travels as a JSON string and is decoded with the same class when
                // the extras are read back.
                putExtra(ASSESSMENT, Gson().toJson(assessment))
                putExtra(CATEGORY, category)
                putExtra(CLASS_ID, classId)
                putExtra(SUBJECT_ID, subjectId)
                putExtra(SUBJECT_NAME, subjectName)
            }
        }
    }


    override val presenter: ScoreDetailAssessmentContract.Presenter by inject()

    private lateinit var basicComps: ArrayList<ScoreAssessmentBCResponse.Data>

    private var userScoreId: String? = null
    private var assessment: ScoreDetailResponse.Assessment? = null
    private var category: String? = ""

    private var classId: String? = ""
    private var subjectId: String? = ""
    private var subjectName: String? = ""

    // Adapter
    private var adapter: ScoreAssessmentBCAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_detail_assessment)
        // Attaching must come before getScoreAssessment, because that method issues the presenter
        // request and results arrive through this View.
        presenter.attach(this)
        getScoreAssessment()
    }

    private fun getScoreAssessment() {
        userScoreId = intent.getStringExtra(USER_SCORE_ID)
        assessment = Gson().fromJson(intent.getStringExtra(ASSESSMENT), ScoreDetailResponse.Assessment::class.java)
        category = intent.getStringExtra(CATEGORY)
        classId = intent.getStringExtra(CLASS_ID)
        subjectId = intent.getStringExtra(SUBJECT_ID)
        subjectName = intent.getStringExtra(SUBJECT_NAME)

        imgCloseScoreAssessment.onClick {
            // Only the exact category "skill" logs the skill close event; any other value,
            // including null, logs the knowledge event.
            if (category == "skill") {
                analytics.eventScoreSkillDetailKDClose()
            } else {
                analytics.eventScoreKnowledgeDetailKDClose()
            }
            onBackPressed()
        }

        // The label rule runs the other way: only "knowledge" gets the knowledge text, and every
        // other value, including null, shows the skill text.
        val categoryText = if (category == "knowledge") getString(R.string.knowledge) else getString(R.string.skill)
        tvToolbarTitle.text = getString(R.string.score) + " - " + categoryText

        if (assessment != null) {
            tvScoreAssessmentTitle.text = assessment?.name
            tvScoreAssessmentSubject.text = subjectName
            // The start date is parsed with the pattern yyyy-MM-dd and shown as day, full month
            // name and year. The !! throws if the exam class or its start date is missing.
            val date = DateUtil.convertStringToLong(assessment?.examClass?.startDate!!, "yyyy-MM-dd")
            tvScoreAssessmentDate.text = DateUtil.getFormated("dd MMMM yyyy", date)
            tvScoreAssessmentKKM.text = assessment?.kkm.toString()
            tvScoreAssessmentType.text = assessment?.exam?.examType
            tvScoreAssessmentExamType.text = assessment?.assessmentTypeText
            tvDailyScoreDetail.setScoreIsPassed(assessment?.userScore?.score, assessment?.userScore?.passedStatus)
        }

        // The request is skipped when the user score id extra is absent. If it is present, a
        // missing assessment id, category, class id or subject id throws at its !!.
        if (userScoreId != null) {
            presenter.getScoreDetailAssessment(
                    userScoreId!!,
                    assessment?.id!!,
                    category!!,
                    classId!!,
                    subjectId!!
            )
        }
    }

    override fun onSuccessScoreDetailAssessment(basicCompetencyResponse: ScoreAssessmentBCResponse) {
        basicComps = ArrayList()
        // A null data list leaves basicComps empty, so the RecyclerView shows no rows. A null
        // element inside the list throws at !!.
        basicCompetencyResponse.data?.forEach {
            basicComps.add(
                    it!!
            )
        }

        // Each successful response creates a fresh adapter and layout manager, replacing any list
        // shown before rather than merging into it.
        adapter = ScoreAssessmentBCAdapter()
        adapter?.submitList(basicComps)
        rvScoreAssessmentBC.adapter = adapter
        rvScoreAssessmentBC.layoutManager = LinearLayoutManager(this)
        adapter?.notifyDataSetChanged()
    }

    override fun onError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

}
