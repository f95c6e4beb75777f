/*
 * Shows one student's score detail for a subject. startIntent packs the user, category, class and
 * subject ids into the Intent, and onCreate reads them back and asks the presenter to load. The
 * presenter answers on the main thread through onSuccessScoreDetail or onError. The success path
 * fills the header and score views, then builds the assessment list. Tapping an assessment opens
 * ScoreDetailAssessmentActivity with the same ids plus the subject alias.
 */
package co.evlenia.teacher.main.score.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentActivity
import co.evlenia.teacher.model.ScoreDetailResponse
import co.evlenia.teacher.model.ScoreDetailResponse.Assessment
import co.evlenia.teacher.model.ScoreDetailResponse.Classs
import co.evlenia.teacher.model.ScoreDetailResponse.SchoolSubject
import co.evlenia.teacher.model.ScoreDetailResponse.User
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.setScoreIsPassed
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_score_detail.*

import org.koin.android.ext.android.inject

class ScoreDetailActivity : CollapsingToolbarActivity(), ScoreDetailContract.View {

    /**
     * The presenter comes from Koin and must be attached before any request, because its view is a
     * lateinit property.
     */
    override val presenter by inject<ScoreDetailContract.Presenter>()
    private var scoreAssessmentAdapter: ScoreAssessmentAdapter? = null
    private var user: User? = null
    private var classe: Classs? = null
    private var schoolSubject: SchoolSubject? = null
    /**
     * These start as empty strings but are replaced in getScoreDetail by getStringExtra, which
     * yields null when an extra is missing.
     */
    private var category: String? = ""
    private var classId: String? = ""
    private var subjectId: String? = ""
    /**
     * This list is owned by the activity and handed to the adapter. Each successful response
     * appends to it rather than replacing it.
     */
    private val assessments: ArrayList<Assessment> = ArrayList()

    companion object {
        private const val USER_SCORE_ID = "userScoreId"
        private const val CATEGORY = "category"
        private const val CLASS_ID = "classId"
        private const val SUBJECT_ID = "subjectId"
        // The extra keys used here are the same constants that getScoreDetail reads, so the two
        // must stay in step.
        fun startIntent(
            context: Context,
            userId: String,
            category: String,
            classId: String,
            subjectId: String
        ): Intent {
            return Intent(context, ScoreDetailActivity::class.java)
                .putExtra(USER_SCORE_ID, userId)
                .putExtra(CATEGORY, category)
                .putExtra(CLASS_ID, classId)
                .putExtra(SUBJECT_ID, subjectId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_detail)

        setToolbarTitle(getString(R.string.student_score_detail))
        supportScrollToolbar = true

        // Attaching first is required because getScoreDetail calls view.showLoading in the
        // presenter.
        presenter.attach(this)
        getScoreDetail()
    }

    private fun getScoreDetail() {
        // A missing user id is read as null, not as an empty string.
        val userId = intent.getStringExtra(USER_SCORE_ID)
        category = intent.getStringExtra(CATEGORY)
        classId = intent.getStringExtra(CLASS_ID)
        subjectId = intent.getStringExtra(SUBJECT_ID)
        // The score summary section is only shown for the knowledge category
        if (category == "knowledge") {
            layoutScores.visibility = View.VISIBLE
            viewScoreDetail.visibility = View.VISIBLE
        } else {
            layoutScores.visibility = View.GONE
            viewScoreDetail.visibility = View.GONE
        }
        // Without a user id no request is sent, so the screen keeps its layout defaults.
        if (userId != null) {
            presenter.getScoreDetail(userId, category!!, classId!!, subjectId!!)
        }
    }

    /**
     * This runs on the main thread because the presenter observes on AndroidSchedulers.mainThread,
     * so views can be touched directly.
     */
    override fun onSuccessScoreDetail(response: ScoreDetailResponse) {
        user = response.data?.user
        classe = response.data?.classs
        schoolSubject = response.data?.schoolSubject

        user?.let {
            AppGlideModule.loadAvatarImage(it.asset?.docAwsUrl, imgUserPicture)
            tvUserName.text = it.fullName
        }

        classe?.let {
            // The line joins the classroom label and the class name with " - ".
            tvUserDesc.text = "${getString(R.string.classroom)} - ${it.name}"
        }

        // The NAH, PTS and PAS views are each set only when that score object is present. An
        // absent score leaves its view untouched.
        schoolSubject?.let { schoolSubject ->
            schoolSubject.nahScore?.let { score ->
                tvScoreDetailNAH.setScoreIsPassed(score.score, score.passedStatus)
            }
        }

        schoolSubject?.let { schoolSubject ->
            schoolSubject.ptsScore?.let { score ->
                tvScoreDetailPTS.setScoreIsPassed(score.score, score.passedStatus)
            }
        }

        schoolSubject?.let { schoolSubject ->
            schoolSubject.pasScore?.let { score ->
                tvScoreDetailPAS.setScoreIsPassed(score.score, score.passedStatus)
            }
        }

        schoolSubject?.let {
            tvScoreDetailSubject.text = it.aliasName
            // The final score comes from userScore, and its score and pass status are passed
            // through even when null.
            tvScoreDetailFinal.setScoreIsPassed(it.userScore?.score, it.userScore?.passedStatus)
        }

        // Items are appended after any earlier ones, and each element is expected to be non-null.
        response.data?.assessments?.forEach {
            assessments.add(it!!)
        }

        setScoreAssessment()
    }

    private fun setScoreAssessment() {
        // A new adapter is built on each success, and its click listener reads category, classId,
        // subjectId, user and schoolSubject when tapped, not when built.
        scoreAssessmentAdapter = ScoreAssessmentAdapter()
        scoreAssessmentAdapter?.submitList(assessments)

        scoreAssessmentAdapter?.setOnClickListener(object :
            RVListener<Assessment> {
            override fun onClick(item: Assessment) {
                // Only "skill" logs the skill event; any other category, including null, logs the
                // knowledge event.
                if(category == "skill"){
                    analytics.eventScoreDetailSkillAssess()
                } else {
                    analytics.eventScoreDetailKnowledgeAssess()
                }
                // The detail screen gets the user id, the tapped assessment, the intent ids and
                // the subject alias.
                startActivity(
                    ScoreDetailAssessmentActivity.startIntent(
                        this@ScoreDetailActivity,
                        user?.id!!,
                        item,
                        category!!,
                        classId!!,
                        subjectId!!,
                        schoolSubject?.aliasName!!
                    )
                )
            }
        })

        rvScoreDetailDailyAssessment.adapter = scoreAssessmentAdapter
        rvScoreDetailDailyAssessment.layoutManager = LinearLayoutManager(this)
        scoreAssessmentAdapter?.notifyDataSetChanged()
    }

    override fun onError(error: String) {
        // The presenter's error message is shown as a short toast, and the screen stays as it was.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

}
