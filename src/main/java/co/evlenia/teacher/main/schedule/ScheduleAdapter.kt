/*
 * Shows schedule entries as rows in a RecyclerView list, built on LoadMoreAdapter with a DiffUtil
 * callback that matches items by id. onCreateViewHolder inflates each row and passes it the base
 * adapter's onClickListener, and onBindViewHolder binds the item and hides the divider line on the
 * last row. VH.bind picks the status icon from the isCurrent flag (set through setIsCurrent) and
 * the item's time range, then styles and fills the row according to the item's source string. The
 * setTextView helper hides a TextView when its text is null and shows it otherwise.
 */
package co.evlenia.teacher.main.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.ItemSchedule
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener
import kotlinx.android.synthetic.main.item_schedule.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ScheduleAdapter : LoadMoreAdapter<ItemSchedule, ScheduleAdapter.VH>(ScheduleAdapterDiff()) {

    /**
     * Both checks compare only id, so an item whose id stays the same but whose other fields
     * change counts as unchanged when the list is diffed.
     */
    class ScheduleAdapterDiff : DiffUtil.ItemCallback<ItemSchedule>() {
        override fun areItemsTheSame(oldItem: ItemSchedule, newItem: ItemSchedule): Boolean { return (oldItem.id == newItem.id) }
        override fun areContentsTheSame(oldItem: ItemSchedule, newItem: ItemSchedule): Boolean { return (oldItem.id == newItem.id) }
    }


    /**
     * When false, every row gets the gray circle. When true, bind compares the row's time window
     * with the current time.
     */
    private var isCurrent = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_schedule, parent, false)

        // Each holder keeps this listener, and clicking a row passes the bound item to it.
        return VH(itemView, onClickListener)
    }


    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: VH, position: Int) {
        // With an empty list nothing is bound, so the holder keeps whatever it showed before.
        if (data.isNotEmpty()) {
            holder.bind(getItem(position))

            // INVISIBLE hides the last row's line but keeps its space. The else branch is needed
            // because a recycled holder may have been the last row before.
            if (position == data.lastIndex) { holder.itemView.line.visibility = View.INVISIBLE }
            else { holder.itemView.line.visibility = View.VISIBLE }
        }
    }


    /**
     * Declared inner so that bind can read the adapter's isCurrent flag and use the private
     * setTextView extension.
     */
    inner class VH(itemView: View, listener: RVListener<ItemSchedule>) : RecyclerView.ViewHolder(itemView) {
        val listener: RVListener<ItemSchedule> = listener


        fun bind(schedule: ItemSchedule) {
            // time holds a start and an end time, e.g. "08:00 - 09:30"
            val startTime = schedule.time?.substring(0, 5)
            // For "08:00 - 09:30", substring(0, 5) gives "08:00" and substring(8, 13) gives
            // "09:30". A time shorter than 13 characters throws here. A null time gives null for
            // both values, which only fails at the !! below, and only when isCurrent is true.
            val endTime = schedule.time?.substring(8, 13)

            if (isCurrent) {
                // The green check shows only while checkIsCurrentBetween returns true for this
                // row's start and end. Otherwise the gray circle shows.
                if (DateUtil.checkIsCurrentBetween(startTime!!, endTime!!)) {
                    itemView.ivIconCircle.setImageResource(R.drawable.ic_check_circle_green)
                } else {
                    itemView.ivIconCircle.setImageResource(R.drawable.bg_stroke_rounded_gray)
                }
            } else {
                itemView.ivIconCircle.setImageResource(R.drawable.bg_stroke_rounded_gray)
            }

            // A recycled row drops what an earlier item showed: its notes, its fourth text and the
            // white texts of a holiday or academic row.
            itemView.llNotes.visibility = View.GONE
            itemView.tvText4.visibility = View.GONE
            // Holiday and academic rows turn these texts white, so every bind sets them back to
            // black first.
            for (text in listOf(itemView.tvText1, itemView.tvText2, itemView.tvText3))
                text.setTextColor(itemView.context.resources.getColor(R.color.colorBlack))

            // A source not listed here leaves the other views as this holder last bound them.
            when (schedule.source) {
                "additional" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_stroke_rounded_gray_small)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.additional_schedule))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    // Passing null hides tvText2 through setTextView.
                    itemView.tvText2.setTextView(null)
                    itemView.tvText3.setTextView(schedule.classes)
                    itemView.tvText3.setTextColor(itemView.context.resources.getColor(R.color.colorDarkGreen))
                    itemView.tvText3.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_dark_green_xsmall)
                    // Padding is in pixels, in the order left, top, right, bottom.
                    itemView.tvText3.setPadding(20, 5, 20, 5)

                    // The notes block shows only when there is a note.
                    if (!schedule.note.isNullOrBlank()) {
                        itemView.llNotes.visibility = View.VISIBLE
                        itemView.tvNotes.text = schedule.note
                    }
                }

                "subject" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_dark_green_small)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.study_activity))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    itemView.tvText2.setTextView(null)
                    itemView.tvText3.setTextView(schedule.classes)
                    itemView.tvText3.setTextColor(itemView.context.resources.getColor(R.color.colorDarkGreen))
                    itemView.tvText3.setBackgroundResource(R.drawable.bg_solid_rounded_white_xsmall)
                    itemView.tvText3.setPadding(20, 5, 20, 5)

                    // Same rule as for additional rows: the notes block was set to GONE above and
                    // reopens only for a non-blank note.
                    if (!schedule.note.isNullOrBlank()) {
                        itemView.llNotes.visibility = View.VISIBLE
                        itemView.tvNotes.text = schedule.note
                    }
                }

                "exam_period" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_dark_green_small)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.academic_calendar))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    itemView.tvText2.setTextView(null)
                    // tvText4 was hidden above, so it appears only when classes has non-blank
                    // text.
                    if (!schedule.classes.isNullOrBlank()) {
                        itemView.tvText4.setTextView(schedule.classes)
                        itemView.tvText4.visibility = View.VISIBLE
                    }
                }

                "personal" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_yellow_light)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.personal_note))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(null)
                    // A personal row shows only its time and note. The description and classes
                    // views are hidden.
                    itemView.tvText2.setTextView(schedule.note)
                    itemView.tvText3.setTextView(null)
                }

                "holiday" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_soft_red)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.holiday))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    // An empty string keeps tvText2 visible but blank, unlike null, which hides
                    // it.
                    itemView.tvText2.setTextView("")
                    itemView.tvText3.setTextView(itemView.context.getString(R.string.national_holiday))

                    // These white colors stay on the views until the next bind resets them to
                    // black.
                    itemView.tvText1.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                    itemView.tvText2.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                    itemView.tvText3.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                }

                "thematic" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_dark_green_small)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.study_activity))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    // Unlike additional and subject rows, the note goes into tvText2 here, not
                    // into the notes block.
                    itemView.tvText2.setTextView(schedule.note)
                    itemView.tvText3.setTextView(schedule.classes)
                    itemView.tvText3.setTextColor(itemView.context.resources.getColor(R.color.colorDarkGreen))
                    itemView.tvText3.setBackgroundResource(R.drawable.bg_solid_rounded_white_xsmall)
                    itemView.tvText3.setPadding(20, 5, 20, 5)
                }

                "school_schedule" -> {
                    // This branch sets neither the background nor the type label, so a recycled
                    // holder keeps the ones from its previous item.
                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    itemView.tvText2.setTextView(null)
                    itemView.tvText3.setTextView(null)
                }

                "academic" -> {
                    itemView.llScheduleItem.setBackgroundResource(R.drawable.bg_solid_rounded_soft_blue)
                    itemView.tvScheduleType.setTextView(itemView.context.getString(R.string.academic_calendar))

                    itemView.tvTimeSchedule.setTextView(schedule.time)
                    itemView.tvText1.setTextView(schedule.description)
                    itemView.tvText2.setTextView("")
                    // tvText3 shows the same academic calendar label as the type label.
                    itemView.tvText3.setTextView(itemView.context.getString(R.string.academic_calendar))

                    itemView.tvText1.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                    itemView.tvText2.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                    itemView.tvText3.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
                }
            }

            // Each bind replaces the row's click handler, so a click always reports the item
            // currently bound. This uses Anko's coroutine onClick.
            itemView.onClick { listener.onClick(schedule) }
        }
    }


    /**
     * Only stores the flag. Rows already on screen keep their icons until they are bound again.
     */
    fun setIsCurrent(current: Boolean) {
        this.isCurrent = current
    }


    /**
     * With null the view is set to GONE and its old text is left in place. With any other value,
     * including an empty string, the view is made visible and shows that text.
     */
    private fun TextView.setTextView(text: String?) {
        if (text == null) { this.visibility = View.GONE }
        else { this.visibility = View.VISIBLE; this.text = text }
    }
}
