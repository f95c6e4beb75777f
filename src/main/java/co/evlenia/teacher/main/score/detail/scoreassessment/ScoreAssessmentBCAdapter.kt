/*
 * Turns a list of ScoreAssessmentBCResponse.Data items into RecyclerView rows. It builds on
 * LoadMoreAdapter and inflates one item layout per row. Each row shows the item's number,
 * description, score with pass status, and predicate. The nested ItemCallback diffs items by id. A
 * click on a row hands its item to onClickListener.
 */
package co.evlenia.teacher.main.score.detail.scoreassessment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.ScoreAssessmentBCResponse
import co.evlenia.teacher.utils.setScoreIsPassed
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import org.jetbrains.anko.sdk25.coroutines.onClick

class ScoreAssessmentBCAdapter : LoadMoreAdapter<ScoreAssessmentBCResponse.Data, ScoreAssessmentBCAdapter.ScoreAssessmentHolder>(
        ScoreAssessmentBCAdapterDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreAssessmentHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_score_basic_competency, parent, false)
        return ScoreAssessmentHolder(view)
    }

    override fun onBindViewHolder(holder: ScoreAssessmentHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    inner class ScoreAssessmentHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(item: ScoreAssessmentBCResponse.Data) {
            itemView.findViewById<TextView>(R.id.tvScoreBCNumber).text = item.number
            itemView.findViewById<TextView>(R.id.tvScoreBCDesc).text = item.content
            // Score and pass status are both read through the nullable userScore, so a missing
            // userScore passes null for both to setScoreIsPassed.
            itemView.findViewById<TextView>(R.id.tvScoreBC).setScoreIsPassed(item.userScore?.score, item.userScore?.passedStatus)
            // If userScore is null or has no predicate, the row shows a dash instead of an empty
            // label.
            itemView.findViewById<TextView>(R.id.tvDailyScorePredicate).text = item.userScore?.predicate
                ?: "-"
            // The click handler is set again on every bind, so a recycled row reports the item it
            // currently shows, not an earlier one.
            itemView.onClick {
                onClickListener.onClick(item)
            }
        }
    }

    class ScoreAssessmentBCAdapterDiff : DiffUtil.ItemCallback<ScoreAssessmentBCResponse.Data>() {

        override fun areItemsTheSame(oldItem: ScoreAssessmentBCResponse.Data, newItem: ScoreAssessmentBCResponse.Data): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ScoreAssessmentBCResponse.Data, newItem: ScoreAssessmentBCResponse.Data): Boolean {
            return oldItem.id == newItem.id
        }
    }

}
