/*
 * Shows plain strings in a RecyclerView, one inflated common-list row per string. addItem only
 * appends and refreshes the whole list, and each bound row sends taps to onClickListener with its
 * position.
 */
package co.evlenia.teacher.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.layout_common_list.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CommonSimpleAdapter(val context: Context): RecyclerView.Adapter<CommonSimpleAdapter.SimpleListHolder>()  {
    /**
     * The default does nothing, so taps are ignored until a caller assigns a listener.
     */
    var onClickListener: RVListener<Int> = object : RVListener<Int> {
        override fun onClick(item: Int) {
        }
    }

    private var items = ArrayList<String>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListHolder {
        return SimpleListHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_common_list, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SimpleListHolder, position: Int) {
        val item = items[position]
        holder.bindView(item, position)
    }

    fun addItem(item: String) {
        items.add(item)
        notifyDataSetChanged()
    }

    inner class SimpleListHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bindView(item: String, index: Int) {
            // The listener is read when the row binds, so a listener set later reaches only rows
            // bound after that; a tap reports the bound index, e.g. 2 for the third string.
            val onItemClick = onClickListener
            itemView.tvItemCommonList.text = item
            itemView.onClick {
                onItemClick.onClick(index)
            }
        }
    }
}
