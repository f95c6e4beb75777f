/*
 * Shows one attitude assessment that arrives as JSON in the launching Intent, with its date,
 * aspect, description, score and per-student results, and lets the teacher edit or delete it.
 * startIntent serializes the entry with Gson, and setupView reads it back into the assessment
 * field, which the edit and delete handlers use later. Deleting goes from a confirmation dialog to
 * presenter.deletedAttitudeAssessment, and the presenter answers through onSuccessDeleteAssessment
 * or onError. The presenter is attached in onCreate before the buttons are wired and is detached
 * in onPause.
 */
package co.evlenia.teacher.main.assessment.history.detail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.assessment.edit.AttitudeAssessmentEditActivity
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_attitude_assessment_detail.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AttitudeAssessmentDetailActivity : CollapsingToolbarActivity(), AttitudeAssessmentDetailContract.View {

    /**
     * Assigned only in setupView, so the button handlers and dialog listeners depend on setupView
     * having run first.
     */
    private lateinit var assessment: AssessmentEntry
    /**
     * Rebuilt on every delete request; its listener dismisses through this field, which is
     * assigned before show().
     */
    private lateinit var confirmDialog: Dialog
    private lateinit var statusDialog: Dialog

    override val presenter: AttitudeAssessmentDetailContract.Presenter by inject()

    companion object {
        // startIntent writes this extra key and setupView reads it, so both sides must use the
        // same key.
        private const val ASSESSMENT = "assessment"
        fun startIntent(context: Context, assessment: AssessmentEntry): Intent {
            val intent = Intent(context, AttitudeAssessmentDetailActivity::class.java)
            // Sent as a JSON string, so this screen works on its own deserialized object rather
            // than the caller's instance.
            intent.putExtra(ASSESSMENT, Gson().toJson(assessment))
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attitude_assessment_detail)

        setToolbarTitle(getString(R.string.attitude_assessment_detail))
        supportScrollToolbar = true
        // Attached before setupView so the presenter is ready by the time a delete can be
        // confirmed.
        presenter.attach(this)
        setupView()
    }

    private fun setupView() {
        assessment = Gson().fromJson(intent.getStringExtra(ASSESSMENT), AssessmentEntry::class.java)

        // The date label is only filled when eventDate is present; it is converted to local time
        // and shown as year-month-day.
        assessment.eventDate?.let {
            val date = DateUtil.convertTZformatToLocal(it)
            val modDate = DateUtil.dateFormatter(date!!, "yyyy-MM-dd")
            tvAssessDate.text = "${getString(R.string.event_date)} $modDate"
        }
        tvAttitudeAspect.text = assessment.aspectName
        tvAttitudeDesc.text = assessment.description

        // A score of 0 gives red and 1 gives blue; any other value falls to gray.
        val bgColor = when (assessment.score) {
            0 -> R.color.colorSoftRed
            1 -> R.color.colorSoftBlue
            else -> R.color.colorGray
        }

        // The displayed text comes from scoreText, and only the colour is derived from the numeric
        // score.
        tvAtittudeScore.text = assessment.scoreText
        tvAtittudeScore.setTextColor(ContextCompat.getColor(this, bgColor))

        // construct adapter to load student's score
        val adapter = StudentAssessDetailAdapter()
        // A null list leaves the adapter empty; each element is forced non-null.
        assessment.userAttitudes?.forEach {
            adapter.addItem(it!!)
        }

        rvStudentsAssess.adapter = adapter
        rvStudentsAssess.layoutManager = LinearLayoutManager(this)

        // The clear flags plus finish() keep this detail screen from staying behind the edit
        // screen.
        btnEdit.onClick {
            analytics.eventAttitudeAssessDetailEdit()
            val activity = this@AttitudeAssessmentDetailActivity
            val intent = AttitudeAssessmentEditActivity.startIntent(this@AttitudeAssessmentDetailActivity, assessment)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            finish()
        }

        // Deletion is never sent directly; it waits for the confirmation dialog.
        btnDelete.onClick {
            analytics.eventAttitudeAssessDetailDelete()
            showConfirmDialog()
        }
    }


    /**
     * The dialog cannot be cancelled, so only its button closes the screen, after posting
     * "Deleted" on EventBus and returning RESULT_OK.
     */
    override fun onSuccessDeleteAssessment(response: GeneralSuccessResponse) {
        statusDialog = DialogBuilder.messageSuccess(this,
                getString(R.string.success_title),
                getString(R.string.success_saved_assessment),
                getString(R.string.done),
                View.OnClickListener {
                    EventBus.getDefault().post("Deleted")
                    statusDialog.dismiss()
                    // Reuses the Intent that started this activity, still holding the JSON extra,
                    // as the result data.
                    val intent = intent
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    setResult(RESULT_OK,intent)
                    finish()

                }
        )
        statusDialog.setCancelable(false)
        statusDialog.show()
    }

    private fun showConfirmDialog() {
        confirmDialog = DialogBuilder.confirmationDialog(this,
                getString(R.string.are_you_sure_delete_assessment),
                null,
                object : DialogBuilder.ConfirmationListener {
                    override fun onPositiveClicked() {
                        // Throws if the entry has no id; the outcome arrives later through
                        // onSuccessDeleteAssessment or onError.
                        presenter.deletedAttitudeAssessment(assessment.id!!)
                        confirmDialog.dismiss()
                    }

                    override fun onNegativeClicked() {
                        confirmDialog.dismiss()
                    }
                }
        )
        confirmDialog.show()
    }

    override fun onPause() {
        super.onPause()
        // attach runs only in onCreate, so after a pause the presenter stays detached.
        presenter.detach()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventAttitudeAssessDetailBack()
    }

    override fun onError(errorMessages: String) {
        Toast.makeText(this, errorMessages, Toast.LENGTH_SHORT).show()
    }
}
