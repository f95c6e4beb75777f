/*
 * Builds ready-to-use Android Dialog objects for the app's screens: a loading spinner, a
 * picture-source chooser, success and error messages, text entry for a reason or a schedule note,
 * edit/delete and yes/no choices, and a school picker list. Each factory creates a new Dialog,
 * sets its window gravity to center or bottom, makes the window background transparent and
 * inflates a layout. It then looks up views by id and forwards their clicks to callbacks or
 * listener objects supplied by the caller. No factory calls show(), and none keeps state between
 * calls, so the caller decides when to show each returned Dialog and, in most cases, when to
 * dismiss it.
 */
package co.evlenia.teacher.widget.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailContract
import co.evlenia.teacher.main.profile.switchschool.SwitchSchoolAdapter
import co.evlenia.teacher.main.schedule.ScheduleDetailContract
import co.evlenia.teacher.model.ScheduleDetailData
import co.evlenia.teacher.model.School
import co.evlenia.teacher.widget.loadmore.RVListener

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Kotlin object with no fields, so every factory is called as DialogBuilder.name(...) and each
 * call returns a fresh Dialog.
 */
object DialogBuilder {

    fun createLoadingDialog(context: Context): Dialog {
        val dialog = Dialog(context)

        // window!! throws if the Dialog has no window. Setting gravity both through setGravity and
        // on the attributes object writes the same layout field.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        // Replaces the platform's default dialog frame with transparency, so only what the
        // inflated layout draws is visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // requestWindowFeature must run before setContentView; calling it afterwards makes the
        // platform throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_loading)
        // Back press and outside touches cannot close this dialog, so whoever shows it must call
        // dismiss() when the work finishes.
        dialog.setCancelable(false)

        val progressBar = dialog.findViewById<ProgressBar>(R.id.progress)

        return dialog
    }

