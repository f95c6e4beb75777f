/*
 * Drives the first step of adding an attitude assessment: the user picks a date from a collapsible
 * calendar, an attitude aspect and a response score from two dropdowns, and types a description.
 * The injected presenter is attached when the view is created and is asked for aspects. It answers
 * through the onSuccess and onFailure callbacks, which fill the lists behind the dropdowns and
 * preselect their first entries. Next hands the collected values to AssessFormActivity, and an OK
 * result from that screen closes this one.
 */
package co.evlenia.teacher.main.assessment.assess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.model.AttitudeAspect
import co.evlenia.teacher.model.AttitudeAspectResponse
import co.evlenia.teacher.model.AttitudeScore
import co.evlenia.teacher.model.AttitudeScoreResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.CommonSimpleAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import kotlinx.android.synthetic.main.fragment_assess.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AssessFragment : BaseFragment(), AssessContract.View {

    override val presenter: AssessContract.Presenter by inject()

    /**
     * Always stored as yyyy-MM-dd for passing onward, and set to today in setDatePicker before any
     * pick.
     */
    private var selectedDate = ""
    /**
     * The order of this list and of scores matches the adapter rows, so a clicked row index maps
     * straight to an element.
     */
    private var attitudeAspects = ArrayList<AttitudeAspect>()
    private var scores = ArrayList<AttitudeScore>()

    private var selectedAspect: AttitudeAspect? = null
    private var selectedScore: AttitudeScore? = null

    /**
     * Mirrors whether calendarLayout is expanded; it starts false, so the first tap on the date
     * row expands it.
     */
    private var isCalendarShowed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_assess, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attach comes before the request so the callbacks can reach this view; it is paired with
        // detach in onDestroyView.
        presenter.attach(this)
        presenter.filterAttitudeAspect()

        setDatePicker()

        layoutDate.onClick {
            calendarToggle()
        }
        btnNext.onClick {
            analytics.eventAddAttitudeAssess1Next()
            gotoAddStudent()
        }
        analytics.eventAddAttitudeAssess1Desc(etDescription)
    }

    /**
     * Preselects today, with dd MMMM yyyy for the label and yyyy-MM-dd for the stored value, so
     * Next works even if the calendar is never opened.
     */
    private fun setDatePicker() {
        tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", System.currentTimeMillis())
        calendarView.selectedDate = CalendarDay.today()
        selectedDate = DateUtil.getFormated("yyyy-MM-dd", System.currentTimeMillis())
        calendarView.setOnDateChangedListener(calendarListener)
    }

    private var calendarListener = OnDateSelectedListener { _, date, _ ->
        analytics.eventAddAttitudeAssess1Date()
        // This string is unpadded, so it is parsed with yyyy-M-d and reformatted, which adds the
        // zeros: month 3 and day 7 end as -03-07 in selectedDate.
        val selectedDate = "${date.year}-${date.month}-${date.day}"
        val selectedTimestamp = DateUtil.convertStringToLong(selectedDate, "yyyy-M-d")
        this.selectedDate = DateUtil.getFormated("yyyy-MM-dd", selectedTimestamp)
        tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", selectedTimestamp)
        // Closes the calendar after a pick, since a date can only be tapped while it is open.
        calendarToggle()
    }

    private fun calendarToggle() {
        if (!isCalendarShowed) {
            calendarLayout.expand()
            imgChevron.setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.ic_chevron_up))
            isCalendarShowed = true
        } else {
            calendarLayout.collapse()
            imgChevron.setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.ic_chevron_down))
            isCalendarShowed = false
        }
    }

    /**
     * The first aspect is preselected by index 0, which relies on the caller having checked that
     * the list is not empty.
     */
    private fun setAttitudeAspectSpinner() {
        val adapter = CommonSimpleAdapter(context!!)
        for (aspect in attitudeAspects) adapter.addItem(aspect.aliasName!!)
        adapter.onClickListener = object : RVListener<Int> {
            override fun onClick(item: Int) {
                analytics.eventAddAttitudeAssess1Aspect()
                selectedAspect = attitudeAspects[item]
                spnAttitudeAspect.setSelectedText(selectedAspect?.aliasName)
                spnAttitudeAspect.collapse()
            }
        }
        spnAttitudeAspect.setAdapter(adapter)
        selectedAspect = attitudeAspects[0]
        spnAttitudeAspect.setSelectedText(selectedAspect?.aliasName)
    }

    /**
     * Same pattern as the aspect dropdown: the label is shown, while selectedScore carries the
     * value that is passed on.
     */
    private fun setResponseSpinner() {
        val adapter = CommonSimpleAdapter(context!!)
        for (score in scores) adapter.addItem(score.label!!)
        adapter.onClickListener = object : RVListener<Int> {
            override fun onClick(item: Int) {
                analytics.eventAddAttitudeAssess1Response()
                selectedScore = scores[item]
                spnResponse.setSelectedText(selectedScore?.label)
                spnResponse.collapse()
            }
        }
        spnResponse.setAdapter(adapter)
        selectedScore = scores[0]
        spnResponse.setSelectedText(selectedScore?.label)
    }

    override fun onSuccessAttitudeAspect(response: AttitudeAspectResponse) {
        response.data?.apply {
            // Inside apply, the bare name refers to the response data's list, so the fragment's
            // own list needs the qualified this below. A null or empty response builds no dropdown
            // and leaves selectedAspect null, so Next shows the fill-form toast.
            val tmpAttitudeAspects = attitudeAspects
            if (tmpAttitudeAspects?.isNotEmpty() == true) {
                for (attitudeAspect in tmpAttitudeAspects)
                    this@AssessFragment.attitudeAspects.add(attitudeAspect!!)
                setAttitudeAspectSpinner()
            }
        }

    }

    override fun onSuccessAttitudeScore(response: AttitudeScoreResponse) {
        response.data?.apply {
            val tmpAttitudeScores = attitudeScores
            // A null or empty score list builds no dropdown and leaves selectedScore null.
            if (tmpAttitudeScores?.isNotEmpty() == true) {
                for (score in tmpAttitudeScores)
                    scores.add(score!!)
                setResponseSpinner()
            }
        }
    }

    /**
     * selectedAspect and selectedScore are set only by the onSuccess callbacks; until both are,
     * this asks the user to fill the form instead.
     */
    private fun gotoAddStudent() {
        if (selectedAspect?.id == null || selectedScore?.value == null)
            return Toast.makeText(requireActivity(), R.string.please_fill_required_form, Toast.LENGTH_SHORT).show()
        // The non-null assertions here are covered by the check above, which returns early when
        // either id or value is null.
        val intent = AssessFormActivity.startIntent(
                context!!,
                selectedDate,
                selectedAspect?.id!!,
                selectedScore?.value!!,
                etDescription.text.toString())
        // 1111 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 1111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "--------> requestCode = $requestCode, resultCode = $resultCode")
        // Only an OK result from the form screen closes this one by a back press; any other result
        // leaves the entries in place.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            activity?.onBackPressed()
        }
    }

    /**
     * Shows the presenter's message unchanged.
     */
    override fun onFailure(errorMessages: String) {
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here, in step with attach in onViewCreated, so callbacks arriving later do not
        // reach a destroyed view.
        presenter.detach()
    }

}
