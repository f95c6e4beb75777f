/*
 * Lets a teacher pick a day on a month calendar and a homeroom class, then opens
 * CreateAttendanceActivity for that pair. On view creation the fragment attaches itself to the
 * injected presenter and asks it for the homeroom class filter and the current month's homeroom
 * attendance calendar. Results come back through the AttendanceContract.View callbacks below. The
 * chosen day is kept as zero-padded "yyyy-MM-dd" for the next screen and shown as "dd MMMM yyyy";
 * the class selector appears only when more than one class is returned.
 */
package co.evlenia.teacher.main.attendance.daily

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.attendance.AttendanceContract
import co.evlenia.teacher.main.attendance.create.CreateAttendanceActivity
import co.evlenia.teacher.model.AttendanceCalendarsResponse
import co.evlenia.teacher.model.AttendanceCalendarsResponse.TeachCalendar
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.HomeroomClassResponse
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.model.SubjectScheduleResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener

import kotlinx.android.synthetic.main.fragment_daily_attendance.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class DailyAttendanceFragment : BaseFragment(), AttendanceContract.View {

    private val preferences: PreferencesHelper by inject()

    override val presenter by inject<AttendanceContract.Presenter>()

    /**
     * Lateinit and first assigned in onSuccessAttendanceCalendars, so reading it before the first
     * calendar response throws UninitializedPropertyAccessException.
     */
    private lateinit var monthlyCalendarStatus: ArrayList<TeachCalendar>

    private var classFilterDialog: Dialog? = null
    /**
     * Always in "yyyy-MM-dd" form; set by setDatePicker during onViewCreated, before the start
     * button has a listener, and replaced on each calendar tap.
     */
    private lateinit var selectedDate: String

    /**
     * Stays null until a homeroom response with at least one class arrives, or the user picks one
     * in the dialog.
     */
    private var selectedHomeroom: CommonSpinnerModel? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_attendance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before either request below is sent.
        presenter.attach(this)
        getFilterHomeroomClass()

        imgIcon.setBackgroundResource(R.drawable.bg_solid_rounded_green_medium)

        setDatePicker()

        btnStartAttendance.onClick {
            // selectedDate comes from setDatePicker, and selectedHomeroom only after the homeroom
            // filter response arrives; until then the user is asked to pick a class.
            if (selectedHomeroom == null)
                return@onClick Toast.makeText(requireActivity(), R.string.please_select_class, Toast.LENGTH_SHORT).show()
            // The null check above is what makes the non-null assertion on selectedHomeroom hold
            // here.
            startActivity(CreateAttendanceActivity.startDailyAttendanceIntent(context!!, selectedDate, selectedHomeroom!!))
        }
    }

    private fun setDatePicker() {
        // Today is written in two forms: a display text and the padded value handed to
        // CreateAttendanceActivity.
        tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", System.currentTimeMillis())
        selectedDate = DateUtil.getFormated("yyyy-MM-dd", System.currentTimeMillis())
        // Highlights today so the calendar agrees with the text set above.
        calendarView.selectedDate = CalendarDay.today()
        calendarView.setOnDateChangedListener(calendarListener)

        val year = DateUtil.getFormated("yyyy", System.currentTimeMillis())
        val month = DateUtil.getFormated("MM", System.currentTimeMillis())

        // Asks for the homeroom calendar of the current year and zero-padded month; the answer
        // arrives in onSuccessAttendanceCalendars or onFailure.
        presenter.attendanceCalendars(year, month, "homeroom")

        calendarView.setOnMonthChangedListener(object : OnMonthChangedListener {
            override fun onMonthChanged(view: MaterialCalendarView?, date: CalendarDay?) {
                val selectedDate = "${date!!.year}-${date.month}-${date.day}"
                val timeStamp = DateUtil.convertStringToLong(selectedDate, pattern = "yyyy-M-d")
                DateUtil.getFormated("yyyy", time = timeStamp)
                DateUtil.getFormated("MM", time = timeStamp)
            }
        })
    }

    private fun getFilterHomeroomClass(){
        presenter.filterHomeroomClass()
    }

    /**
     * Rebuilds the tapped day as unpadded "year-month-day" text, parses it with "yyyy-M-d" and
     * reformats it, so month 3 day 7 becomes "-03-07" in selectedDate.
     */
    private val calendarListener = object : OnDateSelectedListener {

        override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
            val selectedDate = "${date.year}-${date.month}-${date.day}"
            val timeStamp = DateUtil.convertStringToLong(selectedDate, pattern = "yyyy-M-d")
            // Qualified because the local selectedDate above shadows the field.
            this@DailyAttendanceFragment.selectedDate = DateUtil.getFormated("yyyy-MM-dd", timeStamp)
            tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", timeStamp)
        }
    }

    override fun onSuccessAttendanceCalendars(response: AttendanceCalendarsResponse) {
        // A new list per response keeps entries from an earlier month from piling up.
        monthlyCalendarStatus = arrayListOf()
        monthlyCalendarStatus.clear()

        // A null data or list leaves the list empty; a null entry inside it throws on the non-null
        // assertion.
        response.data?.teachCalendars?.forEach { teachCalendar ->
            monthlyCalendarStatus.add(teachCalendar!!)
        }

        monthlyCalendarStatus.forEach {
            val timeStamp = DateUtil.convertStringToLong(it.date!!, pattern = "yyyy-MM-dd")

            val day = DateUtil.getFormated("dd", timeStamp)
            val month = DateUtil.getFormated("MM", timeStamp)
            val year = DateUtil.getFormated("yyyy", timeStamp)
        }
    }

    /**
     * Shows the presenter's message as a short toast.
     */
    override fun onFailure(errorMessages: String) {
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }

    /**
     * Left empty: this screen requests neither subject classes nor subject schedules.
     */
    override fun onSuccessSubjectClassFilter(response: SubjectClassResponse) {
    }

    override fun onSuccessSubjectSchedules(response: SubjectScheduleResponse) {
    }

    override fun onSuccessHomeroomClassFilter(response: HomeroomClassResponse) {
        val list = arrayListOf<CommonSpinnerModel>()
        // Null class entries still produce a model, with null id, name and type.
        response.data?.classes?.forEach {
            list.add(CommonSpinnerModel(it?.id, it?.name, it?.classType))
        }

        // An existing choice survives repeated responses. Otherwise the first class, if any, becomes
        // the default.
        if (selectedHomeroom == null) {
            selectedHomeroom = list.firstOrNull()
        }

        // With a single class there is nothing to choose, so the selector is not made visible here
        // and that class is used as is.
        if (list.size > 1) {
            svHomeroomClass.visibility = View.VISIBLE
            svHomeroomClass.text = selectedHomeroom?.text
        }

        // Builds a fresh dialog on each tap, passing the current selectedHomeroom so it is marked;
        // picking an item stores it, updates the label and dismisses the dialog.
        val showHomeroomClassesDialog = {
            classFilterDialog = DialogSpinner.selectionDialog(context!!, getString(R.string.classroom), list, selectedHomeroom, object : RVListener<CommonSpinnerModel> {
                override fun onClick(item: CommonSpinnerModel) {
                    selectedHomeroom = item
                    svHomeroomClass.text = selectedHomeroom?.text

                    classFilterDialog?.dismiss()
                }
            })
            classFilterDialog?.show()
        }

        // Each response replaces the click listener, so the dialog always offers the latest list.
        svHomeroomClass.onClick { showHomeroomClassesDialog.invoke() }
    }
}
