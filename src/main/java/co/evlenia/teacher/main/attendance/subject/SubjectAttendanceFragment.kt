/*
 * Lets a teacher choose a date, then one of that day's subject classes, then one of its time
 * slots, before opening the attendance-taking screen. Each date goes to
 * presenter.filterSubjectClass. onSuccessSubjectClassFilter fills the class list, picks its first
 * entry and requests that class's schedules. onSuccessSubjectSchedules turns them into radio
 * buttons, and checkedChange records the chosen slot. selectedDate is shared by every request, and
 * each schedule response clears the previously chosen slot.
 */
package co.evlenia.teacher.main.attendance.subject

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.main.attendance.AttendanceContract
import co.evlenia.teacher.main.attendance.create.CreateAttendanceActivity
import co.evlenia.teacher.model.AttendanceCalendarsResponse
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.HomeroomClassResponse
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.model.SubjectScheduleResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.showEmptyState
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import kotlinx.android.synthetic.main.fragment_subject_attendance.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class SubjectAttendanceFragment : BaseFragment(), AttendanceContract.View {

    /**
     * Injected by Koin and attached in onViewCreated so that presenter callbacks reach this view.
     */
    override val presenter: AttendanceContract.Presenter by inject()
    private var selectedSubjectClass: SubjectClassResponse.SubjectClasse? = null
    private var selectedSubjectSchedule: SubjectScheduleResponse.SubjectSchedule? = null
    /**
     * Kept in the same order as filterData; the two lists are matched by id, not by position.
     */
    private var subjectClasses: ArrayList<SubjectClassResponse.SubjectClasse> =
        ArrayList()
    private var selectedFilter: CommonSpinnerModel? = null
    /**
     * Spinner entries labelled as "subjectName - className", one per subject class.
     */
    private var filterData: ArrayList<CommonSpinnerModel> = ArrayList()
    /**
     * Reassigned each time the selector opens, so dismiss() in the click listener acts on the
     * dialog currently shown.
     */
    private lateinit var filterDialog: Dialog
    /**
     * Always held as yyyy-MM-dd; this string is what the presenter and the attendance screen
     * receive.
     */
    private lateinit var selectedDate: String
    private var subjectSchedules: ArrayList<SubjectScheduleResponse.SubjectSchedule> =
        ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_subject_attendance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().imgIcon.setBackgroundResource(R.drawable.bg_solid_rounded_green_medium)
        // Must happen before setDatePicker, which sends the first request.
        presenter.attach(this)
        // Has to be set before setDatePicker reads it, or the lateinit property would throw.
        selectedDate = DateUtil.getFormated("yyyy-MM-dd", System.currentTimeMillis())
        setDatePicker()
        requireView().rgSubjectSchedule.setOnCheckedChangeListener(checkedChange)
        // The class is checked before the slot, so the toast names the first missing choice; only
        // the slot's id is passed on, together with the whole class object.
        requireView().btnStartAttendance.onClick {
            if (selectedSubjectClass != null) {
                if (selectedSubjectSchedule != null) {
                    startActivity(
                        CreateAttendanceActivity.startSubjectAttendanceIntent(
                            context!!,
                            selectedDate,
                            selectedSubjectClass!!,
                            selectedSubjectSchedule?.id!!
                        )
                    )
                } else {
                    val msg = getString(R.string.please_select_subject_time)
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                val msg = getString(R.string.please_select_class_and_subject)
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun setDatePicker() {
        requireView().tvSelectedDate.text =
            DateUtil.getFormated("dd MMMM yyyy", System.currentTimeMillis())
        requireView().calendarView.selectedDate = CalendarDay.today()
        requireView().calendarView.setOnDateChangedListener(calendarListener)
        // The first class request for today is made directly here rather than through the calendar
        // listener.
        presenter.filterSubjectClass(selectedDate)
    }

    override fun onSuccessSubjectClassFilter(response: SubjectClassResponse) {
        // Both lists and the empty-state view are cleared first, so a new date never mixes with
        // old results.
        subjectClasses.clear()
        filterData.clear()
        requireView().layoutEmpty.removeAllViews()
        if (response.data?.subjectClasses!!.isNotEmpty()) {
            response.data?.subjectClasses?.forEach {
                subjectClasses.add(it!!)
                filterData.add(
                    CommonSpinnerModel(
                        it.id,
                        "${it.subjectName} - ${it.className}",
                        ""
                    )
                )
            }
            // The first class is preselected so schedules load without the user opening the
            // selector; its id is used to find the matching SubjectClasse.
            selectedFilter = filterData[0]
            selectedSubjectClass = subjectClasses.firstOrNull { it.id == selectedFilter?.id }
            requireView().svSubjectTime.visibility = View.VISIBLE
            requireView().svSubjectTime.setText(selectedFilter?.text)
            // The click listener is set again on every response, replacing the previous one.
            requireView().svSubjectTime.onClick {
                showSubjectFilterDialog()
            }
            // The type string, the selected class's classId and schoolSubjectId, and the current
            // date identify which schedules to load.
            presenter.getSubjectSchedules(
                "subject",
                selectedSubjectClass?.classId!!,
                selectedSubjectClass?.schoolSubjectId!!,
                selectedDate
            )
        } else {
            // With no classes, the selector is hidden and the slot choices are removed, so Start
            // shows a message instead of opening the screen.
            requireView().svSubjectTime.visibility = View.GONE
            selectedSubjectSchedule = null
            requireView().rgSubjectSchedule.removeAllViews()
            requireView().rgSubjectSchedule.clearCheck()
            requireView().layoutEmpty.showEmptyState(
                R.mipmap.img_learning_not_found,
                getString(R.string.no_schedule_available)
            )
        }
    }

    // Radio button ids are the indices into subjectSchedules
    private val checkedChange = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // clearCheck reports -1 here, which the checkedId guard ignores; for example, tapping
            // the third button gives id 2 and selects subjectSchedules[2].
            if (subjectSchedules.isNotEmpty() && checkedId >= 0)
                selectedSubjectSchedule = subjectSchedules[checkedId]
            Log.d("ON CHECKED", "-----------> $checkedId")

            Log.d("SELECTED", "-----------> ${selectedSubjectSchedule.toString()}")
        }

    }

    /**
     * A new dialog is built from the current filterData, with the current choice preselected.
     */
    private fun showSubjectFilterDialog() {
        filterDialog = DialogSpinner.selectionDialog(
            context!!,
            getString(R.string.subject),
            filterData,
            selectedFilter,
            object : RVListener<CommonSpinnerModel> {
                override fun onClick(item: CommonSpinnerModel) {
                    selectedFilter = item
                    // Picking a class refetches its schedules for the same selectedDate.
                    selectedSubjectClass = subjectClasses.firstOrNull { it.id == item.id }
                    requireView().svSubjectTime.setText(item.text)
                    filterDialog.dismiss()
                    presenter.getSubjectSchedules(
                        "subject",
                        selectedSubjectClass?.classId!!,
                        selectedSubjectClass?.schoolSubjectId!!,
                        selectedDate
                    )
                }

            }
        )
        filterDialog.show()

    }

    override fun onSuccessSubjectSchedules(response: SubjectScheduleResponse) {
        // The old slot is cleared and the radio group emptied before rebuilding, so a slot from a
        // previous class or date cannot be submitted.
        selectedSubjectSchedule = null
        requireView().rgSubjectSchedule.removeAllViews()
        requireView().rgSubjectSchedule.clearCheck()
        subjectSchedules.clear()
        response.data?.subjectSchedules?.forEach {
            subjectSchedules.add(it!!)
        }
        if (subjectSchedules.isNotEmpty()) {
            subjectSchedules.forEachIndexed { index, subjectSchedule ->
                val radioButton = RadioButton(context)
                // The index is used as the view id so checkedChange can map a checked id straight
                // back into subjectSchedules.
                radioButton.id = index
                radioButton.text =
                    subjectSchedule.timeStart + " - " + subjectSchedule.timeEnd
                requireView().rgSubjectSchedule.addView(radioButton)
            }
        }
    }

    override fun onSuccessAttendanceCalendars(response: AttendanceCalendarsResponse) {
    }

    override fun onSuccessHomeroomClassFilter(response: HomeroomClassResponse) {
    }

    /**
     * The presenter's error text is shown as is in a short toast.
     */
    override fun onFailure(errorMessages: String) {
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }

    private val calendarListener = object : OnDateSelectedListener {
        override fun onDateSelected(widget: MaterialCalendarView, day: CalendarDay, selected: Boolean) {
            // The fields are joined without padding and then parsed with "yyyy-M-d", which accepts
            // one- or two-digit parts; month 3 and day 5 give "-3-5", which is reformatted to
            // "-03-05".
            val date = "${day.year}-${day.month}-${day.day}"
            val convertDate = DateUtil.convertStringToLong(date, "yyyy-M-d")
            selectedDate = DateUtil.getFormated("yyyy-MM-dd", convertDate)
            requireView().tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", convertDate)
            // Each date change reloads the classes, which in turn chains into a new schedule
            // request.
            presenter.filterSubjectClass(selectedDate)
        }
    }

}
