/*
 * Home screen for a signed-in teacher. It shows the stored school name and avatar, asks the
 * presenter for profile progress, and wires the menu tiles to analytics events and screen
 * launches. The presenter is attached in onViewCreated and again in onResume, and detached in both
 * onDestroyView and onDestroy. Results come back through onSuccessProfileProgress or onFailure.
 * The companion hands out one cached fragment.
 */
package co.evlenia.teacher.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.AttitudeAssessmentActivity
import co.evlenia.teacher.main.attendance.AttendanceActivity
import co.evlenia.teacher.main.lesson.LessonActivity
import co.evlenia.teacher.main.score.ScoreListActivity
import co.evlenia.teacher.model.ProfileProgressResponse
import co.evlenia.teacher.model.School
import co.evlenia.teacher.model.User
import co.evlenia.teacher.utils.AppGlideModule
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

class HomeFragment : BaseFragment(), HomeContract.View {

    /**
     * Koin resolves this lazily on first access, which here is the attach call in onViewCreated.
     */
    override val presenter: HomeContract.Presenter
            by inject()

    private val preferences : PreferencesHelper by inject()
    /**
     * Both lateinit fields are assigned only in setupView, so reading them before onViewCreated
     * throws.
     */
    private lateinit var selectedSchool: School
    private lateinit var user : User

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attach(this)
        // The request starts before the views are filled, and its answer may arrive at any later
        // point.
        presenter.getProfileProgress()
        setupView()
        initMenu()
    }

    private fun setupView() {
        // A school must already be stored in preferences, because the non-null assertion throws if
        // it is absent.
        selectedSchool = preferences.selectedSchool!!
        user = preferences.currentUser

        tvSekolah.text = selectedSchool.name
        // The avatar loads only when both the asset and its URL are present; otherwise the image
        // view keeps its layout default.
        user.asset?.docAwsUrl?.let {
            AppGlideModule.loadAvatarImage(it, imgAvatar)
        }
    }

    /**
     * Tiles that log an analytics event do so before acting. Class report and counselling only
     * show a toast, and student list logs its event and then shows a toast.
     */
    private fun initMenu() {
        layoutAttendance.onClick {
            analytics.eventHomeAttendance()
            startActivity(AttendanceActivity.startIntent(context!!))
        }

        layoutAssessment.onClick {
            analytics.eventHomeAssessment()
            startActivity(AttitudeAssessmentActivity.startIntent(context!!))
        }

        layoutLearning.onClick {
            analytics.eventHomeLesson()
            startActivity(LessonActivity.startIntent(context!!))
        }

        layoutScore.onClick {
            analytics.eventHomeScoreList()
            startActivity(ScoreListActivity.startIntent(context!!))
        }

        layoutClassReport.onClick {
            requireActivity().toast("Soon")
        }

        layoutStudentList.onClick {
            analytics.eventHomeStudentList()
            requireActivity().toast("Soon")
        }

        layoutCounselling.onClick {
            requireActivity().toast("Soon")
        }

    }

    override fun onSuccessProfileProgress(response: ProfileProgressResponse) {

        // A fullProfile of 100 or more hides the bar. A null value anywhere in the chain throws
        // here.
        if (response.data?.profileStatus?.fullProfile!! < 100){
            layoutProgressHome?.visibility = View.VISIBLE

            val profileProgress = response.data?.profileStatus?.fullProfile

            tvProfilePercentageHome.text = "$profileProgress%"
            // Scale the bar to the completed share of the container width once it is laid out
            layoutProgressHome.post {
                val width = layoutProgress.width
                // For example, a fullProfile of 60 in a 500 px container gives 0.6 × 500 = 300 px.
                val barWidth = (profileProgress?.div(100.0)!! * width).toInt()
                progressView.layoutParams = LinearLayout.LayoutParams(barWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            }

        } else {
            layoutProgressHome?.visibility = View.GONE
        }



    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()

    }

    /**
     * Attached again on each return; a pending request stays until the view is destroyed.
     */
    override fun onResume() {
        super.onResume()
        presenter.attach(this)

    }

    override fun onFailure(errorMessages: String) {
        requireActivity().toast(errorMessages)
    }

    companion object {
        
        private var instance : HomeFragment? = null

        @Synchronized
        fun getInstance(): HomeFragment {
            if (instance == null) instance = HomeFragment()

            return instance!!
        }
    }
}
