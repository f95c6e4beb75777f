/*
 * Shows a paged list of assessment scores in a RecyclerView. Each row is inflated from the
 * daily-score layout, and the holder fills it with a numbered title, the assessment name, a
 * type-and-date line and a score styled by pass status. The diff callback lets the LoadMoreAdapter
 * base update rows by id. Taps go to the base class's onClickListener with the tapped row's item.
 */
package co.evlenia.teacher.main.score.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.ScoreDetailResponse
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.setScoreIsPassed
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter

import kotlinx.android.synthetic.main.item_daily_score.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ScoreAssessmentAdapter : LoadMoreAdapter<ScoreDetailResponse.Assessment, ScoreAssessmentAdapter.ScoreAssessmentHolder>(
    ScoreAssessmentAdapterDiff()
) {

    class ScoreAssessmentAdapterDiff : DiffUtil.ItemCallback<ScoreDetailResponse.Assessment>() {
        override fun areItemsTheSame(oldItem: ScoreDetailResponse.Assessment, newItem: ScoreDetailResponse.Assessment): Boolean {
            // Rows match by id, so an assessment whose fields changed but whose id stayed the same
            // is rebound in place rather than removed and reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ScoreDetailResponse.Assessment, newItem: ScoreDetailResponse.Assessment): Boolean {
            // Relies on the equals of Assessment to decide whether a matched row needs rebinding.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreAssessmentHolder {
        return ScoreAssessmentHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_daily_score, parent, false))
    }

    override fun onBindViewHolder(holder: ScoreAssessmentHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    inner class ScoreAssessmentHolder(view: View): RecyclerView.ViewHolder(view){
        fun bindView(item: ScoreDetailResponse.Assessment){

            // The localized label is joined to the order with a space, so order 3 gives the label
            // followed by " 3".
            val dailyTitle = "${itemView.context.getString(R.string.daily_assessment_score)} ${item.order}"

            itemView.tvDailyScoreNumber.text = dailyTitle
            itemView.tvScoreAssessmentTitle.text = item.name
            // The description is set only when the exam class and its start date are present;
            // otherwise the view keeps the text it already had.
            item.examClass?.startDate?.let {
                // The date string is parsed with the pattern yyyy-MM-dd and then reformatted
                // through DateUtil with dd MMMM yyyy.
                val date = DateUtil.convertStringToLong(it, "yyyy-MM-dd")
                val dateFormatted = DateUtil.getFormated("dd MMMM yyyy", date)
                val descriptionFormatted = "${item.assessmentTypeText} - $dateFormatted"
                itemView.tvScoreAssessmentDesc.text = descriptionFormatted
            }
            // Both arguments are null when the item has no userScore.
            itemView.tvScoreAssessmentScore.setScoreIsPassed(item.userScore?.score, item.userScore?.passedStatus)
            // A new listener is attached on each bind, so a tap reports the item currently bound
            // to this view.
            itemView.onClick {
                onClickListener.onClick(item)
            }
        }
    }

}
