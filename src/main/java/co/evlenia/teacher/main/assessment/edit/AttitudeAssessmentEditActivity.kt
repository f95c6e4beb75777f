/*
 * Lets the user edit an existing attitude assessment entry and pass the edited values on to
 * AssessFormActivity. The entry arrives as JSON in the launching intent, and its date,
 * description, aspect and score prefill the form. onCreate attaches the presenter before setupView
 * runs, and setupView decodes the entry before anything reads it. Each presenter success callback
 * appends to its list and then builds its spinner, preselecting the item that matches the stored
 * entry. When the form returns RESULT_OK, this screen closes as well.
 */
package co.evlenia.teacher.main.assessment.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.assessment.assess.AssessContract
import co.evlenia.teacher.main.assessment.assess.AssessFormActivity
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.model.AttitudeAspect
import co.evlenia.teacher.model.AttitudeAspectResponse
import co.evlenia.teacher.model.AttitudeScore
import co.evlenia.teacher.model.AttitudeScoreResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.CommonSimpleAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.gson.Gson
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_attitude_assessment_edit.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AttitudeAssessmentEditActivity : CollapsingToolbarActivity(), AssessContract.View {
  override val presenter: AssessContract.Presenter by inject()
  /**
   * Tracks whether calendarLayout is expanded; calendarToggle flips it together with the chevron
   * icon so the two stay in step.
   */
  private var isCalendarShowed = false

  private lateinit var assessment: AssessmentEntry
  private var selectedAspect: AttitudeAspect? = null
  private var selectedScore: AttitudeScore? = null
  /**
   * Holds the chosen date as a yyyy-MM-dd string, set first from the entry and then by
   * calendarListener; gotoEditStudent asserts it is non-null.
   */
  private var selectedDate: String? = ""

  private var attitudeAspects = arrayListOf<AttitudeAspect>()
  private var scores = arrayListOf<AttitudeScore>()

  companion object {
    private const val ASSESSMENT = "assessment"

    // Serializes the entry to JSON under ASSESSMENT; setupView decodes it with the same key, so
    // the two must stay in agreement.
    fun startIntent(context: Context, assessment: AssessmentEntry) : Intent {
      return Intent(context, AttitudeAssessmentEditActivity::class.java)
          .putExtra(ASSESSMENT, Gson().toJson(assessment))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_attitude_assessment_edit)
    setToolbarTitle(getString(R.string.edit) + " " + getString(R.string.attitude_assessment))

    presenter.attach(this)

    setupView()
  }

  private fun setupView() {
    // Must run before setDatePicker and setText, because both read the lateinit assessment and
    // would throw if it were still unset.
    assessment = Gson().fromJson(intent.getStringExtra(ASSESSMENT), AssessmentEntry::class.java)

    setDatePicker()
    layoutDate.onClick { calendarToggle() }
    presenter.filterAttitudeAspect()
    etDescription.setText(assessment.description)
    btnNext.onClick { gotoEditStudent() }
  }

  private fun setDatePicker() {
    // The !! throws if the stored eventDate cannot be converted to a date.
    val date = DateUtil.convertTZformatToLocal(assessment.eventDate)!!
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = date
    tvSelectedDate.text = DateUtil.dateFormatter(date, "dd MMMM yyyy")
    // Calendar.MONTH is zero-based, so one is added before it is passed to CalendarDay.from; for
    // example, Calendar's 2 is passed as 3.
    calendarView.setSelectedDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)))
    selectedDate = DateUtil.getFormated("yyyy-MM-dd", date.time)

    calendarView.setOnDateChangedListener(calendarListener)

    Log.d("DATE", "------------> calendarView.selectedDate = ${calendarView.selectedDate} selectedDate = $selectedDate")
  }

  private fun calendarToggle() {
    if (!isCalendarShowed) {
      calendarLayout.expand()
      imgChevron.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_chevron_up))
      isCalendarShowed = true
    } else {
      calendarLayout.collapse()
      imgChevron.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_chevron_down))
      isCalendarShowed = false
    }
  }

  private fun setAttitudeAspectSpinner() {
    val adapter = CommonSimpleAdapter(this)

    attitudeAspects.forEach {
      // Rows are added in list order, so the clicked position indexes attitudeAspects directly; a
      // null aliasName throws here.
      adapter.addItem(it.aliasName!!)
    }

    adapter.onClickListener = object : RVListener<Int> {
      override fun onClick(item: Int) {
        selectedAspect = attitudeAspects[item]
        spnAttitudeAspect.setSelectedText(selectedAspect?.aliasName)
        spnAttitudeAspect.collapse()
      }
    }
    spnAttitudeAspect.setAdapter(adapter)

    // Preselects by matching the alias name against the stored aspectName; when nothing matches,
    // selectedAspect stays null and the spinner shows no text.
    selectedAspect = attitudeAspects.find { it.aliasName == assessment.aspectName }
    spnAttitudeAspect.setSelectedText(selectedAspect?.aliasName)
  }

  private fun setResponseSpinner() {
    val adapter = CommonSimpleAdapter(this)

    scores.forEach {
      adapter.addItem(it.label!!)
    }

    adapter.onClickListener = object : RVListener<Int> {
      override fun onClick(item: Int) {
        selectedScore = scores[item]
        spnResponse.setSelectedText(selectedScore?.label)
        spnResponse.collapse()
      }
    }
    spnResponse.setAdapter(adapter)

    // Preselects by matching the score value against the stored score; when nothing matches,
    // selectedScore stays null.
    selectedScore = scores.find { it.value == assessment.score }
    spnResponse.setSelectedText(selectedScore?.label)
  }

  override fun onSuccessAttitudeAspect(response: AttitudeAspectResponse) {
    response.data?.attitudeAspects?.let {
      if (it.isNotEmpty()) {
        it.forEach {
          // Null elements in the response throw through !! before the spinner is built.
          attitudeAspects.add(it!!)
        }
        setAttitudeAspectSpinner()
      }
    }
  }

  override fun onSuccessAttitudeScore(response: AttitudeScoreResponse) {
      response.data?.attitudeScores?.let {
          if (it.isNotEmpty()) {
              it.forEach {
                  scores.add(it!!)
              }
              setResponseSpinner()
          }
      }
  }

  /**
   * Throws if no aspect or no score is selected, whether from the preselection match or from a
   * click. Request code 1112 must match the check in onActivityResult.
   */
  private fun gotoEditStudent() {
    startActivityForResult(
        AssessFormActivity.startIntentEdit(
            this,
            selectedDate!!,
            selectedAspect?.id!!,
            selectedScore?.value!!,
            etDescription.text.toString(),
            assessment
        ),
        1112
    )
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
      // Closes this edit screen after the form reports success; any other result leaves it open.
      onBackPressed()
    }
  }

  private var calendarListener: OnDateSelectedListener = object : OnDateSelectedListener {
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
      // The month here is one-based and the fields are unpadded, which is why the string is parsed
      // with yyyy-M-d. For example, month 3 and day 7 give "-3-7", which is reformatted as
      // "-03-07".
      val dateString = "${date.year}-${date.month}-${date.day}"
      val newDate = DateUtil.convertStringToLong(dateString, "yyyy-M-d")
      selectedDate = DateUtil.getFormated("yyyy-MM-dd", newDate)
      tvSelectedDate.text = DateUtil.getFormated("dd MMMM yyyy", newDate)
      // Collapses the calendar after a date is picked, because it is open while the user chooses.
      calendarToggle()
    }
  }

  override fun onFailure(errorMessages: String) {
    // Failures are only shown as a short toast and leave the form unchanged.
    Toast.makeText(this, errorMessages, Toast.LENGTH_SHORT).show()
  }
}
