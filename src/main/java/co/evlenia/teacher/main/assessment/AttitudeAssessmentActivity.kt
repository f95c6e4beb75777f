/*
 * Shows the daily attitude assessment screen as two swipeable tabs, Assess and Assessment History,
 * below a collapsing toolbar. One pager adapter holds both fragments, and the tab layout follows
 * the pager's pages.
 */
package co.evlenia.teacher.main.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.assessment.assess.AssessFragment
import co.evlenia.teacher.main.assessment.history.AssessmentHistoryFragment
import co.evlenia.teacher.widget.CustomPagerAdapter
import kotlinx.android.synthetic.main.activity_attitude_assessment.*

class AttitudeAssessmentActivity : CollapsingToolbarActivity() {
    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, AttitudeAssessmentActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attitude_assessment)
        setToolbarTitle(getString(R.string.daily_assessment))
        setViewPager()
    }

    private fun setViewPager() {
        val adapter = CustomPagerAdapter(supportFragmentManager)
        // Pages appear in the order they are added, so Assess is the first page and History the
        // second.
        adapter.add(AssessFragment(), getString(R.string.assess))
        adapter.add(AssessmentHistoryFragment(), getString(R.string.assessment_history))
        vpAssessment.adapter = adapter
        vpAssessment.offscreenPageLimit = 3
        // setupWithViewPager builds one tab per adapter page and keeps tab taps and page swipes in
        // step.
        tabLayout.setupWithViewPager(vpAssessment)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The analytics event is logged only after the default back handling has run.
        analytics.eventAddAttitudeAssess1Back()
    }
}
