/*
 * Shows one student's attendance log as a single page and forwards the teacher's decision to a
 * listener. setupView fills the guardian line, the sender's name, avatar and message, the optional
 * attachment, the date range and up to two schedules from the log's parent entry. onViewCreated
 * then wires the arrow buttons to the swipe listener. Accepting passes the student id and the
 * log's status straight to the listener. Declining first opens a dialog for a reason, and only its
 * done callback calls onDecline.
 */
package co.evlenia.teacher.main.attendance.create.attendancelog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import co.evlenia.teacher.R
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailContract
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.model.UserAttendance
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.fragment_attendance_log.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * One letter of the pager. The defaults let the system recreate a page; the activity's new pager
 * then replaces it.
 */
class AttendanceLogFragment(private val userAttendance: UserAttendance = UserAttendance(null, null),
                            private val listener: AttendanceLogListener? = null,
                            private val swipeListener: AttendanceLogListener.SwipeAttendanceLog? = null
) : Fragment() {
    /**
     * Assigned each time decline is clicked, so it always refers to the most recently shown reason
     * dialog.
     */
    private lateinit var descDialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attendance_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()

        view.findViewById<ImageButton>(R.id.imgPrev).onClick {
            // The prev arrow calls swipeRight and the next arrow calls swipeLeft; with no swipe
            // listener both do nothing.
            swipeListener?.swipeRight()
        }

        view.findViewById<ImageButton>(R.id.imgNext).onClick {
            swipeListener?.swipeLeft()
        }
    }

    private fun setupView() {
        val student = userAttendance.user
        val logs = userAttendance.attendance?.attendanceLogs

        student?.let {
            tvRole.text = getString(R.string.guardian) + " " + getString(R.string.from) + " " + it.fullName
        }

        val log = logs?.parent
        log?.let {
            tvName.text = log.sender?.fullName
            tvBody.text = log.description

            if(!log.sender?.asset?.docAwsUrl.isNullOrBlank())
                // The avatar is loaded only when the sender's URL is non-blank; otherwise the
                // layout's default image stays.
                imgSender.loadAvatar(log.sender?.asset?.docAwsUrl, log.sender?.fullName!!)

            if(!log.attachment.isNullOrBlank())
                AppGlideModule.loadImage(log.attachment, imgAttachment)
            else {
                // Without an attachment both the card and its label are hidden.
                cvAttachment.visibility = View.GONE
                tbLabelAttachment.visibility = View.GONE
            }

            // Different start and end dates give "startDay, startDate <until> endDay, endDate";
            // equal dates give only "startDay, startDate".
            val range: String = if(log.startDate != log.endDate) {
                "${log.startDay}, ${log.startDate} ${getString(R.string.until)} ${log.endDay}, ${log.endDate}"
            } else {
                "${log.startDay}, ${log.startDate}"
            }

            // Only the first two schedules are listed
            val schedules: String = if (log.subjectSchedulesInfo.isNullOrEmpty()) {
                ""
            } else {
                var desc = "${log.subjectSchedulesInfo?.get(0)?.subject}, ${log.subjectSchedulesInfo?.get(0)?.time}"
                if (log.subjectSchedulesInfo!!.size > 1) {
                    // Only index 1 is appended, so schedules A, B and C give "A subject, A time"
                    // plus a line for B, and C is dropped.
                    log.subjectSchedulesInfo!!.forEachIndexed { index, schedule ->
                        if (index == 1)
                            desc += "\n${log.subjectSchedulesInfo?.get(index)?.subject}, ${log.subjectSchedulesInfo?.get(index)?.time}"
                    }
                }
                desc
            }

            // The range and the schedules are joined by a newline; with no schedules only the
            // range is shown.
            if (schedules.isNotBlank())
                tvPermissionDesc.text = "$range\n$schedules"
            else
                tvPermissionDesc.text = range
        }

        // The click is wired even when the attachment card is hidden, and the preview opens the
        // parent log's attachment.
        imgAttachment?.onClick {
            startActivity(ImagePreviewActivity.startIntent(activity!!, logs?.parent!!.attachment!!, true))
        }

        btnAccept.onClick {
            // The parent log's current status is forwarded unchanged with the student id.
            listener?.onAccept(student?.id!!, logs?.parent!!.status!!)
        }

        btnDecline.onClick {
            showDescriptionLogDialog(student?.id!!)
        }

    }

    private fun showDescriptionLogDialog(studentId: String) {
        val dialogListener = object : PermissionDetailContract.PermissionListener {
            override fun onDoneClicked(desc: String) {
                listener?.onDecline(studentId, desc)
                descDialog.dismiss()
            }
        }
        // A new dialog is built on every decline click; the listener receives the reason only
        // after done is pressed.
        descDialog = DialogBuilder.addLogDescriptionDialog(context!!, dialogListener)
        descDialog.show()
    }
}
