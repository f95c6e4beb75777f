/*
 * Shows published lessons as rows of a paging list built on LoadMoreAdapter. onCreateViewHolder
 * inflates one row layout, and onBindViewHolder passes the entry at that position to the holder.
 * The holder fills in the topic, date, title and class names, then connects the row click. The
 * diff callback lets list updates match rows by lesson id.
 */
package co.evlenia.teacher.main.lesson

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import org.jetbrains.anko.sdk25.coroutines.onClick

class LessonAdapter : LoadMoreAdapter<Lesson.Entry , LessonAdapter.PublishedLearningHolder>(PublishedLearningAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublishedLearningHolder =
        PublishedLearningHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_published_lesson,parent,false)
        )

    override fun onBindViewHolder(holder: PublishedLearningHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * The holder is inner so that bindView can reach the adapter's onClickListener.
     */
    inner class PublishedLearningHolder(view:View):RecyclerView.ViewHolder(view){
        fun bindView(item : Lesson.Entry){
            // Only a lessonType of exactly "thematic" shows the theme. Every other type shows the
            // subjects text.
            itemView.findViewById<TextView>(R.id.tvTextLearning1).text = if (item.lessonType=="thematic") item.theme else item.subjects
            // createdAt is converted to local time and then formatted. A null createdAt, or a null
            // from the conversion, throws a NullPointerException.
            itemView.findViewById<TextView>(R.id.tvDateLearning).text = DateUtil.dateFormatter(DateUtil.convertTZformatToLocal(item.createdAt!!)!!, "dd MMM yyyy")
            itemView.findViewById<TextView>(R.id.tvTextLearning2).text = item.title

            // Class names are joined with commas
            val classes = item.classes
            if (classes != null && classes.isNotEmpty()) {
                // Starts with the first name and appends each later one after a comma. For
                // example, classes A, B and C produce "A, B, C".
                var name = classes[0]?.name!!
                // With a single class the loop is skipped, and the first name is shown alone.
                if (classes.size>1){
                    for (i in classes.indices){
                        if (i>0) name = "$name, ${classes[i]?.name}"
                    }
                }
                itemView.findViewById<TextView>(R.id.tvClassNameLearning).text = name
            } else {
                // A recycled row keeps no class names of the lesson it showed before.
                itemView.findViewById<TextView>(R.id.tvClassNameLearning).text = ""
            }

            // The listener is set again on every bind, so a recycled row always reports the entry
            // it currently shows.
            itemView.onClick {
                onClickListener.onClick(item)
            }
        }
    }


    /**
     * Entries with the same id count as the same row. If equals then reports a difference, that
     * row is rebound in place instead of being removed and re-added.
     */
    class PublishedLearningAdapterDiff : DiffUtil.ItemCallback<Lesson.Entry>() {
        override fun areItemsTheSame(oldItem: Lesson.Entry, newItem: Lesson.Entry): Boolean {
            return oldItem.id == newItem.id
        }
        override fun areContentsTheSame(oldItem: Lesson.Entry, newItem: Lesson.Entry): Boolean {
            return oldItem == newItem
        }
    }
}
