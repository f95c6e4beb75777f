/*
 * Loads one inbox message by the id in the launching intent, shows a student's attendance request
 * from it, and lets the teacher accept or decline that request. onCreate attaches the presenter
 * and asks for the detail. onSuccessInboxDetail stores the message and its JSON metadata, then
 * picks one of two layouts: one when metadata carries an is_accepted value, the other when it does
 * not. In the second layout the accept and decline buttons build a SingleUpdatePost in
 * validateMessage and hand it to the presenter. onSuccessSingleUpdate then confirms, posts to
 * EventBus and leaves the screen.
 */
package co.evlenia.teacher.main.inbox.detail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailContract
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.model.AttendanceLogDesc
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.InboxDetailChildren
import co.evlenia.teacher.model.InboxDetailData
import co.evlenia.teacher.model.InboxDetailResponse
import co.evlenia.teacher.model.SingleUpdateAttendance
import co.evlenia.teacher.model.SingleUpdatePost
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_inbox_detail.*
import kotlinx.android.synthetic.main.activity_inbox_detail_2.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class InboxDetailActivity: CollapsingToolbarActivity(), InboxDetailContract.View{

    /**
     * Resolved lazily through Koin; it must be attached in onCreate before any request, because
     * results come back through this view's callbacks.
     */
    override val presenter: InboxDetailContract.Presenter by inject()
    private val preferences: PreferencesHelper by inject()
    /**
     * Shared by onFailure and onSuccessSingleUpdate; each assigns it before show, so the click
     * listener dismisses whichever dialog was built last.
     */
    private lateinit var dialog: Dialog
    private lateinit var descDialog: Dialog
    private var messageId: String? = null
    private var status: String =""
    /**
     * Read from metadata "attendance_type"; only the values "homeroom" and "subject" change which
     * class or subject id is sent with an update.
     */
    private var attendanceType: String = ""
    private var message: InboxDetailData? = null
    private var metadata: JsonObject? = null
    /**
     * Reset before every update: an empty description on accept, the typed text on decline.
     */
    private var attendanceLogDesc: AttendanceLogDesc? = null

    /**
     * No layout is set here; the content view is chosen only once the detail response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        getDetailMessage()
    }

    private fun getDetailMessage() {
        // The extra must be present, as startIntent ensures; otherwise the !! throws before any
        // request is made.
        messageId = intent.getStringExtra(EXTRA_MESSAGE_ID)
        presenter.getInboxDetail(messageId!!)
    }

    /**
     * Gathers the ids and dates for one attendance update from the stored message and metadata
     * plus the selected school, wraps them in a post and sends it.
     */
    private fun validateMessage(studentId: String, status: String, subject: String?) {
        val recipients = mutableListOf<String>()
        // The only recipient is the message's own sender uid; the list stays empty if that uid is
        // null.
        if (message?.uid != null) {
            recipients.add(message?.uid!!)
        }
        // A homeroom class id is sent only for homeroom attendance; every other type sends null.
        val homeroom = if (attendanceType == "homeroom") metadata?.get("homeroom_class_id")?.asString else null
        Log.d("validateMessage", "-----------> $attendanceType, $homeroom, $subject")
        val start = metadata?.get("start_date")?.asString
        val end = metadata?.get("end_date")?.asString
        val schoolId = preferences.selectedSchool?.id
        val singleAttendance =
                SingleUpdateAttendance(
                        attendanceLogDesc,
                        attendanceType,
                        homeroom,
                        start,
                        end,
                        schoolId,
                        status,
                        studentId,
                        subject)

        val singlePost = SingleUpdatePost(
                recipients,
                singleAttendance,
                message?.id,
                message?.uid)
        // The reply arrives in onSuccessSingleUpdate or in onFailure.
        presenter.singleUpdate(singlePost)
    }

    /**
     * Decline path: opens a dialog for a reason, and only the dialog's done button sends the
     * update.
     */
    private fun showDescriptionLogDialog(studentId: String) {
        descDialog = DialogBuilder.addLogDescriptionDialog(this, object : PermissionDetailContract.PermissionListener {
            override fun onDoneClicked(desc: String) {
                attendanceLogDesc = AttendanceLogDesc(desc)
                // Reads message.metadata, the same object as the metadata field, so either path
                // gives the same subject id.
                val subject = if(attendanceType == "subject"){
                    message?.metadata?.get("school_subject_id")?.asString
                }else null
                // Declining always sends the status "abstain", whatever status the request
                // carried.
                validateMessage(studentId, "abstain", subject)
                descDialog.dismiss()
            }

        })

        descDialog.show()
    }

    override fun onFailure(errorMessages: String) {
        dialog = DialogBuilder.errorDialog(this, getString(R.string.error_message_title), errorMessages, getString(R.string.back), object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onSuccess(response: GeneralSuccessResponse) {
    }

    /**
     * After a saved update, the OK button notifies subscribers, dismisses the dialog and closes
     * the screen.
     */
    override fun onSuccessSingleUpdate(response: GeneralSuccessResponse) {
        dialog = DialogBuilder.messageSuccess(this, getString(R.string.success_message_subtitle), getString(R.string.saved), getString(R.string.ok), object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Two events reach subscribers: this string, then the message posted by
                // onBackPressed.
                EventBus.getDefault().post("Ok")
                dialog.dismiss()
                onBackPressed()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Fills the screen once the detail is fetched; both layouts read the message and metadata
     * fields set here.
     */
    override fun onSuccessInboxDetail(response: InboxDetailResponse) {
        message = response?.data
        metadata = message?.metadata

        // A missing attendance_type makes the !! throw here.
        attendanceType = metadata?.get("attendance_type")?.asString!!
        // Turns the raw status into a label string; a status outside these four leaves the field
        // unchanged.
        when (metadata?.get("status")?.asString){
            "abstain" -> status = getString(R.string.present)
            "permission" -> status = getString(R.string.perm)
            "present" -> status = getString(R.string.present)
            "sick" -> status = getString(R.string.sick)
        }

        // toString of a JsonElement gives its JSON text, and of a missing element gives "null";
        // stripping quotes normalises strings. For example, a boolean false becomes "false" and
        // picks the validated layout, while an absent key becomes "null" and picks the unvalidated
        // one.
        val isAccepted = metadata?.get("is_accepted").toString().replace("\"","")
        Log.d("isAccepted String", "-----------> $isAccepted")
        if(isAccepted != "" &&  isAccepted != "null") {
            setContentValidated()
        }else{
            setContentUnvalidated()
        }
    }

    /**
     * Layout with accept and decline buttons, used while the request has no decision yet.
     */
    private fun setContentUnvalidated() {
        setContentView(R.layout.activity_inbox_detail)
            setToolbarTitle(getString(R.string.inbox_detail))

            Log.d("setContentUnvalidated", "--------------> START OF")
            // Stays empty when metadata is null, and the buttons then send an empty student id.
            var studentId = ""
            if (metadata != null) {
                // Requires student_id and student_name in metadata; a missing key throws.
                studentId = metadata?.get("student_id")!!.asString!!

                tvRole.text = "Orang Tua/Wali - ${metadata?.get("student_name")!!.asString}"
                setScheduleSubjectInfo(tvPermissionDesc1, metadata)
            }
            if (message != null) {
                tvTitle.text = message?.title.toString()
                tvDate.text = DateUtil.getFormattedTodayAndPast(message?.createdAt!!)
                if (!message?.sender?.photo.isNullOrBlank()) {
                    imgSender.loadAvatar(message?.sender?.photo, message?.sender?.name!!)
                }
                val attachments = message?.attachments
                // Only the first attachment is shown; with none, its card is hidden.
                if(!attachments.isNullOrEmpty()) {
                    AppGlideModule.loadImage(attachments[0], imgAttachment)
                }else {
                    cvAttachment.visibility = View.GONE
                }
                tvName.text = message?.sender?.name
                tvBody.text = message?.body
            }
            // The preview opens the first attachment, so this relies on the list being non-empty
            // when the image is clicked.
            imgAttachment?.onClick {
                startActivity(ImagePreviewActivity.startIntent(this@InboxDetailActivity, message?.attachments!![0]!!, true))
            }
            btnAccept.onClick {
                acceptMessage(studentId)
            }
            btnDecline.onClick {
                showDescriptionLogDialog(studentId)
            }
    }


    /**
     * Accept path: sends an empty description with the request's own status, so a "sick" request
     * is saved as "sick".
     */
    private fun acceptMessage(studentId: String) {
        attendanceLogDesc = AttendanceLogDesc("")

        // The homeroom and fallback branches both give null; homeroom ids are added in
        // validateMessage instead.
        val subject = if(attendanceType == "subject"){
            metadata?.get("school_subject_id")?.asString
        }else if(attendanceType == "homeroom"){
            null
        }else null
        validateMessage(studentId, metadata?.get("status")?.asString!!, subject)
    }

    /**
     * Read-only layout showing the parent's request and, if present, the teacher's decision.
     */
    private fun setContentValidated() {
        setContentView(R.layout.activity_inbox_detail_2)
        setToolbarTitle(getString(R.string.inbox_detail))
        if (message != null) {
            setInboxValidatedParent(message)
            val content = message?.children
            if (!content.isNullOrEmpty()) {
                // Uses the same normalisation as onSuccessInboxDetail; a value other than "true"
                // or "false" leaves the teacher section unfilled.
                val isAccepted = message?.metadata?.get("is_accepted").toString().replace("\"","")
                Log.d("isAccepted String", "-----------> $isAccepted")
                if(isAccepted == "true") {
                    setInboxValidatedTeacher(content[0], true)
                }else if(isAccepted == "false") {
                    setInboxValidatedTeacher(content[0], false)
                }
            }
            // Unlike the unvalidated path, a null attachment list throws here because of the !!.
            val attachments = message?.attachments!!
            if(!attachments.isNullOrEmpty()) {
                AppGlideModule.loadImage(attachments[0], imgAttachment2)
            }else {
                cvAttachment2.visibility = View.GONE
            }
        }
        imgAttachment2?.onClick {
            startActivity(ImagePreviewActivity.startIntent(this@InboxDetailActivity, message?.attachments!![0]!!, true))
        }
    }

    /**
     * Fills the parent's half of the validated layout; a blank body keeps the note view's default
     * text.
     */
    private fun setInboxValidatedParent(inboxDetail: InboxDetailData?) {
        if(inboxDetail != null) {
            // Only a non-empty sender photo loads the avatar, and the name is then required too.
            if(!inboxDetail.sender?.photo.isNullOrEmpty()) {
                imgSender2.loadAvatar(inboxDetail.sender?.photo, inboxDetail.sender?.name!!)
            }
            tvTitle2.text = inboxDetail.title.toString()
            tvName2.text = inboxDetail.sender?.name
            tvDate2.text = "${DateUtil.getFormattedTodayAndPast(inboxDetail.createdAt!!)}"
            tvRole2.text = "Orang Tua/Wali - ${inboxDetail.metadata?.get("student_name")?.asString}"

            if(!inboxDetail.body.isNullOrBlank()) {
                tvParentNote.text = inboxDetail.body
            }
        }
        if(inboxDetail != null && inboxDetail.metadata != null){
            setScheduleSubjectInfo(tvPermissionDesc2, inboxDetail.metadata)
        }
    }

    /**
     * Fills the teacher's reply from the first child message; the rejection reason, taken from the
     * child's body, is visible only when the request was declined.
     */
    private fun setInboxValidatedTeacher(inboxDetail: InboxDetailChildren?, isAccepted: Boolean) {
        Log.d("setInboxValidatedTeac", "$isAccepted -- ${Gson().toJson(inboxDetail)}")
        if(inboxDetail != null) {
                tvName2Teacher.text = inboxDetail.sender?.name
                // Both the reply date and the confirmation date come from the child's createdAt.
                tvDate2Teacher.text = DateUtil.getFormattedTodayAndPast(inboxDetail.createdAt!!)
                tvConfirmedDate2.text = DateUtil.getFormattedTodayAndPast(inboxDetail.createdAt!!)
                tvRole2Teacher.text = inboxDetail.sender?.role
                if(!inboxDetail.sender?.photo.isNullOrEmpty()) {
                    imgSenderTeacher2.loadAvatar(inboxDetail.sender?.photo, inboxDetail.sender?.name!!)
                }
                if(isAccepted) {
                    tvTeacherValidation.text = getString(R.string.permission_accepted_thankyou)
                    tvValidationTimeLabel.text = getString(R.string.approved_at)
                    layoutRejectionReason.visibility = View.GONE
                }else {
                    tvTeacherValidation.text = getString(R.string.permission_not_approved_thankyou)
                    tvValidationTimeLabel.text = getString(R.string.not_approved_at)
                    layoutRejectionReason.visibility = View.VISIBLE
                    tvRejectionReason.text = inboxDetail.body
                }
        }
    }

    companion object {
        private const val EXTRA_MESSAGE_ID = "messageId"

        /**
         * Builds the only intent shape this screen reads; the id goes under the key that
         * getDetailMessage expects.
         */
        fun startIntent(context: Context, messageId: String): Intent {
            val intent = Intent(context, InboxDetailActivity::class.java)
            intent.putExtra(EXTRA_MESSAGE_ID, messageId)
            return intent
        }
    }

    /**
     * Writes a date line and up to two subject lines into the given view.
     */
    private fun setScheduleSubjectInfo(textView: TextView, meta: JsonObject?) {
        if (meta != null) {
            val subjects: JsonArray?
            var subjectsMap = ""
            // Without start_date, attendance_date must exist, since asString on a missing element
            // throws.
            val dateString = if (meta.get("start_date") == null) {
                meta.get("attendance_date").asString
            }else {
                val start = meta.get("start_date")?.asString
                val end = meta.get("end_date")?.asString
                val startDay = meta.get("start_day")?.asString
                val endDay = meta.get("end_day")?.asString
                // Equal start and end give a single "day, date" line; different ones give a range
                // with both days.
                if(start != end)
                    "$startDay, $start s/d $endDay, $end"
                else
                    "$startDay, $end"
            }
            Log.d("setScheduleSubjectInfo", "----------> ${meta.get("subject_schedule_info")}")
            // Subjects come from subject_schedule_info as a JSON array of objects with subject and
            // time.
            if(meta.get("subject_schedule_info") != null) {
                subjects = meta.get("subject_schedule_info").asJsonArray
                val _subjects = subjects?.toMutableList()
                if (!_subjects.isNullOrEmpty()) {
                    var i = 0
                    // The first entry always becomes the first "subject, time" line.
                    val item = subjects!![0].asJsonObject
                    subjectsMap = "${item.get("subject")?.asString}, ${item?.get("time")?.asString}"
                    if (_subjects.size > 1) {
                        // only the second schedule entry is appended
                        for (subject in subjects) {
                            if (i == 1) {
                                val secondItem = subjects[i].asJsonObject
                                subjectsMap += "\n${secondItem.get("subject")?.asString}, ${secondItem.get("time")?.asString}"
                            }
                            i++
                        }
                    }
                }
            }
            // With no subject lines, only the date text is shown.
            if(subjectsMap.isNotBlank()) {
                textView.text = "$dateString\n$subjectsMap"
            }else{
                textView.text = "$dateString"
            }
        }
    }


    /**
     * Posts the stored message, which may still be null, after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(message)
    }

}
