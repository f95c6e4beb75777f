/*
 * Screen for creating a schedule entry of one of two kinds: a personal note or an additional
 * session tied to a class. On creation it attaches itself to the presenter, sets up the type
 * spinner, asks the presenter for the selected school's classes and wires the save button. The
 * presenter answers through onSuccessClasses, which fills the class spinner and the classes list,
 * and through onSuccessSchedule or onError, which show dialogs. Saving an additional entry reads
 * classes by spinner index, so onSuccessClasses must have run first.
 */
package co.evlenia.teacher.main.schedule.newschedule

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.core.view.isVisible

import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_add_schedule.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AddScheduleActivity : CollapsingToolbarActivity(), AddScheduleContract.View {

    override val presenter: AddScheduleContract.Presenter by inject()
    private val preferences: PreferencesHelper by inject()

    /**
     * Set when a type is picked in the spinner, and set again just before saving so it always
     * matches the branch being sent.
     */
    private lateinit var scheduleType: String
    /**
     * Holds the dialog shown most recently, so its button listener can dismiss it.
     */
    private lateinit var dialog: Dialog
    /**
     * Kept in the same order as the class spinner entries, so a spinner position indexes straight
     * into this list.
     */
    private lateinit var classes: List<Class?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(co.evlenia.teacher.R.layout.activity_add_schedule)
        setToolbarTitle(getString(co.evlenia.teacher.R.string.schedule))
        // Attached before getClasses so the presenter's callbacks have a view to reach.
        presenter.attach(this)
        setScheduleType()
        getClasses()
        btnSave.onClick {
            addSchedule()
        }
    }

    private fun setScheduleType() {
        spnType.setSpinnerData(resources.getStringArray(co.evlenia.teacher.R.array.schedule_type))
        // Position 0 means personal and hides the title and class fields. Position 1 means
        // additional and shows them. Each selection attaches click handlers again, so the
        // analytics events fired match the type currently selected.
        spnType.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                etTitle.getEditText().clearFocus()
                etDescription.getEditText().clearFocus()
                if (position == 0) {
                    scheduleType = ScheduleType.PERSONAL
                    etTitle.isVisible = false
                    spnClass.isVisible = false
                    analytics.eventSchedulePNDesc(etDescription.getEditText())
                    etStartTime.onClick {
                        analytics.eventSchedulePNStartTime()
                    }
                    etEndTime.onClick {
                        analytics.eventSchedulePNEndTime()
                    }
                } else if (position == 1) {
                    scheduleType = ScheduleType.ADDITIONAL
                    etTitle.isVisible = true
                    spnClass.isVisible = true
                    analytics.eventScheduleAddTitle(etTitle.getEditText())
                    analytics.eventScheduleAddDesc(etDescription.getEditText())
                    spnClass.onClick {
                        analytics.eventScheduleAddClass()
                    }
                    etStartTime.onClick {
                        analytics.eventScheduleAddStartTime()
                    }
                    etEndTime.onClick {
                        analytics.eventScheduleAddEndTime()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun getClasses() {
        // The school id is force-unwrapped, so this throws when no school is selected in
        // preferences.
        presenter.getClasses(preferences.selectedSchool?.id!!, null)
    }

    private fun addSchedule() {
        val itemPosition = spnType.getItemPosition()
        val stringDate = datePicker.stringDate
        val startTime = etStartTime.getSelectTime()
        val endTime = etEndTime.getSelectTime()
        val itemSelected = spnClass.getItemPosition()
        val description = etDescription.getText()
        val title = etTitle.getText()

        // Checks run in order: start time, end time, minimum length, then the field the type
        // needs. The first failure shows a toast and nothing is sent to the presenter.
        when {
            startTime.isNullOrBlank() -> {
                Toast.makeText(
                    this@AddScheduleActivity,
                    getString(co.evlenia.teacher.R.string.please_select_start_time),
                    Toast.LENGTH_SHORT
                ).show()
            }

            endTime.isNullOrBlank() -> {
                Toast.makeText(
                    this@AddScheduleActivity,
                    getString(co.evlenia.teacher.R.string.please_select_end_time),
                    Toast.LENGTH_SHORT
                ).show()
            }

            // The limit is 900,000, which is 15 minutes in milliseconds and matches the message
            // shown. A difference of 600,000 (10 minutes) is rejected here.
            DateUtil.checkDifferenceTime(startTime, endTime) < (15 * 60 * 1000) -> {
                Toast.makeText(
                    this@AddScheduleActivity,
                    getString(co.evlenia.teacher.R.string.time_must_not_less_than_15),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> when (itemPosition) {
                // A personal entry needs only a description. Class id and title go to the
                // presenter as null.
                0 -> {
                    if (description.isBlank()) {
                        Toast.makeText(
                            this@AddScheduleActivity,
                            getString(co.evlenia.teacher.R.string.please_input_description),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        analytics.eventSchedulePNSave()
                        scheduleType = ScheduleType.PERSONAL
                        presenter.addSchedule(stringDate, scheduleType, startTime, endTime, null, null, description)
                    }
                }
                // An additional entry needs a title, and the description may be blank. The class
                // id comes from classes at the class spinner's position.
                1 -> {
                    if (title.isBlank()) {
                        Toast.makeText(
                            this@AddScheduleActivity,
                            getString(co.evlenia.teacher.R.string.please_input_title),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        analytics.eventScheduleAddSave()
                        scheduleType = ScheduleType.ADDITIONAL
                        presenter.addSchedule(
                            stringDate,
                            scheduleType,
                            startTime,
                            endTime,
                            classes[itemSelected]?.id,
                            title,
                            description
                        )
                    }
                }
            }
        }
    }

    /**
     * On success the button posts the string "OK" on the default EventBus for String subscribers,
     * then dismisses the dialog and leaves the screen.
     */
    override fun onSuccessSchedule() {
        dialog = DialogBuilder.messageSuccess(
            this@AddScheduleActivity,
            getString(co.evlenia.teacher.R.string.success_message_subtitle),
            getString(co.evlenia.teacher.R.string.success_add_schedule),
            getString(co.evlenia.teacher.R.string.back),
            onClickPositive = View.OnClickListener {
                EventBus.getDefault().post("OK")
                dialog.dismiss()
                onBackPressed()
            })
        dialog.show()
    }

    override fun onSuccessClasses(classResponse: ClassResponse) {
        // Force-unwrapped, so a response without data or classes throws here.
        classes = classResponse.data?.classes!!
        // Each slot starts as the first class's toString and is then overwritten with that class's
        // name. For an empty list the initializer never runs, so classes[0] is not read.
        val listClass = Array<String?>(classes.size) { classes[0].toString() }
        classes.forEachIndexed { index, `class` ->
            listClass[index] = `class`?.name
        }
        spnClass.setSpinnerData(listClass)
    }

    /**
     * The error text passed in is not displayed. The dialog always shows the general error string.
     */
    override fun onError(error: String) {
        dialog = DialogBuilder.errorDialog(
            this@AddScheduleActivity,
            getString(co.evlenia.teacher.R.string.error_message_title),
            getString(co.evlenia.teacher.R.string.error_general),
            getString(co.evlenia.teacher.R.string.back),
            onClickPositive = View.OnClickListener {
                dialog.dismiss()
            })
        dialog.show()
    }

    /**
     * Also reached from the success dialog's button, so the back analytics event is logged after a
     * successful save as well.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventScheduleAddBack()
    }

    companion object {
        /**
         * Builds an explicit intent with no extras. The screen needs nothing passed in.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, AddScheduleActivity::class.java)
        }

        /**
         * These strings are what the presenter receives as the schedule type.
         */
        object ScheduleType {
            const val PERSONAL = "personal"
            const val ADDITIONAL = "additional"
        }
    }
}
