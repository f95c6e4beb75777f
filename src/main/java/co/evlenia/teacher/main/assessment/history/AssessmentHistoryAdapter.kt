/*
 * Lists assessment history entries in a RecyclerView on top of LoadMoreAdapter, which receives a
 * DiffUtil callback that matches entries by id. onCreateViewHolder inflates item_assess_history
 * and hands the adapter's onClickListener to each VH. onBindViewHolder passes the entry at that
 * position to VH.bindView. bindView fills in the date, aspect, description, student count and
 * colored score, then routes a row click back to that listener.
 */
package co.evlenia.teacher.main.assessment.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_assess_history.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class AssessmentHistoryAdapter : LoadMoreAdapter<AssessmentEntry, AssessmentHistoryAdapter.VH>(AssessmentHistoryAdapterDiff()) {

    class VH(view: View, listener: RVListener<in AssessmentEntry>) : RecyclerView.ViewHolder(view) {

        val listener: RVListener<AssessmentEntry>

        init {
            // The holder receives a listener that accepts AssessmentEntry or any supertype, and it
            // only ever passes an AssessmentEntry, so narrowing the type agrees with that
            // variance.
            @Suppress("UNCHECKED_CAST")
            this.listener = listener as RVListener<AssessmentEntry>
        }

        fun bindView(item: AssessmentEntry) {
            // When eventDate is null the date view is not set, so a recycled row keeps its
            // previous text.
            item.eventDate?.let {
                val date = DateUtil.convertTZformatToLocal(it)
                val strDate = DateUtil.dateFormatter(date!!, "yyyy-MM-dd")
                itemView.tvAssessDate.text = "${itemView.context.getString(R.string.event_date)} ${strDate}"
            }

            itemView.tvAttitudeAspect.text = item.aspectName
            itemView.tvAttitudeDesc.text = item.description

            // Sizes 0 and 1 use the singular string and every other size uses the plural; for
            // example 3 gives "3" plus the students string, and a null list also falls to the
            // plural branch.
            val studentText = when {
                item.userAttitudes?.size == 1 -> {
                    "${item.userAttitudes?.size} ${itemView.context.getString(R.string.student)}"
                }
                item.userAttitudes?.size == 0 -> {
                    "${item.userAttitudes?.size} ${itemView.context.getString(R.string.student)}"
                }
                else -> {
                    "${item.userAttitudes?.size} ${itemView.context.getString(R.string.students)}"
                }
            }
            itemView.tvStudentCount.text = studentText

            // A score of 0 shows in soft red, 1 in soft blue and any other value in gray, while
            // the shown text comes separately from scoreText.
            var colorScore = R.color.colorGray
            when {
                item.score == 0 -> {
                    colorScore = R.color.colorSoftRed
                }
                item.score == 1 -> {
                    colorScore = R.color.colorSoftBlue
                }
            }

            itemView.tvAtittudeScore.text = item.scoreText
            itemView.tvAtittudeScore.setTextColor(ContextCompat.getColor(itemView.context, colorScore))
            itemView.onClick { listener.onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_assess_history, parent, false)

        return VH(view, onClickListener)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(getItem(position))
    }

    class AssessmentHistoryAdapterDiff : DiffUtil.ItemCallback<AssessmentEntry>() {
        override fun areItemsTheSame(oldItem: AssessmentEntry, newItem: AssessmentEntry) =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: AssessmentEntry, newItem: AssessmentEntry) =
                oldItem.id == newItem.id
    }

}
