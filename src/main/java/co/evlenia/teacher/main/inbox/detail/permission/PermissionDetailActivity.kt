/*
 * Shows one permission request from the inbox and lets the teacher accept or decline it, or shows
 * the recorded outcome once it has been answered. onCreate reads the inbox id and asks the
 * presenter for the detail; onSuccessPermissionDetail renders it and picks a pending or validated
 * branch from the `is_accepted` metadata. Accept and decline both lead to validatePermission,
 * which sends a SingleUpdatePost through the presenter; onSuccessSingleUpdate then confirms and
 * closes the screen. The `metadata`, `attendanceType` and `attendanceLogDesc` fields carry state
 * between rendering and the update request, so rendering must happen before either button can send
 * anything.
 */
package co.evlenia.teacher.main.inbox.detail.permission

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AttendanceLogDesc
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.PermissionResponse
import co.evlenia.teacher.model.School
import co.evlenia.teacher.model.SingleUpdateAttendance
import co.evlenia.teacher.model.SingleUpdatePost
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.imageview.RoundedImageView
import co.evlenia.teacher.widget.textview.LabeledVerticalTextView

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.google.gson.JsonObject

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_permission_detail.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class PermissionDetailActivity : CollapsingToolbarActivity(), PermissionDetailContract.View {

    companion object {
        const val INBOX_ID = "inbox_id"

        /**
         * Builds the only extra this screen reads; without it inboxId stays null and no detail is
         * requested.
         */
        fun startIntent(context: Context, messageId: String): Intent {
            return Intent(context, PermissionDetailActivity::class.java).apply {
                putExtra(INBOX_ID, messageId)
            }
        }
    }

    override val presenter: PermissionDetailContract.Presenter by inject()
    private val preferences: PreferencesHelper by inject()

    private var inboxId: String? = null
    /**
     * Assigned in declinePermission before it is shown; the Done listener dismisses it later.
     */
    private lateinit var descDialog: Dialog
    /**
     * Assigned only when an update succeeds; the dialog's button dismisses it.
     */
    private lateinit var successDialog: Dialog
    private var permission: PermissionResponse.Data? = null
    private var childInbox: PermissionResponse.PermissionChildren? = null
    private var attendanceType: String? = null
    private var attendanceLogDesc: AttendanceLogDesc? = null
    /**
     * Holds the permission's own metadata while it is pending, or the first child's metadata once
     * validated; initAttributes, setContentValidated and the update methods all read this field.
     */
    private var metadata: JsonObject? = null
    /**
     * Set only in the validated branch, before setContentValidated reads it.
     */
    private var approvalDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_detail)

        setToolbarTitle(getString(R.string.message_detail))
        supportScrollToolbar = true
        // Attached before the request so the presenter has a view to call back.
        presenter.attach(this)
        inboxId = intent.getStringExtra(INBOX_ID)

        getPermissionDetail()
        expPermissionDetail.setListener(expListener(expPermissionDetail))
    }

    // Re-measures the expandable layout once opened, since its content is added at runtime
    private fun expListener(layout: ExpandableLinearLayout) = object : ExpandableLayoutListenerAdapter() {
        override fun onOpened() {
            layout.initLayout()
        }
    }

    private fun getPermissionDetail() {
        inboxId?.let { presenter.getPermissionDetail(it) }
    }

    override fun onSuccessPermissionDetail(response: PermissionResponse) {
        // Null data keeps the previous permission, and the views are rendered
        // from it again.
        if (response != null) {
            if (response.data != null) permission = response.data
        }
        permission?.apply {
            tvPermissionTitle.text = title
            // Throws if createdAt is null.
            tvInboxTime.text = DateUtil.getFormattedTodayAndPast(createdAt!!)
            sender?.let { initSender(it, profileSender) }

            // The unqualified `metadata` here is the permission's own, as the qualified assignment
            // below shows; the activity field is set from it or from the child.
            metadata?.apply {
                // A JSON null counts as missing, so `asString` is never called on a JsonNull.
                val isConfirmed = get("is_accepted")?.takeUnless { it.isJsonNull }?.asString
                // Null or blank means not yet answered, which shows the accept and decline
                // buttons.
                if (!checkIsConfirmed(isConfirmed)) {
                    // Captured once here so both click handlers send the same student id.
                    val studentId = metadata?.get("student_id")?.asString
                    this@PermissionDetailActivity.metadata = metadata
                    layoutValidation.visibility = View.VISIBLE
                    // Pending requests open the details straight away; validated ones start
                    // collapsed behind the toggle.
                    expPermissionDetail.expand()
                    btnAccept.onClick { _ ->
                        acceptPermission(studentId)
                    }
                    btnDecline.onClick {
                        declinePermission(studentId)
                    }
                } else {
                    // Must be read before setContentValidated, which formats it; a missing key
                    // makes `asString` throw.
                    approvalDate = get("approval_date").asString
                    // The first child is taken as the answer; a null or empty list throws here.
                    val latestChild = children!![0]
                    latestChild?.let {
                        childInbox = latestChild
                        // Swaps the field to the child's metadata, so the `is_accepted` check in
                        // setContentValidated and the attributes below come from the answer.
                        this@PermissionDetailActivity.metadata = latestChild.metadata
                        setContentValidated(latestChild)
                    }
                }

                // Uses whichever metadata the branch above stored in the field.
                this@PermissionDetailActivity.metadata?.let {
                    initAttributes(it)
                }
            }

            attachments?.let { attachment ->
                attachment.forEach {
                    val image = setImageAttachment(it)
                    rvPermissionAttachment.addView(image)
                }

                if (attachment.size > 0) {
                    tvAttachmentCount.visibility = View.VISIBLE
                    tvAttachmentCount.text = "${attachment.size} ${StringUtils.singlePluralS(getString(R.string.attachment), attachment.size)}"
                } else {
                    tvAttachmentCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The layout must be a ViewGroup because of the cast; each call appends another profile row.
     */
    private fun initSender(sender: PermissionResponse.Sender?, layout: View) {
        val view = LayoutInflater.from(layout.context).inflate(R.layout.layout_profile_user_with_name, layout as ViewGroup, false)
        val imgProfile = view.findViewById<ImageView>(R.id.imgUserPicture)
        val tvName = view.findViewById<TextView>(R.id.tvUserName)
        val tvRole = view.findViewById<TextView>(R.id.tvUserDesc)

        AppGlideModule.loadAvatarImage(sender?.photo, imgProfile)
        tvName.text = sender?.name
        tvRole.text = sender?.role

        layout.addView(view)
    }

    private fun initAttributes(metadata: JsonObject) {
        // Must run before accept or decline, since both choose the subject or homeroom id from
        // this field; a missing key throws.
        attendanceType = metadata["attendance_type"].asString
        val layouts = arrayListOf<LabeledVerticalTextView>()
        ltvStudentName.setLabelValueText("${getString(R.string.student_name)} :", metadata["student_name"].asString)

        // "homeroom" maps to the full-day label and "subject" to the half-day label; any other
        // type leaves the category blank.
        val permissionCategory = when(metadata["attendance_type"].asString) {
            "homeroom" -> getString(R.string.fullday)
            "subject" -> getString(R.string.halfday)
            else -> ""
        }

        ltvPermissionCategory.setLabelValueText("${getString(R.string.permission_category)} :", permissionCategory)

        // These two rows are built in code, so their margins are set after they are added.
        val time = LabeledVerticalTextView(this)
        time.setLabelValueText(getString(R.string.cannot_present_at), setScheduleSubjectInfo(metadata))
        val note = LabeledVerticalTextView(this)
        note.setLabelValueText(getString(R.string.additional_notes), permission?.body)
        layouts.add(time)
        layouts.add(note)

        layouts.forEach {
            setAttributeMargin(it)
            layoutPermissionAttributes.addView(it)
        }
    }

    private fun setScheduleSubjectInfo(meta: JsonObject): String {
        // The schedule text comes entirely from the presenter.
        return presenter.setScheduleSubjectInfo(this, meta)
    }

    private fun setAttributeMargin(layout: LinearLayout) {
        // Posted because layoutParams exist only once the view has been added to its parent; the
        // cast assumes that parent is a LinearLayout.
        layout.post {
            val params = layout.layoutParams as LinearLayout.LayoutParams
            params.setMargins(
                    0,
                    0,
                    layout.context.resources.getDimensionPixelSize(R.dimen.margin_normal),
                    30
            )

            layout.requestLayout()
        }
    }

    private fun setImageAttachment(photoUrl: String): RoundedImageView {
        val image = RoundedImageView(this)
        image.setImageUrl(photoUrl)
        setAttachmentLayout(image)
        // A tap opens a plain Dialog showing the same URL in a new image view.
        val onAttachmentClicked = { url: String ->
            Dialog(this).apply {
                setContentView(RoundedImageView(this@PermissionDetailActivity).apply { setImageUrl(url) })
            }.show()
        }
        image.onClick {
            onAttachmentClicked(photoUrl)
        }

        return image
    }

    private fun setAttachmentLayout(layout: RoundedImageView) {
        // Posted for the same reason as setAttributeMargin; the size comes from one dimension, so
        // the thumbnail is square.
        layout.post {
            val size = layout.context.resources.getDimensionPixelSize(R.dimen.attachment_image_size)
            val params = layout.layoutParams as ViewGroup.MarginLayoutParams
            params.width = size
            params.height = size
            params.setMargins(
                    0,
                    0,
                    layout.context.resources.getDimensionPixelSize(R.dimen.margin_normal),
                    layout.context.resources.getDimensionPixelSize(R.dimen.margin_medium)
            )

            layout.requestLayout()
        }
    }

    private fun setContentValidated(child: PermissionResponse.PermissionChildren) {
        // Cleared first so the pending buttons are replaced by the outcome view.
        layoutValidation.removeAllViews()
        val view = LayoutInflater.from(layoutValidation.context).inflate(R.layout.layout_validated_permission, layoutValidation, false)
        // Local toggle state, starting collapsed; it is reset whenever this view is rebuilt.
        var isExpanded = false

        view.findViewById<LinearLayout>(R.id.layoutTogglePermission).onClick {
            if (!isExpanded) {
                expPermissionDetail.expand()
                view.findViewById<TextView>(R.id.tvTogglePermission).text = getString(R.string.hide)
                // Looked up through the activity, which works only because the click comes after
                // the view is added at the end of this method.
                findViewById<ImageView>(R.id.imgTogglePermission).setImageDrawable(ContextCompat.getDrawable(this@PermissionDetailActivity, R.drawable.ic_chevron_up_2))
                isExpanded = true
            } else {
                expPermissionDetail.collapse()
                view.findViewById<TextView>(R.id.tvTogglePermission).text = getString(R.string.show)
                findViewById<ImageView>(R.id.imgTogglePermission).setImageDrawable(ContextCompat.getDrawable(this@PermissionDetailActivity, R.drawable.ic_chevron_down_2))
                isExpanded = false
            }
        }

        // sender
        val sender = child.sender
        initSender(sender, view.findViewById(R.id.profileSenderValidated))
        view.findViewById<TextView>(R.id.tvInboxTimeValidated).text = DateUtil.getFormattedTodayAndPast(child.createdAt!!)

        val approveStatus: String
        // Reads the child's `is_accepted` as a boolean through the field swapped in earlier; false
        // shows the rejection text plus the child's body as the reason.
        if (!metadata?.get("is_accepted")!!.asBoolean) {
            approveStatus = getString(R.string.not_approved_at)
            view.findViewById<TextView>(R.id.tvPermissionStatusDesc).text =
                    getString(R.string.permission_not_approved_thankyou)
            val reason = LabeledVerticalTextView(this).apply {
                setLabelValueText(getString(R.string.reason_for_rejection), child.body)
            }
            setAttributeMargin(reason)
            view.findViewById<LinearLayout>(R.id.layoutValidationStatus).addView(reason)
        } else {
            approveStatus = getString(R.string.approved_at)
            view.findViewById<TextView>(R.id.tvPermissionStatusDesc).text = getString(R.string.permission_accepted_thankyou)
        }

        // The UTC string is parsed, converted to local time and shown as the weekday name followed
        // by "dd MMMM yyyy HH:mm" in the default locale.
        approvalDate?.let { date ->
            val at = LabeledVerticalTextView(this@PermissionDetailActivity)
            val longDate = DateUtil.convertUTCtoLocal(DateUtil.extractUTCFormat(date).fullTime)
            Log.d("LONG DATE", "--------------> $longDate")
            val calendar = Calendar.getInstance()
            // Throws if the conversion returns null.
            calendar.timeInMillis = longDate?.time!!
            at.setLabelValueText(approveStatus,
                    "${calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())}, " +
                            "${DateUtil.dateFormatter(longDate, "dd MMMM yyyy")} ${DateUtil.dateFormatter(longDate, "HH:mm")}")
            setAttributeMargin(at)
            view.findViewById<LinearLayout>(R.id.layoutValidationStatus).addView(at)
        }

        layoutValidation.addView(view)
        layoutValidation.visibility = View.VISIBLE
    }

    fun acceptPermission(studentId: String?) {
        // Accepting carries an empty description, unlike decline.
        attendanceLogDesc = AttendanceLogDesc("")
        if (studentId != null) {
            // A subject id is sent only for subject-type requests; homeroom requests send their
            // class id from validatePermission instead.
            val scheduleSubjectId = if (attendanceType == "subject") {
                metadata?.get("school_subject_id")?.asString
            } else {
                null
            }
            // The status sent is the metadata's own `status`; a missing value throws. A null
            // student id sends nothing.
            validatePermission(studentId, metadata?.get("status")?.asString!!, scheduleSubjectId)
        }
    }

    fun declinePermission(studentId: String?) {
        // Nothing is sent until the teacher enters a reason and presses Done in the description
        // dialog.
        val listener: PermissionDetailContract.PermissionListener = object : PermissionDetailContract.PermissionListener {
            override fun onDoneClicked(desc: String) {
                attendanceLogDesc = AttendanceLogDesc(desc)
                val scheduleSubjectId = if (attendanceType == "subject") {
                    metadata?.get("school_subject_id")?.asString
                } else {
                    null
                }

                studentId?.apply {
                    // A decline always sends the fixed status "abstain", whatever the metadata
                    // says.
                    val metaStatus = "abstain"
                    validatePermission(this, metaStatus, scheduleSubjectId)
                }
                // Dismissed even when studentId is null and nothing was sent.
                descDialog.dismiss()
            }
        }
        descDialog = DialogBuilder.addLogDescriptionDialog(this, listener)
        descDialog.show()
    }

    private fun validatePermission(studentId: String, status: String, subject: String?) {
        // Does nothing until a permission has loaded.
        permission?.apply {
            val massInbox = arrayListOf<String>()
            // The permission id is both the single entry in the mass inbox list and the separate
            // id field of the post.
            id?.let { massInbox.add(it) }
            // Local copy of the activity field, which shadows the permission's own metadata inside
            // this apply.
            val metadata = this@PermissionDetailActivity.metadata
            // The homeroom class id is included only for homeroom requests, mirroring the subject
            // id chosen by the caller.
            val homeroom = if (attendanceType == "homeroom") {
                metadata?.get("homeroom_class_id")?.asString
            } else {
                null
            }
            val logDesc = attendanceLogDesc
            val attendanceType = attendanceType
            val startDate = metadata?.get("start_date")?.asString
            val endDate = metadata?.get("end_date")?.asString
            // The school id comes from the stored school selection, not from the permission.
            val school: School? = preferences.selectedSchool
            val schoolId = school?.id

            val attendance = SingleUpdateAttendance(logDesc, attendanceType, homeroom, startDate, endDate, schoolId, status, studentId, subject)
            val post = SingleUpdatePost(massInbox, attendance, permission?.id, permission?.uid)
            presenter.singleUpdate(post)
        }
    }

    override fun onSuccessSingleUpdate(response: GeneralSuccessResponse) {
        successDialog = DialogBuilder.messageSuccess(
                this,
                getString(R.string.success_message_subtitle),
                getString(R.string.saved),
                getString(R.string.back),
                View.OnClickListener {
                    // Other screens subscribed to the default EventBus receive the string "Ok"
                    // before this one closes.
                    EventBus.getDefault().post("Ok")
                    successDialog.dismiss()
                    onBackPressed()
                    finish()
                }
        )
        successDialog.show()
    }

    override fun onError(error: String?) {
        // A null error message throws instead of showing a toast.
        Toast.makeText(this, error!!, Toast.LENGTH_SHORT).show()
    }

    private fun checkIsConfirmed(isConfirmed: String?): Boolean {
        // Blank strings count as unconfirmed, the same as null.
        return isConfirmed != null && !isConfirmed.isBlank()
    }
}
