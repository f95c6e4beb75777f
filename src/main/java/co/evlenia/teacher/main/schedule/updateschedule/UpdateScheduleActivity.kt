/*
 * Edits an existing schedule entry handed in through the launching intent, pre-filling date, start
 * and end time, title and note, then sends the edited values to the injected presenter. onCreate
 * attaches the presenter, fills the form, and wires the save button to updateSchedule, which reads
 * every field back from the views. The presenter answers through onSuccessUpdateSchedule, onError
 * and onSuccessClasses. For an additional schedule the class list is fetched, and the class
 * matching the entry is preselected. Closing the success dialog posts a plain "OK" string on the
 * default EventBus and leaves the screen.
 */
package co.evlenia.teacher.main.schedule.updateschedule

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.ScheduleDetailData
import co.evlenia.teacher.widget.CommonSpinner
import co.evlenia.teacher.widget.datepicker.CustomTimePicker
import co.evlenia.teacher.widget.datepicker.DatePickerView
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.edittext.LabeledEditText

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class UpdateScheduleActivity : CollapsingToolbarActivity(), UpdateScheduleContract.View {

    /**
     * Stays empty until onSuccessClasses fills it, so updateSchedule then falls back to the
     * entry's own classId.
     */
    private var classes: List<Class?> = emptyList()
    /**
     * Holds the most recently built dialog so its own click listener can dismiss it; each success
     * or error replaces it.
     */
    private lateinit var dialog: Dialog
    private lateinit var scheduleDetail: ScheduleDetailData
    private lateinit var startTime: String
    private lateinit var endTime: String

    private val preference: PreferencesHelper by inject()

    override val presenter: UpdateScheduleContract.Presenter by inject()

    companion object {

        const val SCHEDULE_DETAIL = "scheduleDetail"
        const val DATE = "date"
        const val PERSONAL = "personal"
        const val ADDITIONAL = "additional"

        // The date string is passed to DatePickerView.setDate unchanged, and the detail is read
        // back with getParcelableExtra.
        fun startIntent(
                context: Context,
                scheduleDetail: ScheduleDetailData,
                date: String
        ): Intent {
            return Intent(context, UpdateScheduleActivity::class.java)
                    .putExtra(DATE, date)
                    .putExtra(SCHEDULE_DETAIL, scheduleDetail)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_schedule)
        // Attached before the form is filled, because filling it may call presenter.getClasses for
        // an additional schedule.
        presenter.attach(this)
        setPersonalNoteDetail()

        findViewById<AppCompatButton>(R.id.btnSave).onClick {
            updateSchedule()
        }
    }

    private fun setPersonalNoteDetail() {
        scheduleDetail = intent.getParcelableExtra(SCHEDULE_DETAIL)
        val date = intent.getStringExtra(DATE)

        (findViewById<DatePickerView>(R.id.datePicker)).setDate(date)

        // PERSONAL hides the class spinner; ADDITIONAL shows the spinner and title field and loads
        // classes. Any other source leaves the layout's defaults.
        if (scheduleDetail.source == PERSONAL) {
            setToolbarTitle(getString(R.string.personal_note))
            (findViewById<CommonSpinner>(R.id.spnClass)).visibility = View.GONE
        } else {
            if (scheduleDetail.source == ADDITIONAL) {
                setToolbarTitle(getString(R.string.additional_schedule))
                (findViewById<CommonSpinner>(R.id.spnClass)).visibility = View.VISIBLE
                (findViewById<LabeledEditText>(R.id.etTitle)).visibility = View.VISIBLE
                (findViewById<LabeledEditText>(R.id.etTitle)).setText(scheduleDetail.description!!)

                // Get Class
                getClasses()
            }
        }
        // Time is cut at fixed positions, so it must be at least 13 characters long: "08:00 -
        // 09:30" gives "08:00" and "09:30".
        startTime = scheduleDetail.time!!.substring(0, 5)
        endTime = scheduleDetail.time!!.substring(8, 13)
        (findViewById<CustomTimePicker>(R.id.etStartTime)).text = startTime
        (findViewById<CustomTimePicker>(R.id.etEndTime)).text = endTime
        (findViewById<LabeledEditText>(R.id.etDescription)).setText(scheduleDetail.note!!)

    }

    private fun getClasses() {
        // Needs a selected school in preferences; the date filter is passed as null.
        presenter.getClasses(preference.selectedSchool?.id!!, null)
    }

    private fun updateSchedule() {
        val title: String?
        val description: String

        // Personal sends a null title with the description; additional sends both; any other
        // source sends a null title and an empty description.
        if (scheduleDetail.source == PERSONAL) {
            title = null
            description = (findViewById<LabeledEditText>(R.id.etDescription)).getText()
        } else {
            if (scheduleDetail.source == ADDITIONAL) {
                description = (findViewById<LabeledEditText>(R.id.etDescription)).getText()
                title = (findViewById<LabeledEditText>(R.id.etTitle)).getText()
            } else {
                description = ""
                title = null
            }
        }

        val id = scheduleDetail.id!!
        val date = (findViewById<DatePickerView>(R.id.datePicker)).stringDate
        val scheduleType = scheduleDetail.source!!
        val startTime: String = (findViewById<CustomTimePicker>(R.id.etStartTime)).text
        val endTime: String = (findViewById<CustomTimePicker>(R.id.etEndTime)).text
        // The class picked in the spinner; classes stays empty for a personal note, which keeps its own.
        val classId = classes.getOrNull(findViewById<CommonSpinner>(R.id.spnClass).getItemPosition())?.id ?: scheduleDetail.classId

        // Arguments are positional: title fills the contract's desc parameter and description
        // fills note.
        presenter.updateSchedule(id, date, scheduleType, startTime, endTime, classId, title, description)
    }

    override fun onSuccessUpdateSchedule() {
        dialog = DialogBuilder.messageSuccess(
                this,
                getString(R.string.success_message_subtitle),
                getString(R.string.success_add_schedule),
                getString(R.string.back),
                View.OnClickListener {
                    dialog.dismiss()
                    // Subscribers listening for a String event receive "OK" before onBackPressed
                    // closes this screen.
                    EventBus.getDefault().post("OK")
                    onBackPressed()
                }
        )
        dialog.show()
    }

    override fun onError(error: String) {
        dialog = DialogBuilder.errorDialog(
                this,
                getString(R.string.error_message_title),
                error,
                getString(R.string.back),
                View.OnClickListener {
                    dialog.dismiss()
                }
        )
        dialog.show()
    }

    override fun onSuccessClasses(classResponse: ClassResponse) {
        classes = classResponse.data?.classes!!

        // Each slot starts as the first class's text and the loop overwrites it with that index's
        // name. An empty list makes a zero-length array, so classes[0] is never read.
        val classList = Array<String?>(classes.size, { classes[0].toString() })
        classes.forEachIndexed { index, data ->
            classList[index] = data?.name

            // The class whose id equals the entry's classId becomes the spinner's selection.
            if (data?.id == scheduleDetail.classId)
                findViewById<CommonSpinner>(R.id.spnClass).spinner.setSelection(index)
        }
        (findViewById<CommonSpinner>(R.id.spnClass)).setSpinnerData(classList)
    }
}
