/*
 * Shows a paged list of students with their final scores in a RecyclerView, built on
 * LoadMoreAdapter. ScoreAdapterDiff lets list updates be diffed: rows match by student id and are
 * rebound only when the items differ. Each row shows an avatar, the name, a fixed label and the
 * score formatted by setScoreIsPassed. Tapping a row passes that student to the adapter's
 * onClickListener.
 */
package co.evlenia.teacher.main.score

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Score
import co.evlenia.teacher.utils.setScoreIsPassed
import co.evlenia.teacher.widget.imageview.AvatarView
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter

import org.jetbrains.anko.sdk25.coroutines.onClick

class ScoreAdapter : LoadMoreAdapter<Score.User, ScoreAdapter.ScoreHolder>(ScoreAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreHolder {
        return ScoreHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scorelist_student, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * The holder is inner so that its click handler can reach the adapter's onClickListener.
     */
    inner class ScoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The avatar URL may be null, but fullName must not be, or the !! operator throws.
         */
        fun bindView(item: Score.User) {
            itemView.findViewById<AvatarView>(R.id.avScoreStudent)
                .loadAvatar(
                    item.asset?.docAwsUrl,
                    item.fullName!!
                )

            itemView.findViewById<TextView>(R.id.tvStudentNameScore).text = item.fullName

            itemView.findViewById<TextView>(R.id.tvScoreLabel).text =
                "NAH"

            val tvScore = itemView.findViewById<TextView>(R.id.tvScore)
            // When finalScore is absent, both the score and the passed status arrive as null, and
            // setScoreIsPassed decides how to show that.
            tvScore.setScoreIsPassed(
                item.finalScore?.score, item.finalScore?.passedStatus
            )

            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            itemView.onClick {
                onClickListener.onClick(item)
            }
        }
    }

    class ScoreAdapterDiff : DiffUtil.ItemCallback<Score.User>() {

        /**
         * Matching by id means an edited student updates in place rather than being removed and
         * re-added.
         */
        override fun areItemsTheSame(oldItem: Score.User, newItem: Score.User): Boolean =
            oldItem.id == newItem.id

        /**
         * Full equality decides whether a matched row must be rebound.
         */
        override fun areContentsTheSame(oldItem: Score.User, newItem: Score.User): Boolean =
            oldItem == newItem

    }
}
