/*
 * Loads and submits one class's attendance for a single date, either daily homeroom attendance or
 * attendance for one subject. setView reads the intent extras, fills the toolbar and asks the
 * presenter for the attendance index. The presenter replies through onSuccessAttendanceIndex,
 * which rebuilds the adapter, the AttendanceCollection of post bodies and the list of students
 * with new messages. Row taps add to that collection, and the start button sends its contents as a
 * homeroom or subject post. An AttendancePostBody event on the default EventBus reloads the index,
 * so onCreate registers the bus and attaches the presenter before setView makes its first request.
 */
package co.evlenia.teacher.main.attendance.create

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogActivity
import co.evlenia.teacher.model.AttendanceHomeroomPost
import co.evlenia.teacher.model.AttendancePostBody
import co.evlenia.teacher.model.AttendanceResponse
import co.evlenia.teacher.model.AttendanceSubjectPost
import co.evlenia.teacher.model.AttendancesLogs
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.model.UserAttendance
import co.evlenia.teacher.utils.AttendanceCollection
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_create_attendance.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CreateAttendanceActivity: CollapsingToolbarActivity(), CreateAttendanceContract.View {

    override val presenter: CreateAttendanceContract.Presenter by inject()
    private val preferences: PreferencesHelper by inject()

    /**
     * Intent keys and type values shared by the two intent builders and setView; HOMEROOM and
     * SUBJECT are also sent as the type field of the post bodies.
     */
    companion object {
        const val ATTENDANCE_TYPE = "attendanceType"
        const val HOMEROOM = "homeroom"
        const val HOMEROOM_CLASS = "homeroom_class"
        const val DATE = "date"
        const val SUBJECT = "subject"
        const val SUBJECT_CLASS = "subject_class"
        const val SUBJECT_SCHEDULE_ID = "subject_schedule_id"
        const val STATUS_ABSTAIN = "abstain"

        // The date must use the "yyyy-MM-dd" pattern, because setView parses it with that pattern.
        // homeroomClass needs a non-null id, because getHomeroomAttendance unwraps it with !!.
        fun startDailyAttendanceIntent(context: Context, date: String, homeroomClass: CommonSpinnerModel): Intent {
            return Intent(context, CreateAttendanceActivity::class.java).apply {
                putExtra(ATTENDANCE_TYPE, HOMEROOM)
                putExtra(DATE, date)
                putExtra(HOMEROOM_CLASS, homeroomClass)
            }
        }

        // classId and schoolSubjectId of subjectClass, and subjectScheduleId, must be non-null,
        // because getSubjectAttendance unwraps each of them with !!.
        fun startSubjectAttendanceIntent(context: Context, date: String, subjectClass: SubjectClassResponse.SubjectClasse, subjectScheduleId: String): Intent {
            return Intent(context, CreateAttendanceActivity::class.java).apply {
                putExtra(ATTENDANCE_TYPE, SUBJECT)
                putExtra(DATE, date)
                putExtra(SUBJECT_CLASS, subjectClass)
                putExtra(SUBJECT_SCHEDULE_ID, subjectScheduleId)
            }
        }

    }

    /**
     * Assigned in onSuccessAttendance before show(), so the dismiss listener reads an initialised
     * value.
     */
    private lateinit var dialog: Dialog
    private lateinit var selectedDate: String
    private lateinit var attendanceType: String
    /**
     * rvListener, adapter and collection are first set in onSuccessAttendanceIndex. The start
     * button only gets its handler there too, so a post never reads an uninitialised collection.
     */
    private lateinit var rvListener: RVListener<AttendancePostBody>
    private var subjectClass: SubjectClassResponse.SubjectClasse? = null
    private var homeroomClass: CommonSpinnerModel? = null
    private var subjectScheduleId: String? = null
    private lateinit var adapter: StudentAttendanceAdapter
    /**
     * Students whose attendance log status is "new_message". The list is cleared on every index
     * load and passed to the log screen.
     */
    private var userAttendances = ArrayList<UserAttendance>()
    private lateinit var collection: AttendanceCollection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSubtitleEnable = true
        setContentView(R.layout.activity_create_attendance)
        supportScrollToolbar = true
        EventBus.getDefault().register(this)
        presenter.attach(this)
        setView()

    }

    private fun setView() {
        // A missing DATE extra throws here. The parsed timestamp is reformatted to "dd/MM/yyyy"
        // for the subtitle only, and selectedDate keeps the original string for requests and
        // posts.
        selectedDate = intent.getStringExtra(DATE)!!
        val timestamp = DateUtil.convertStringToLong(selectedDate, "yyyy-MM-dd")
        val formatedDate = DateUtil.getFormated("dd/MM/yyyy", timestamp)
        // Any other type value, including a missing one, takes the subject branch.
        if (intent.getStringExtra(ATTENDANCE_TYPE).equals(HOMEROOM)) {
            attendanceType = HOMEROOM
            homeroomClass = intent.getParcelableExtra<CommonSpinnerModel>(HOMEROOM_CLASS)
            setToolbarTitle(getString(R.string.daily_attendance))
            setToolbarSubtitle("${formatedDate} - ${homeroomClass?.text}")
            getHomeroomAttendance()
        } else {
            attendanceType = SUBJECT
            subjectClass = intent.getParcelableExtra<SubjectClassResponse.SubjectClasse>(SUBJECT_CLASS)
            subjectScheduleId = intent.getStringExtra(SUBJECT_SCHEDULE_ID)
            setToolbarTitle(getString(R.string.subject_attendance))
            setToolbarSubtitle("${formatedDate} - ${subjectClass?.className} - ${subjectClass?.subjectName}")
            getSubjectAttendance()
        }
    }

    private fun setupBadge(logSize: Int) {
        // Only a strictly positive count shows the badge. For example, 3 shows the layout with
        // text "3" and 0 hides it.
        if (logSize.compareTo(0) > 0) {
            layoutAttendanceMessage.visibility = View.VISIBLE
            tvBadgeCountAttendance.text = logSize.toString()
            // The listener is attached again on every reload, replacing the previous one.
            imgAttendanceMessage.onClick {
                openAttendanceLogs()
            }
        } else {
            layoutAttendanceMessage.visibility = View.GONE
        }
    }

    private fun getHomeroomAttendance() {
        presenter.getHomeroomAttendanceIndex(homeroomClass?.id!!, selectedDate)
    }

    private fun getSubjectAttendance() {
        presenter.getSubjectAttendanceIndex(subjectClass?.classId!!, selectedDate, subjectClass?.schoolSubjectId!!, subjectScheduleId!!)
    }

    override fun onSuccessAttendanceIndex(attendanceResponse: AttendanceResponse) {
        // Cleared so a reload triggered by an event does not add the same students twice.
        userAttendances.clear()

        tvStudentCount.text = attendanceResponse.data?.totalUsers.toString()
        // A null or blank lastUpdateAt means nothing was saved yet, shown in maroon. Otherwise the
        // text and icon use the primary colour.
        if(attendanceResponse.data?.lastUpdateAt.isNullOrBlank()) {
            tvStatusUpdate.text = getString(R.string.attendance_data_has_never_been_saved)
            tvStatusUpdate.setTextColor(ContextCompat.getColor(this, R.color.colorMaroon))
            imgStatusUpdate.setColorFilter(ContextCompat.getColor(this, R.color.colorMaroon), PorterDuff.Mode.SRC_ATOP)
        } else {
            val date = DateUtil.convertTZformatToLocal(attendanceResponse.data?.lastUpdateAt)
            // If the conversion returns null, the status text keeps its previous value, but the
            // colours still switch to primary.
            date?.let {
                val cDate = DateUtil.dateFormatter(it, "d/M/yyyy")
                val cTime = DateUtil.dateFormatter(it, "HH:mm")
                tvStatusUpdate.text = getString(R.string.last_updated_at) + " " + cDate + ", " + cTime
            }
            tvStatusUpdate.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            imgStatusUpdate.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
        }
        layoutStatusUpdate.visibility = View.VISIBLE
        // A fresh adapter and collection on each load, so selections that were not sent are
        // replaced by the server's current state.
        adapter = StudentAttendanceAdapter()
        collection = AttendanceCollection()
        if(attendanceResponse.data != null) {
            // When attended is null, all four counters show "-". Otherwise each count is shown
            // with toString.
            if(attendanceResponse.data?.attended == null) {
                tvAttending.text = "-"
                tvSick.text = "-"
                tvPermission.text = "-"
                tvAlpha.text = "-"
            } else {
                tvAttending.text = attendanceResponse.data?.attended.toString()
                tvAttending.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tvSick.text = attendanceResponse.data?.sick.toString()
                tvPermission.text = attendanceResponse.data?.permission.toString()
                tvAlpha.text = attendanceResponse.data?.abstain.toString()
                tvAlpha.setTextColor(ContextCompat.getColor(this, R.color.colorDarkRed))
            }

            val listData = attendanceResponse.data?.userAttendances
            listData?.let {
                // Each student gets one post body, so students who are never tapped are still
                // submitted. This uses the stored status, or "present" when none exists.
                for(user in listData) {
                    val postStatus: String
                    val userId = user?.user?.id
                    if(user?.attendance?.status == null) {
                        postStatus = "present"
                    } else{
                        postStatus = user.attendance!!.status!!
                    }
                    val body = AttendancePostBody(postStatus, userId)
                    collection.addItem(body)
                    adapter.addItem(user!!)
                    // Students with unread attendance messages are counted in the badge
                    if(user.attendance?.attendanceLogs?.status == "new_message") {
                        userAttendances.add(user)
                    }
                }
            }

            Log.d("AttendanceLog","----------> ${userAttendances.size}")
            setupBadge(userAttendances.size)
        }

        rvStudents.adapter = adapter
        rvStudents.layoutManager = LinearLayoutManager(this)
        adapter.notifyDataSetChanged()
        // Each tapped row's body goes into the same collection that the start button later
        // submits.
        rvListener = (object: RVListener<AttendancePostBody>{
            override fun onClick(item: AttendancePostBody) {
                collection.addItem(item)
            }
        })
        adapter.itemListener = rvListener

        // Re-reads the type from the intent. It matches attendanceType, because setView sets that
        // field from the same extra.
        btnStartAttendance.onClick {
            if(intent.getStringExtra(ATTENDANCE_TYPE).equals(HOMEROOM)) {
                postHomeroomAttendance(collection)
            } else {
                postSubjectAttendance(collection)
            }
        }
    }

    /**
     * Posts the homeroom class id together with the current user's id and the selected school's
     * id. The school is unwrapped with !!, so it must already be stored in preferences.
     */
    private fun postHomeroomAttendance(collection: AttendanceCollection) {
        val attendances = collection.get()
        val id = homeroomClass?.id
        val adminId = preferences.currentUser.id
        val schoolId = preferences.selectedSchool!!.id
        val postBody = AttendanceHomeroomPost(selectedDate, HOMEROOM, attendances, id, adminId, schoolId)
        presenter.submitHomeroomAttendance(postBody)
    }

    /**
     * Same as the homeroom post, but sends the subject's class id and school subject id instead of
     * a homeroom id.
     */
    private fun postSubjectAttendance(collection: AttendanceCollection) {
        val attendances = collection.get()
        val classId = subjectClass?.classId
        val subjectId = subjectClass?.schoolSubjectId
        val adminId = preferences.currentUser.id
        val schoolId = preferences.selectedSchool!!.id
        val postBody = AttendanceSubjectPost(selectedDate, SUBJECT, attendances, classId, subjectId, adminId, schoolId)
        presenter.submitSubjectAttendance(postBody)
    }

    /**
     * On success a dialog is shown, and its button closes it and leaves the screen through
     * onBackPressed.
     */
    override fun onSuccessAttendance() {
        val subtitle = getString(R.string.success_message_subtitle)
        val title = getString(R.string.attendance_saved_success)
        val dismiss = getString(R.string.back)
        dialog = DialogBuilder.messageSuccess(this, subtitle, title, dismiss, View.OnClickListener {
            dialog.dismiss()
            onBackPressed()
        })
        dialog.show()
    }

    /**
     * For the first id argument, homeroom mode passes the homeroom class id and subject mode
     * passes the school subject id. The school subject id is also passed separately, and it is
     * null in homeroom mode.
     */
    private fun openAttendanceLogs() {
            val logs = AttendancesLogs(userAttendances)
            startActivity(AttendanceLogActivity.startIntent(this, logs, if(attendanceType == HOMEROOM) homeroomClass?.id!! else subjectClass?.schoolSubjectId!!, subjectClass?.schoolSubjectId, attendanceType, selectedDate))
    }

    /**
     * Any AttendancePostBody posted to the default bus reloads the index for the current mode. The
     * event's contents are not read.
     */
    @Subscribe
    fun onEvent(body: AttendancePostBody) {
        if(attendanceType == HOMEROOM) {
            getHomeroomAttendance()
        } else {
            getSubjectAttendance()
        }
    }


    /**
     * Unregisters from the default bus on destroy, matching the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Also unregisters when leaving through back, before onDestroy runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Presenter errors are only shown as a toast, and the screen state is left unchanged.
     */
    override fun onFailure(errorMessages: String) {
        toast(errorMessages)
    }

}
