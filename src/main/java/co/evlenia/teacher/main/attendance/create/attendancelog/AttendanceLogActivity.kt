/*
 * Shows a pager of attendance letters, one page per student, and sends a single attendance update
 * when the teacher accepts or declines one. startIntent passes the logs as JSON, and onCreate
 * attaches the presenter before initAttendancesLogs parses the extras. The listener is built
 * before loadContentAttachment creates the pages that use it. Each decision becomes a
 * SingleUpdatePost, and the presenter answers through onSuccessSingleUpdate or onFailure. On
 * success the stored AttendancePostBody goes out on the default EventBus.
 */
package co.evlenia.teacher.main.attendance.create.attendancelog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.viewpager.widget.ViewPager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AttendanceLogDesc
import co.evlenia.teacher.model.AttendancePostBody
import co.evlenia.teacher.model.AttendancesLogs
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.Parent
import co.evlenia.teacher.model.SingleUpdateAttendance
import co.evlenia.teacher.model.SingleUpdatePost
import co.evlenia.teacher.model.UserAttendance
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.widget.CustomPagerAdapter
import co.evlenia.teacher.widget.dialog.DialogBuilder

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_attendance_log.*

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class AttendanceLogActivity : BaseActivity(), AttendanceLogContract.View {

    /**
     * Injected lazily by Koin; onCreate attaches this activity to it before any request can be
     * sent.
     */
    override val presenter by inject<AttendanceLogContract.Presenter>()

    private val preferences by inject<PreferencesHelper>()

    private lateinit var adapter: CustomPagerAdapter
    private lateinit var listener: AttendanceLogListener
    /**
     * Students parsed from the extras; their order is the page order and their count is the total
     * shown in tvLogCount.
     */
    private val userAttendances = arrayListOf<UserAttendance>()

    /**
     * Description sent with the next update: empty for an accept, the teacher's text for a
     * decline, set just before singleUpdate reads it.
     */
    private var attendanceLogDesc: AttendanceLogDesc? = null
    private var attendanceDate: String? = ""
    private var attendanceType: String? = null
    private var schoolSubjectId: String? = null
    private lateinit var classOrSubjectId: String
    private lateinit var statusDialog: Dialog
    /**
     * Holds the status and student of the latest request so onSuccessSingleUpdate can post it; a
     * later request overwrites it.
     */
    private lateinit var attendancePostBody: AttendancePostBody

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_log)

        setSupportActionBar(tbSimpleWhite)
        tbSimpleWhite.setNavigationOnClickListener { onBackPressed() }

        tvTolTitle.text = getString(R.string.attendance_permission)

        presenter.attach(this)

        initAttendancesLogs()
    }

    // INITIALIZE ALL DATA FROM THE INTENT EXTRAS
    private fun initAttendancesLogs() {
        attendanceType = intent.getStringExtra(ATTENDANCE_TYPE)
        attendanceDate = intent.getStringExtra(ATTENDANCE_DATE)
        // The double-bang makes a missing class or subject extra throw here rather than later.
        classOrSubjectId = intent.getStringExtra(CLASS_OR_SUBJECT_ID)!!
        schoolSubjectId = intent.getStringExtra(SCHOOL_SUBJECT_ID)
        Log.d("SUBJECT ID", "----------> $schoolSubjectId")

        // Reverses the Gson.toJson done in startIntent, turning the extra back into an
        // AttendancesLogs object.
        val attendancesLogs = Gson().fromJson(
                intent.getStringExtra(ATTENDANCES_LOGS),
                AttendancesLogs::class.java)

        attendancesLogs.userAttendances?.forEach {
            userAttendances.add(it!!)
        }

        // One listener shared by every page; for each entry whose user id matches, it updates the
        // status in place and sends the change.
        listener = object : AttendanceLogListener {
            override fun onAccept(studentId: String, status: String) {
                userAttendances.forEach {
                    if (it.user?.id == studentId) {
                        attendanceLogDesc = AttendanceLogDesc("")
                        it.attendance?.status = status

                        // Throws if the matched student's log has no parent, because the request
                        // needs its message ids and dates.
                        singleUpdate(studentId, status, it.attendance?.attendanceLogs?.parent!!)
                    }
                }
            }

            override fun onDecline(studentId: String, descString: String) {
                userAttendances.forEach {
                    if (it.user?.id == studentId) {
                        attendanceLogDesc = AttendanceLogDesc(descString)
                        // A decline has no status of its own; it is stored and sent as
                        // STATUS_ABSTAIN.
                        it.attendance?.status = STATUS_ABSTAIN

                        singleUpdate(studentId, STATUS_ABSTAIN, it.attendance?.attendanceLogs?.parent!!)
                    }
                }
            }
        }

        loadContentAttachment()
    }

    private fun loadContentAttachment() {
        // The date extra must match yyyy-MM-dd; it is reformatted as full weekday, day, month name
        // and year.
        val mDate = DateUtil.convertStringToLong(attendanceDate!!, "yyyy-MM-dd")
        val formatedDate = DateUtil.getFormated("EEEE, dd MMMM yyyy", mDate)

        tvAttendanceLogDate.text = formatedDate

        // Counter shows position plus one over the total: on the first of five pages it reads 1,
        // the from string, 5, then the letter label StringUtils.singlePluralS picks for that
        // count.
        tvLogCount.text = "${letterContent.currentItem + 1} " +
                "${getString(R.string.from)} ${userAttendances.size} " +
                StringUtils.singlePluralS(getString(R.string.letter), userAttendances.size)

        adapter = CustomPagerAdapter(supportFragmentManager)

        // Pages are added in userAttendances order, so page index and list index match.
        userAttendances.forEach {
            val fragment = AttendanceLogFragment(it, listener, swipeListener)
            adapter.add(fragment, "")
        }

        letterContent.adapter = adapter
        letterContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(pageState: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tvLogCount.text = "${position + 1} ${getString(R.string.from)} ${userAttendances.size} " +
                        StringUtils.singlePluralS(getString(R.string.letter), userAttendances.size)
            }

        })
    }

    // SEND SINGLE REQUEST
    private fun singleUpdate(studentId: String, status: String, parent: Parent) {

        // The request carries exactly one parent message id, taken from the student's log.
        val parents = arrayListOf<String>()

        parents.add(parent.parentMessageId!!)

        // Date range comes from the parent log, school from the saved preference, and description
        // and type from this activity's fields.
        val attendance = SingleUpdateAttendance(
                attendanceLogDesc,
                attendanceType,
                classOrSubjectId,
                parent.startDate,
                parent.endDate,
                schoolId = preferences.selectedSchool?.id,
                status = status,
                userId = studentId,
                schoolSubjectId = schoolSubjectId)

        val post = SingleUpdatePost(parents, attendance, parent.messageId, parent.parentMessageId)

        attendancePostBody = AttendancePostBody(status, studentId)

        presenter.singleUpdate(post)
    }

    override fun onSuccessSingleUpdate(response: GeneralSuccessResponse) {
        // SEND ATTENDANCE POST BODY THROUGH THE EVENT BUS
        EventBus.getDefault().post(attendancePostBody)

        // statusDialog is assigned before show, so the button's click handler can dismiss it
        // before leaving through onBackPressed.
        statusDialog = DialogBuilder.messageSuccess(
                context = this,
                title = getString(R.string.success_title),
                message = getString(R.string.success_message_subtitle),
                btnPositiveText = getString(R.string.back),
                onClickPositive = View.OnClickListener {
                    statusDialog.dismiss()
                    onBackPressed()
                })

        statusDialog.show()
    }

    override fun onFailure(error: String) {
        // Same dialog flow as success, but with the error text; nothing is posted on the event
        // bus.
        statusDialog = DialogBuilder.errorDialog(
                context = this,
                title = getString(R.string.error_message_title),
                message = error,
                btnPositiveText = getString(R.string.back),
                onClickPositive = View.OnClickListener {
                    statusDialog.dismiss()
                    onBackPressed()
                })

        statusDialog.show()
    }

    /**
     * Property initialisers run at construction, so this exists before onCreate hands it to the
     * fragments; letterContent is read only when a swipe happens.
     */
    private val swipeListener: AttendanceLogListener.SwipeAttendanceLog = object : AttendanceLogListener.SwipeAttendanceLog {
        override fun swipeLeft() {
            swipeLeft(letterContent.currentItem)
        }

        override fun swipeRight() {
            swipeRight(letterContent.currentItem)
        }
    }

    /**
     * swipeRight moves back one page and stops at page 0, which has no previous page; swipeLeft
     * moves forward one page.
     */
    private fun swipeRight(page: Int) {
        if (page == 0) return

        letterContent.currentItem = page - 1
    }

    private fun swipeLeft(page: Int) {
        if (page == adapter.count) return

        letterContent.currentItem = page + 1
    }

    companion object {
        const val ATTENDANCE_DATE = "attendance_date"
        const val ATTENDANCE_TYPE = "attendance_type"
        const val SCHOOL_SUBJECT_ID = "school_subject_id"
        const val CLASS_OR_SUBJECT_ID = "class_or_subject_id"
        const val ATTENDANCES_LOGS = "attendances_logs"

        const val STATUS_ABSTAIN = "abstain"

        /**
         * Builds the launch intent; the logs travel as a JSON string, and a null schoolSubjectId
         * is stored as a null extra.
         */
        fun startIntent(
                context: Context,
                attendancesLogs: AttendancesLogs,
                classOrSubjectId: String,
                schoolSubjectId: String?,
                attendanceType: String,
                attendanceDate: String): Intent {

            val intent = Intent(context, AttendanceLogActivity::class.java)
            val mAttendanceLogs = Gson().toJson(attendancesLogs)

            intent.putExtra(ATTENDANCE_TYPE, attendanceType)
            intent.putExtra(ATTENDANCES_LOGS, mAttendanceLogs)
            intent.putExtra(SCHOOL_SUBJECT_ID, schoolSubjectId)
            intent.putExtra(CLASS_OR_SUBJECT_ID, classOrSubjectId)
            intent.putExtra(ATTENDANCE_DATE, attendanceDate)

            return intent
        }
    }
}
