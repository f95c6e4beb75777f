/*
 * Binds each entry's three text fields into an item_counseling row and forwards taps to the
 * listener the adapter holds when the row is created. Diffing treats entries with the same id as
 * the same item and uses data-class equality to decide whether a row needs rebinding.
 */
package co.evlenia.teacher.main.counseling

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_counseling.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CounselingAdapter : LoadMoreAdapter<CounselingAdapter.DummyModel, CounselingAdapter.CounselingHolder>(InboxAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CounselingHolder {
        return CounselingHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_counseling, parent, false),
            onClickListener
        )
    }

    override fun onBindViewHolder(holder: CounselingHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    fun updateMessage(message: DummyModel, updateMessage: UpdateMessage) {
        // Scans the loaded entries and calls notifyDataSetChanged once for every entry whose id
        // matches the message's id case-sensitively. For example, ids "a1" and "A1" do not match,
        // while two null ids do.
        data
            .forEach {
                if (it.id.equals(message.id, false)) notifyDataSetChanged()
            }
    }

    inner class CounselingHolder(view: View, listener: RVListener<in DummyModel>) : RecyclerView.ViewHolder(view) {
        /**
         * The listener is kept per holder, and the in projection lets a listener typed for a
         * supertype of DummyModel be passed.
         */
        var onItemClick: RVListener<in DummyModel> = listener
        fun bindView(inbox: DummyModel) {
            itemView.tvSenderName.text = inbox.text1
            itemView.tvInboxTitle.text = inbox.text2
            itemView.tvInboxBody.text = inbox.text3
            itemView.tvTime.text = "May 27"
            itemView.tvInboxTitle.setTextAppearance(itemView.context, R.style.boldText)
            itemView.tvSenderName.setTextAppearance(itemView.context, R.style.boldText)
            // The click handler is set on every bind so it captures the entry now shown, not one
            // from an earlier bind of a recycled holder.
            itemView.onClick {
                onItemClick.onClick(inbox)
            }
            itemView.onClick {
                onItemClick.onClick(inbox)
            }
        }
    }

    data class DummyModel(
        var id: String?,
        var text1: String?,
        var text2: String?,
        var text3: String?
    )

    class InboxAdapterDiff : DiffUtil.ItemCallback<DummyModel>() {
        override fun areItemsTheSame(oldItem: DummyModel, newItem: DummyModel): Boolean {
            // Identity is the id alone, so two entries with null ids also count as the same item.
            return oldItem.id == newItem.id
        }

        /**
         * Every field is compared, so an item whose text1–text3 changed is rebound.
         */
        override fun areContentsTheSame(oldItem: DummyModel, newItem: DummyModel): Boolean {
            return oldItem == newItem
        }
    }
}
