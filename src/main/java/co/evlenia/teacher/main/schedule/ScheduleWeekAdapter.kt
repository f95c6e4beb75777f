/*
 * Shows the days of a week as a RecyclerView list, pairing each ActivitySchedule with the Day at
 * the same index. Callers fill both lists through addItem and mark a day through select, which
 * rebinds every row. They must set listener before any row is tapped, because bind passes each
 * click to it with the day and its position.
 */
package co.evlenia.teacher.main.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.ActivitySchedule
import co.evlenia.teacher.model.Day
import co.evlenia.teacher.utils.DateUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_day_of_week.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ScheduleWeekAdapter : RecyclerView.Adapter<ScheduleWeekAdapter.VH>() {


  /**
   * Kept in step with days by addItem, so index i in both lists describes the same row.
   */
  private val listSchedule = arrayListOf<ActivitySchedule>()
  lateinit var listener: ScheduleContract.DayListener

  private val days: ArrayList<Day> = arrayListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_day_of_week, parent, false))
  }

  override fun getItemCount() = listSchedule?.size ?: 0

  override fun onBindViewHolder(holder: VH, position: Int) {
    // days[position] works only while both lists have the same length.
    listSchedule?.get(position)?.let { holder.bind(it, days[position], position) }
  }

  /**
   * Appends to both lists without notifying the adapter, so a new row appears only after a later
   * notify call, such as the one in select.
   */
  fun addItem(schedule: ActivitySchedule, day: Day) {
    listSchedule?.add(schedule)
    days.add(day)
  }

  /**
   * Matches by dayName, so every Day with that name becomes selected and all the others are
   * cleared.
   */
  fun select(day: Day) {
    days.forEach {
      it.isSelected = it.dayName == day.dayName
    }
    notifyDataSetChanged()
  }

  fun getItem(position: Int) = listSchedule?.get(position)

  fun setLayoutColor(view: View, backgroundColor: Int, textColor: Int) {
    view.layoutDayofWeek.setBackgroundResource(backgroundColor)
    view.tvDateName.setTextColor(view.context!!.resources.getColor(textColor))
    view.tvDayName.setTextColor(view.context!!.resources.getColor(textColor))
  }

  inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: ActivitySchedule, day: Day, position: Int) {
      // item.date must be a non-null yyyy-MM-dd string; for example, 2020-03-09 shows 09 as the
      // date number.
      val timeStamp = DateUtil.convertStringToLong(item.date!!, "yyyy-MM-dd")
      itemView.tvDateName.text = DateUtil.getFormated("dd", timeStamp)
      itemView.tvDayName.text = day.dayName

      // A current schedule always gets the green style, even when its day is selected. Otherwise a
      // selected day is gray and any other day is white. current, and isSelected when it is
      // checked, must be non-null.
      when {
        item.current!! -> {
          setLayoutColor(itemView, R.drawable.bg_solid_rounded_green_medium, R.color.colorWhite)
        }
        day.isSelected!! && !item.current!! -> {
          setLayoutColor(itemView, R.drawable.bg_solid_rounded_gray_medium, R.color.colorBlack)
        }
        else -> {
          setLayoutColor(itemView, R.drawable.bg_solid_rounded_white_medium, R.color.colorBlack)
        }
      }
      itemView.onClick {
        listener.onDayClicked(day, position)
      }
    }
  }
}
