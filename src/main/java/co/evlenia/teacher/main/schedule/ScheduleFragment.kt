/*
 * Shows a school's weekly schedule. When the view is created it asks the presenter for the
 * school's classes. onSuccessClassFilter fills a horizontal class strip and then requests the
 * schedule. onSuccessSchedule builds a day strip and a pager of ScheduleDayFragment pages that
 * follow each other. Class taps, the date picker and String events from EventBus request the
 * schedule again. The shared selectedDate, written by page swipes and by the picker, is sent as
 * yyyy-MM-dd with every schedule request.
 */
package co.evlenia.teacher.main.schedule

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.schedule.newschedule.AddScheduleActivity
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.Day
import co.evlenia.teacher.model.ScheduleResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.CustomPagerAdapter
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_schedule.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ScheduleFragment : BaseFragment(), ScheduleContract.View {

    companion object {
        private var instance : ScheduleFragment? = null

        /**
         * Synchronized so that two threads calling at once still create only one fragment; later
         * calls return that same fragment.
         */
        @Synchronized
        fun getInstance(): ScheduleFragment {
            if (instance == null) {
                instance = ScheduleFragment()
            }
            return instance!!
        }
    }

    private var weekAdapter: ScheduleWeekAdapter? = null
    private var scheduleAdapter: CustomPagerAdapter? = null
    private var classAdapter: ScheduleClassAdapter? = null
    /**
     * Starts as the current moment, so the first request asks for the week that contains today.
     */
    var selectedDate = Date()

    private var selectedDay : Day? = null
    private var selectedClass : Class? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Attached before the first request so that its callbacks reach this view.
        presenter.attach(this@ScheduleFragment)
        imgCalendar.onClick {
            analytics.eventScheduleListShowCalendar()
            showCalendar()
        }
        fabAddSchedule.onClick { addSchedule()}

        getClasses()
    }

    private fun getClasses() {
        // The !! throws a NullPointerException when no school is selected or the selected school
        // has no id.
        presenter.filterClass(pref.selectedSchool?.id!!, null)
    }

    /**
     * A null class id asks for the schedule of all classes.
     */
    private fun getAllSchedule() {
        getFilteredSchedule(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"), null)
    }

    private fun getFilteredSchedule(date : String, classId: String?) {
        presenter.getSchedule(date, classId)
    }

    override fun onSuccessClassFilter(classResponse: ClassResponse) {
        // A new adapter is built for each response, so classes from earlier responses are not
        // kept.
        classAdapter = ScheduleClassAdapter()
        // Pseudo class that stands for the schedule of every class
        val allClass = Class(
            null,
            null,
            null,
            "all",
            "All",
            pref.selectedSchool?.id,
            null,
            null
        )
        // The "All" item is passed true and every real class is passed false. A null or empty
        // class list leaves the strip with no items at all, and c!! throws on a null element.
        classResponse.data?.classes?.let {
            if(it.isNotEmpty()) {
                classAdapter?.addItem(allClass, true)
                it.forEach { c ->
                    classAdapter?.addItem(c!!, false)
                }
            }
        }

        classAdapter?.listener = classListener
        rvClass.adapter = classAdapter
        rvClass.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvClass.isEnabled = false
        classAdapter?.notifyDataSetChanged()

        // The schedule is requested only after the classes arrive, so the first load runs classes
        // first and schedule second.
        getAllSchedule()
    }

    override fun onSuccessSchedule(scheduleResponse: ScheduleResponse) {
        weekAdapter = ScheduleWeekAdapter()
        scheduleAdapter = CustomPagerAdapter(childFragmentManager)
        // Stays 0 when no entry's date matches selectedDate; when several match, the last one
        // wins. For example, a match on the third entry gives 2.
        var selectedPos = 0
        val days = resources.getStringArray(R.array.days)

        // The index is both the page number and the index into R.array.days, so that array needs
        // at least as many entries as activitySchedules or this throws.
        scheduleResponse.data?.activitySchedules?.forEachIndexed { index, schedule ->
            val isSelectedDate = schedule?.date!! == DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd")
            if (isSelectedDate) {
                selectedPos = index
            }
            // After the loop this holds the Day of the last entry, not the Day of the matched
            // date.
            selectedDay = Day(days[index], isSelectedDate)
            weekAdapter?.addItem(schedule, Day(days[index], isSelectedDate))
            Log.d("SCHEDULE DAY", "--------------> FRAGMENT ADDED ==> ${schedule.dayname}")
            scheduleAdapter?.add(ScheduleDayFragment(schedule), "")
        }

        // The pager and the day strip both start at selectedPos, so they show the same day.
        vpSchedule.adapter = scheduleAdapter
        vpSchedule.currentItem = selectedPos
        Log.d("scrollToPosition", "----------> $selectedPos")

        weekAdapter?.listener = dayListener
        rvWeek.adapter = weekAdapter
        rvWeek.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        weekAdapter?.notifyDataSetChanged()

        rvWeek.scrollToPosition(selectedPos)

        vpSchedule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Moves the day strip to the swiped page and sets selectedDate from that page's date.
            // Later class taps and refreshes then ask for that day.
            override fun onPageSelected(position: Int) {
                selectedDay = Day(days[position], true)
                weekAdapter?.select(selectedDay!!)
                rvWeek.scrollToPosition(position)
                val date = Date()
                // The date is parsed with the same yyyy-MM-dd pattern used to send it; the !!
                // throws if the item or its date is null.
                date.time = DateUtil.convertStringToLong(weekAdapter?.getItem(position)?.date!!, "yyyy-MM-dd")
                selectedDate = date
                Log.d("onDayClicked", "---------> $selectedDate")
            }
        })
    }

    private val dayListener = object : ScheduleContract.DayListener {
        // Moves the pager; when the position changes, onPageSelected then updates selectedDate.
        override fun onDayClicked(day: Day, position: Int) {
            analytics.eventScheduleListSelectDate()
            selectedDay = day
            weekAdapter?.select(day)
            vpSchedule.setCurrentItem(position)
        }
    }

    private val classListener = object : ScheduleContract.ClassListener {
        override fun onClassClicked(classItem: Class, position: Int) {
            selectedClass = classItem
            classAdapter?.updateItems(classItem, true)
            // "all" is the id of the pseudo class built in onSuccessClassFilter; it maps to a null
            // class id, the same request as getAllSchedule.
            if(classItem.id == "all") {
                getFilteredSchedule(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"), null)
            } else {
                getFilteredSchedule(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"), selectedClass?.id!!)
            }
        }
    }

    private fun showCalendar() {
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        // Calendar and DatePickerDialog both count months from 0, so the month passes through
        // unchanged. cal.set keeps the time of day, and the new request is for all classes.
        val listener = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            cal.set(year, month, day)
            selectedDate = cal.time
            getFilteredSchedule(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"), null)
        }
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(context!!, listener, year, month, day).show()
    }

    private fun addSchedule() {
        startActivity(AddScheduleActivity.startIntent(context!!))
    }

    /**
     * Called for every String posted to the default EventBus. The fragment stays registered while
     * paused, and the presenter is detached then, so it is attached again before the request.
     */
    @Subscribe
    fun onScheduleCreated(message : String) {
        presenter.attach(this@ScheduleFragment)
        Log.d("onScheduleCreated", "-----------> $message")
        getFilteredSchedule(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"), null)
    }

    override fun onError(error: String) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attach(this@ScheduleFragment)
        // Registered here and unregistered in onDestroy, so events arrive for the whole time from
        // attach to destroy, paused or not.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the detach in onPause.
        presenter.attach(this@ScheduleFragment)
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    /**
     * Koin resolves the presenter on first access.
     */
    override val presenter: ScheduleContract.Presenter by inject()

    private val pref: PreferencesHelper by inject()
}
