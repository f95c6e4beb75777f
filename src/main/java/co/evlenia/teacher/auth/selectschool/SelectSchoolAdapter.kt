/*
 * Shows the stored schools as a numbered list and reports the tapped School to a listener. The
 * listener comes from LoadMoreAdapter when each holder is created. SelectSchoolAdapterDiff tells
 * list updates which rows to keep, matching rows by school id.
 */
package co.evlenia.teacher.auth.selectschool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.School
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import org.jetbrains.anko.sdk25.coroutines.onClick

class SelectSchoolAdapter : LoadMoreAdapter<School, SelectSchoolAdapter.SelectSchoolHolder>(SelectSchoolAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectSchoolHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_school, parent, false)
        // Each holder stores the adapter's listener at the moment it is created.
        return SelectSchoolHolder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: SelectSchoolHolder, position: Int) {
        // The displayed number starts at one, so position 0 shows as "1".
        holder.bindView(getItem(position), position + 1)
    }


    inner class SelectSchoolHolder(view: View, listener: RVListener<School>)
        : RecyclerView.ViewHolder(view) {

        var onItemClick: RVListener<School> = listener

        fun bindView(school: School, index: Int) {
            itemView.findViewById<TextView>(R.id.tvNumber).text = index.toString()
            itemView.findViewById<TextView>(R.id.tvSchoolName).text = school.name
            itemView.findViewById<TextView>(R.id.tvSchoolNik).text = "NIS ${school.id}"


            // The click handler is set again on every bind, replacing the previous one. A recycled
            // holder therefore reports the school it currently shows.
            itemView.onClick {
                onItemClick.onClick(school)
            }
        }
    }


    class SelectSchoolAdapterDiff : DiffUtil.ItemCallback<School>() {
        /**
         * Two entries count as the same row when their ids are equal.
         */
        override fun areItemsTheSame(oldItem: School, newItem: School): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: School, newItem: School): Boolean {
            // Contents are also compared only by id, so a change in name alone does not rebind the
            // row.
            return oldItem.id == newItem.id
        }

    }
}
