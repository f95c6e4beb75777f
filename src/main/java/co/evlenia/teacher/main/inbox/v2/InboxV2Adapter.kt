/*
 * A RecyclerView adapter, built on LoadMoreAdapter with a DiffUtil callback, that shows inbox
 * messages one row each. Each row shows the sender, title, body and time, sets bold or normal text
 * by read state, loads the avatar and shows a category badge. A row click passes its message to
 * the listener the holder got when it was created. updateMessage changes read flags directly in
 * the held data and then redraws the list.
 */
package co.evlenia.teacher.main.inbox.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.InboxResponse
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.imageview.AvatarView
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_inbox.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class InboxV2Adapter : LoadMoreAdapter<InboxResponse.Data, InboxV2Adapter.InboxV2Holder>(InboxAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxV2Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inbox, parent, false)
        // The holder keeps the listener it is given here, so every row created by this adapter
        // shares it.
        return InboxV2Holder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: InboxV2Holder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * Every item whose id equals the message's id gets its read flag from updateMessage. Because
     * the item is changed in place, the list is redrawn with notifyDataSetChanged instead of going
     * through the diff.
     */
    fun updateMessage(message: InboxResponse.Data, updateMessage: UpdateMessage) {
        with(data) {
            forEach {
                if (it.id.equals(message.id)) {
                    it.isRead = updateMessage.read
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class InboxV2Holder(view: View, val listener: RVListener<InboxResponse.Data>) : RecyclerView
    .ViewHolder(view) {
        // Rows are recycled, so every field, style, visibility and click handler is set again on
        // each bind. Otherwise a row would keep values from the message it last showed.
        fun bindView(inbox: InboxResponse.Data) {
            itemView.apply {
                val msgFrom = itemView.findViewById<TextView>(R.id.tvSenderName)
                val msgTitle = itemView.findViewById<TextView>(R.id.tvInboxTitle)
                msgFrom.text = inbox.sender
                msgTitle.text = inbox.title
                tvInboxBody.text = inbox.body
                // createdAt must not be null; a null value throws here.
                tvTime.text = DateUtil.getFormattedTodayAndPast(inbox.createdAt!!)
                // isRead must not be null. True gives normal text for title and sender, false
                // gives bold.
                val read = inbox.isRead!!
                if (read) {
                    msgTitle.setTextAppearance(itemView.context, R.style.normalText)
                    msgFrom.setTextAppearance(itemView.context, R.style.normalText)
                } else {
                    msgTitle.setTextAppearance(itemView.context, R.style.boldText)
                    msgFrom.setTextAppearance(itemView.context, R.style.boldText)
                }
                // The sender name must not be null; a null value throws before the avatar loads.
                avInbox.loadAvatar(inbox.senderPhoto, inbox.sender!!)

                val inboxType = tvInboxType
                // "attendance" gives a blue badge and "announcement" an orange one. Any other
                // value, including null, hides the badge.
                when(inbox.category) {
                    "attendance" -> {
                        // Set back to visible because a recycled row may have had its badge hidden
                        // by an earlier bind.
                        inboxType.visibility = View.VISIBLE
                        setInboxCategory(inboxType, R.color.colorSoftBlue,
                                R.drawable.bg_solid_rounded_semi_transparent_blue_small,
                            itemView.context.getString(R.string.attendance))
                    }
                    "announcement" -> {
                        inboxType.visibility = View.VISIBLE
                        setInboxCategory(inboxType, R.color.colorSoftOrange,
                            R.drawable.bg_solid_rounded_soft_orange_small,
                            itemView.context.getString(R.string.announcement))
                    }
                    else -> inboxType.visibility = View.GONE
                }
                // Set again on each bind so the click passes the message this row now shows.
                itemView.onClick {
                    listener.onClick(inbox)
                }
            }
        }

        // Colours, backgrounds and label text for a category badge all come from resource ids and
        // are resolved with the row's context.
        private fun setInboxCategory(textView: TextView, color: Int, background: Int, text: String) {
            textView.setTextColor(ContextCompat.getColor(itemView.context, color))
            textView.setBackgroundResource(background)
            textView.text = text
        }

    }

    class InboxAdapterDiff : DiffUtil.ItemCallback<InboxResponse.Data>() {
        override fun areItemsTheSame(oldItem: InboxResponse.Data, newItem: InboxResponse
        .Data): Boolean {
            // Items count as the same row when their ids match, even if other fields differ.
            return oldItem.id == newItem.id
        }

        /**
         * Every field is compared, so a changed read flag, title or body rebinds the row.
         */
        override fun areContentsTheSame(oldItem: InboxResponse.Data, newItem: InboxResponse
        .Data): Boolean {
            return oldItem == newItem
        }

    }
}
