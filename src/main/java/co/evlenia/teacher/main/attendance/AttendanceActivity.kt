/*
 * Shows the attendance screen as a ViewPager of daily and subject pages kept in step with a
 * two-button RadioGroup. The daily page and its radio button exist only for homeroom teachers, so
 * the pager holds one or two pages. Checking a button moves the pager, and swiping the pager
 * checks the matching button. Button colors follow the checked state.
 */
package co.evlenia.teacher.main.attendance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.attendance.daily.DailyAttendanceFragment
import co.evlenia.teacher.main.attendance.subject.SubjectAttendanceFragment
import co.evlenia.teacher.widget.CustomPagerAdapter
import kotlinx.android.synthetic.main.activity_attendance.*
import org.koin.android.ext.android.inject

class AttendanceActivity : CollapsingToolbarActivity() {

    /**
     * Injected through Koin and read for isHomeroomTeacher, which decides the pages and the
     * initial selection.
     */
    private val preferences: PreferencesHelper by inject()

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, AttendanceActivity::class.java)
        }
    }

    /**
     * Gives a checked button white text and an unchecked one dark gray text.
     */
    private fun setCheckedView(button: RadioButton) {
        if (button.isChecked) {
            button.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        } else {
            button.setTextColor(ContextCompat.getColor(this, R.color.colorDarkerGray))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        setToolbarTitle(getString(R.string.attendance))

        setViewPager()
    }

    private fun setViewPager() {
        val adapter = CustomPagerAdapter(supportFragmentManager)
        // The daily page is added first, so when it exists it sits at position 0.
        if (preferences.isHomeroomTeacher) {
            adapter.add(DailyAttendanceFragment(), getString(R.string.fullday))
        } else {
            rbDailyAttendance.visibility = View.GONE
        }

        adapter.add(SubjectAttendanceFragment(), getString(R.string.subject))


        vpAttendance.adapter = adapter
        // The limit is higher than the two pages there can be, so no page is ever destroyed when
        // it goes off screen.
        vpAttendance.offscreenPageLimit = 3

        // Both buttons are recolored on every change because one gets unchecked while the other
        // gets checked.
        rgAttendance.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                setCheckedView(rbDailyAttendance)
                setCheckedView(rbSubjectAttendance)

                when (checkedId) {
                    rbDailyAttendance.id -> {
                        vpAttendance.currentItem = 0
                    }
                    rbSubjectAttendance.id -> {
                        // The subject page is always the last one, so this is position 1 with a
                        // daily page and 0 without one.
                        vpAttendance.currentItem = adapter.count - 1
                    }

                }
            }
        })

        vpAttendance.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Positions 0 and 1 match the two-page layout, and checking the group here runs
                // the radio listener above again.
                when (position) {
                    0 -> {
                        rgAttendance.check(rbDailyAttendance.id)
                    }
                    1 -> {
                        rgAttendance.check(rbSubjectAttendance.id)
                    }
                }
            }

        })

        // Sets the starting tab. The change runs the radio listener, which colors the buttons and
        // moves the pager.
        rgAttendance.check(if (preferences.isHomeroomTeacher) rbDailyAttendance.id else rbSubjectAttendance.id)
    }
}