    fun selectPictureSource(
            context: Context,
            onGalleryClick: View.OnClickListener,
            onCameraClick: View.OnClickListener
    ): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)

        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(R.layout.dialog_picture)

        val btnGallery = dialog.findViewById<RelativeLayout>(R.id.btnPicture)
        val btnCamera = dialog.findViewById<RelativeLayout>(R.id.btnCamera)

        // The caller's listeners are attached unchanged. Nothing here dismisses the sheet, so a
        // listener that should close it must call dismiss itself.
        btnGallery.setOnClickListener(onGalleryClick)
        btnCamera.setOnClickListener(onCameraClick)

        return dialog
    }

    fun messageSuccess(context: Context,
                       title: String,
                       message: String,
                       btnPositiveText: String,
                       onClickPositive: View.OnClickListener
    ): Dialog {

        val dialog = Dialog(context)

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // Views are looked up only after setContentView; before that, findViewById returns null
        // and the text assignments below would throw.
        dialog.setContentView(R.layout.dialog_message_success)

        val titleDialog = dialog.findViewById<TextView>(R.id.tvTitle)
        titleDialog.text = title

        val description = dialog.findViewById<TextView>(R.id.tvMessage)
        description.text = message

        val positiveButton = dialog.findViewById<Button>(R.id.btnPositive)
        positiveButton.text = btnPositiveText
        positiveButton.setOnClickListener(onClickPositive)

        return dialog
    }

    fun errorDialog(context: Context,
                    title: String,
                    message: String,
                    btnPositiveText: String,
                    onClickPositive: View.OnClickListener
    ): Dialog {

        // Delegates with false, so callers of this overload always get the admin control hidden.
        return errorDialog(context, title, message, btnPositiveText, onClickPositive, false)

    }

    fun errorDialog(context: Context,
                    title: String,
                    message: String,
                    btnPositiveText: String,
                    onClickPositive: View.OnClickListener,
                    showHubungiAdmin: Boolean
    ): Dialog {
        val dialog = Dialog(context)

        dialog.setContentView(R.layout.dialog_message_error)

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val titleDialog = dialog.findViewById<TextView>(R.id.tvTitle)
        titleDialog.text = title
        Log.d("DIALOG", "TITLE --------> " + title)

        val description = dialog.findViewById<TextView>(R.id.tvMessage)
        description.text = message
        Log.d("DIALOG", "MESSAGE --------> " + message)

        val positiveButton = dialog.findViewById<Button>(R.id.btnPositive)
        positiveButton.text = btnPositiveText
        positiveButton.setOnClickListener(onClickPositive)

        val adminBtn = dialog.findViewById<TextView>(R.id.btnAdmin)
        // GONE removes the control from layout measurement, so the dialog shrinks instead of
        // leaving an empty gap.
        if(showHubungiAdmin) {
            adminBtn.visibility = View.VISIBLE
        } else {
            adminBtn.visibility = View.GONE
        }

        return dialog
    }

    /**
     * Bottom-anchored text entry. Done validates the text, and the close icon dismisses directly.
     */
    fun addLogDescriptionDialog(context: Context,
                                onClick: PermissionDetailContract.PermissionListener): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)

        dialog.setCancelable(true)

        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(R.layout.dialog_attendance_log_desc)

        val btnDone = dialog.findViewById<AppCompatButton>(R.id.btnDoneDesc)
        val etDesc = dialog.findViewById<EditText>(R.id.etDesc)

        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        // Anko's coroutine onClick runs this handler as a coroutine on the UI context. Blank text
        // means empty or whitespace only, for example "   ". It shows a toast and does not call
        // the listener. Other text goes through untrimmed, so "  late " arrives with its spaces.
        // The dialog stays open in both cases.
        btnDone.onClick {
            if(etDesc.text.isBlank()) {
                Toast.makeText(context, context.getString(R.string.please_input_reason_rejection), Toast.LENGTH_SHORT).show()
            } else {
                onClick.onDoneClicked(etDesc.text.toString())
            }
        }

        btnClose.onClick {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Shows a schedule item's details with an editable note. Both the close icon and Save only
     * call the listener, so the listener owns dismissal.
     */
    fun addScheduleNoteDialog(context: Context,
                              dayName: String?,
                              date: String?,
                              item: ScheduleDetailData,
                              listener: ScheduleDetailContract.ScheduleNoteListener
    ): Dialog {
        val dialog = Dialog(context)

        dialog.setCancelable(true)

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(R.layout.dialog_add_schedule_note)

        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val tvScheduleDay = dialog.findViewById<TextView>(R.id.tvScheduleDay)
        val tvScheduleDate = dialog.findViewById<TextView>(R.id.tvScheduleDate)
        val tvScheduleTime = dialog.findViewById<TextView>(R.id.tvScheduleTime)
        val tvScheduleName = dialog.findViewById<TextView>(R.id.tvScheduleName)
        val tvScheduleSubjectName = dialog.findViewById<TextView>(R.id.tvScheduleSubjectName)
        val tvScheduleClassRoom = dialog.findViewById<TextView>(R.id.tvScheduleClassRoom)

        val etScheduleNote = dialog.findViewById<EditText>(R.id.etScheduleNote)

        val btnSave = dialog.findViewById<Button>(R.id.btnSaveNote)

        btnClose.onClick {
            listener.onClose()
        }

        // dayName and date may be null. TextView shows null as empty text, so a missing value
        // leaves a blank label rather than throwing.
        tvScheduleDay.text = dayName
        tvScheduleDate.text = date
        tvScheduleTime.text = item.time
        tvScheduleSubjectName.text = item.description
        tvScheduleClassRoom.text = item.classes

        // Pre-fills the field with the item's existing note so saving edits it rather than
        // replacing it with an empty string.
        etScheduleNote.setText(item.note)

        // Unlike the log-description dialog, there is no blank check here. An empty field is
        // passed to onSave as "".
        btnSave.onClick {
            listener.onSave(etScheduleNote.text.toString())
        }

        return dialog
    }

    /**
     * Two-option menu. Both rows just forward to the listener, and neither dismisses the dialog.
     */
    fun editDeleteDialog(context: Context,
                         listener: ScheduleDetailContract.ScheduleDetailListener
    ): Dialog {

        val dialog = Dialog(context)

        dialog.setCancelable(true)

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(R.layout.dialog_schedule_edit_delete)

        val btnEdit = dialog.findViewById<LinearLayout>(R.id.llEditTask)
        val btnDelete = dialog.findViewById<LinearLayout>(R.id.llDeleteTask)

        btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onEditClicked()
            }
        })

        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onDeleteClicked()
            }
        })

        return dialog

    }

    /**
     * Generic yes/no dialog. Buttons forward to ConfirmationListener without dismissing, so the
     * listener handles closing.
     */
    fun confirmationDialog(
            context: Context,
            title: String,
            subtitle: String?,
            listener: ConfirmationListener
    ): Dialog {

        val dialog = Dialog(context)

        dialog.setCancelable(true)

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(R.layout.dialog_confirmation)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvConfirmationTitle)
        val tvSubTitle = dialog.findViewById<TextView>(R.id.tvConfirmationSubtitle)
        val btnNegative = dialog.findViewById<AppCompatButton>(R.id.btnNegative)
        val btnPositive = dialog.findViewById<AppCompatButton>(R.id.btnPositive)

        tvTitle.text = title
        // The subtitle is made visible and filled only when it has non-blank content. For null, ""
        // or "  ", the view keeps whatever visibility the layout declares.
        if(!subtitle.isNullOrBlank()) {
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = subtitle
        }

        btnNegative.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onNegativeClicked()
            }
        })

        btnPositive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onPositiveClicked()
            }
        })

        return dialog

    }

    /**
     * Callback pair shared by confirmationDialog and deleteCommentConfirmationDialog. Each method
     * is invoked once per matching button tap.
     */
    interface ConfirmationListener {
        fun onPositiveClicked()
        fun onNegativeClicked()
    }

    /**
     * Bottom sheet listing schools in a RecyclerView. The currently selected school goes to the
     * adapter at construction, and row taps reach the caller through the given RVListener.
     */
    fun showSwitchSchoolBottomDialog(
            context: Context,
            schools: MutableList<School>,
            selected: School,
            listener: RVListener<School>
    ): Dialog {

        val dialog = Dialog(context, R.style.BottomDialog)

        dialog.setContentView(R.layout.dialog_switch_school)

        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val rvSwitchSchool = dialog.findViewById<RecyclerView>(R.id.rvSwitchSchool)
        val closeImage = dialog.findViewById<ImageView>(R.id.imgCloseSwitchSchool)

        val swSchoolAdapter = SwitchSchoolAdapter(selected)
        // The list is handed to the adapter as passed in, not copied here, so the caller should
        // not mutate it while the dialog is showing.
        swSchoolAdapter.submitList(schools)
        swSchoolAdapter.setOnClickListener(listener)

        rvSwitchSchool.adapter = swSchoolAdapter
        // A LinearLayoutManager with default settings lays rows out vertically. Without a layout
        // manager, RecyclerView shows nothing.
        rvSwitchSchool.layoutManager = LinearLayoutManager(context)
        swSchoolAdapter.notifyDataSetChanged()

        // Only the close icon dismisses here. Selecting a row leaves closing to the listener.
        closeImage.onClick {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Bottom sheet with two actions. The close icon dismisses directly, and the other two rows
     * forward to the caller's listeners.
     */
    fun showReplyCounselingDialog(context: Context,
                                  onCreateClicked : View.OnClickListener,
                                  onAttachmentClicked : View.OnClickListener): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)

        dialog.setContentView(R.layout.dialog_reply_counseling)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val closeImage = dialog.findViewById<ImageView>(R.id.imgCloseReply)

        val reply = dialog.findViewById<LinearLayout>(R.id.btnCreateCounselingSchedule)

        val image = dialog.findViewById<LinearLayout>(R.id.btnSelectPictureCounseling)

        closeImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        reply.setOnClickListener(onCreateClicked)

        image.setOnClickListener(onAttachmentClicked)

        return dialog

    }

    /**
     * Non-cancelable, so neither back press nor an outside touch closes it. Both buttons only
     * notify the listener, which must dismiss the dialog itself.
     */
    fun deleteCommentConfirmationDialog(context: Context, listener: ConfirmationListener): Dialog {
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.attributes.gravity = Gravity.CENTER
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_delete_comment_confirmation)

        val positivebtn = dialog.findViewById<TextView>(R.id.btnPositiveDelete)
        val negativebtn = dialog.findViewById<TextView>(R.id.btnNegativeDelete)

        positivebtn.onClick {
            listener.onPositiveClicked()
        }

        negativebtn.onClick {
            listener.onNegativeClicked()
        }

        return dialog
    }


}
