/*
 * Lists basic competencies, each row showing its number and content. Rows are only ever appended
 * through addItem, which redraws the whole list. Because nothing removes or clears items, adding
 * the same competency twice shows it twice.
 */
package co.evlenia.teacher.main.lesson.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.widget.loadmore.RVListener

class BasicCompetencyAdapter: RecyclerView.Adapter<BasicCompetencyAdapter.VH>() {

    /**
     * Owned by the adapter; the order of addItem calls is the display order.
     */
    private val items = arrayListOf<Lesson.BasicComp>()
    var listener: RVListener<Lesson.Subject>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_basic_competency, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(items[position])
    }

    fun addItem(item: Lesson.BasicComp) {
        items.add(item)
        // Each add refreshes every row rather than just the inserted position.
        notifyDataSetChanged()
    }

    inner class VH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(item: Lesson.BasicComp) {
            with(itemView) {
                findViewById<TextView>(R.id.tvBCNumber).text = item.number
                findViewById<TextView>(R.id.tvBCDesc).text = item.content
            }
        }
    }
}
