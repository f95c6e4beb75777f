/*
 * Shows a list of lesson subjects, each as a row with a name header above a collapsible panel that
 * holds a nested list of that subject's basic competencies. Items only grow through addItem, and
 * each addition redraws the whole list. Binding a row collapses its panel, makes a tap on the row
 * toggle it, and fills a fresh nested adapter from the subject's competencies. The expand listener
 * gives the header a top-rounded background when an animation starts and a fully rounded one once
 * the panel has closed.
 */
package co.evlenia.teacher.main.lesson.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.widget.loadmore.RVListener

import com.github.aakira.expandablelayout.ExpandableLayoutListener

import kotlinx.android.synthetic.main.item_lesson_subject_bc.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class SubjectLessonAdapter : RecyclerView.Adapter<SubjectLessonAdapter.VH>() {
    private val items = mutableListOf<Lesson.Subject>()
    var listener: RVListener<Lesson.Subject>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lesson_subject_bc, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(items[position])
    }

    /**
     * Appends at the end and keeps duplicates; notifyDataSetChanged rebinds every visible row, not
     * just the new one.
     */
    fun addItem(item: Lesson.Subject) {
        items.add(item)
        notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val expListener = object : ExpandableLayoutListener {
            override fun onAnimationStart() {
                itemView.layoutLearningSubjectBCHeader.setBackgroundResource(R.drawable.bg_solid_top_rounded_gray_small)
            }

            override fun onAnimationEnd() {

            }

            override fun onPreOpen() {

            }

            override fun onPreClose() {

            }

            override fun onOpened() {

            }

            override fun onClosed() {
                itemView.layoutLearningSubjectBCHeader.setBackgroundResource(R.drawable.bg_solid_rounded_gray_small)
            }
        }

        fun bindView(item: Lesson.Subject) {
            // Recycled rows can still be open from an earlier subject, so each bind starts from
            // the closed state.
            itemView.expLayoutSubjectBC.collapse()

            itemView.onClick { itemView.expLayoutSubjectBC.toggle() }

            itemView.expLayoutSubjectBC.setListener(expListener)

            itemView.tvSubjectNameLearning.text = item.subjectName

            val basicCompetencyAdapter = BasicCompetencyAdapter()
            // A null competency list leaves the nested list empty, while a null entry inside it
            // throws at the !! assertion.
            item.basicComps?.forEach {
                basicCompetencyAdapter.addItem(it!!)
            }

            itemView.rvBasicCompetency.adapter = basicCompetencyAdapter
            basicCompetencyAdapter.notifyDataSetChanged()
        }
    }
}
