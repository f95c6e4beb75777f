/*
 * Shows a counseling message detail screen whose add button opens a reply dialog, which either
 * starts the create-counseling screen or gives way to a picture-source dialog. Each dialog sits in
 * a lateinit field because its own click listeners dismiss it, so the field is set before show()
 * and before any click can read it.
 */
package co.evlenia.teacher.main.counseling

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.counseling.create.CreateCounselingActivity
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_counseling_detail.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CounselingDetailActivity : CollapsingToolbarActivity() {

    /**
     * Reading this before showReplyAddDialog has run throws UninitializedPropertyAccessException.
     */
    private lateinit var replyDialog: Dialog
    private lateinit var attachmentDialog: Dialog

    companion object {

        fun startIntent(context: Context): Intent =
                Intent(context, CounselingDetailActivity::class.java)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counseling_detail)

        setToolbarTitle(getString(R.string.message_detail))

        imgAddCounseling.onClick {
            showReplyAddDialog()
        }
    }

    private fun showReplyAddDialog() {
        replyDialog = DialogBuilder.showReplyCounselingDialog(this,
                View.OnClickListener {
                    // The create screen is started before the dismiss, and this activity stays on
                    // the back stack beneath it.
                    startActivity(CreateCounselingActivity.startIntent(this))
                    replyDialog.dismiss()
                }, View.OnClickListener {
            replyDialog.dismiss()
            // The reply dialog closes first, so only one dialog is open at a time.
            showAttachmentDialog()
        })
        replyDialog.show()
    }

    private fun showAttachmentDialog() {
        // Both picture-source options only close the dialog.
        attachmentDialog = DialogBuilder.selectPictureSource(this, View.OnClickListener {
            attachmentDialog.dismiss()
        }, View.OnClickListener {
            attachmentDialog.dismiss()
        })
        attachmentDialog.show()
    }

}
