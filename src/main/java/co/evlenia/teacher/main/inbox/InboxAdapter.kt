/*
 * Shows inbox messages in a paged RecyclerView list. Read messages are drawn in normal style and
 * unread ones in bold, and announcement and attendance messages get a colored type label. Each
 * holder forwards clicks to the adapter's onClickListener. updateMessage changes the read flag on
 * items already held and then redraws the list. Items are told apart only by their id.
 */
package co.evlenia.teacher.main.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.MessagesData
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener
import kotlinx.android.synthetic.main.item_inbox.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class InboxAdapter : LoadMoreAdapter<MessagesData, InboxAdapter.InboxHolder>(InboxAdapterDiff()) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxHolder {
    return InboxHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.item_inbox, parent, false),
      onClickListener
    )
  }

  override fun onBindViewHolder(holder: InboxHolder, position: Int) {
    holder.bindView(getItem(position))
  }

  /**
   * Every item whose id matches has its read flag overwritten in place, with a full redraw for
   * each match. A diff would not show this change, because the diff callback compares ids only.
   */
  fun updateMessage(message: MessagesData, updateMessage: UpdateMessage) {
    data.forEach {
      if (it.id == message.id) {
        it.read = updateMessage.read
        notifyDataSetChanged()
      }
    }
  }

  /**
   * This is an inner class, so it can reach the adapter, but the listener is passed in when
   * onCreateViewHolder creates it.
   */
  inner class InboxHolder(view: View, listener: RVListener<MessagesData>) : RecyclerView.ViewHolder(view) {

    var onItemClick: RVListener<MessagesData> = listener

    fun bindView(inbox: MessagesData) {
      itemView.tvSenderName.text = inbox.sender?.name
      itemView.tvInboxTitle.text = inbox.title
      itemView.tvInboxBody.text = inbox.body
      // The !! means a message with a null createdAt, null read flag or null sender name throws
      // during binding.
      itemView.tvTime.text = DateUtil.getFormattedTodayAndPast(inbox.createdAt!!)
      // An unread message, with read set to false, gets bold title and sender; a read message gets
      // normal text.
      if (inbox.read!!) {
        itemView.tvInboxTitle.setTextAppearance(itemView.context, R.style.normalText)
        itemView.tvSenderName.setTextAppearance(itemView.context, R.style.normalText)
      } else {
        itemView.tvInboxTitle.setTextAppearance(itemView.context, R.style.boldText)
        itemView.tvSenderName.setTextAppearance(itemView.context, R.style.boldText)
      }
      itemView.avInbox.loadAvatar(inbox.sender?.photo, inbox.sender?.name!!)
      // Only these two intent values set the label; for any other value the label keeps whatever
      // the view last showed.
      when (inbox.intent) {
        "attendance" -> {
          itemView.tvInboxType.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorSoftRed))
          itemView.tvInboxType.text = itemView.context.getString(R.string.attendance)
          itemView.tvInboxType.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_red_medium)
        }
        "announcement" -> {
          itemView.tvInboxType.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorSoftBlue))
          itemView.tvInboxType.text = itemView.context.getString(R.string.announcement)
          itemView.tvInboxType.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_blue_medium)
        }
      }
      // The click handler is set again on each bind, so it always reports the item currently
      // shown.
      itemView.onClick { onItemClick.onClick(inbox) }
    }
  }

  /**
   * Both checks compare only id, so a message with the same id counts as unchanged even if its
   * text or read flag differs.
   */
  class InboxAdapterDiff : DiffUtil.ItemCallback<MessagesData>() {
    override fun areItemsTheSame(oldItem: MessagesData, newItem: MessagesData): Boolean {
      return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MessagesData, newItem: MessagesData): Boolean {
      return oldItem.id == newItem.id
    }
  }
}
