/*
 * Lists students with a selection flag each, drawing a green check or a gray plus icon per row.
 * Two parallel lists hold the students and their flags at matching indexes, so each change must
 * touch both together, as addItem does. A row tap goes to the listener, updateItem flips a flag by
 * id, and getSelectedStudents and search read the flags back.
 */
package co.evlenia.teacher.main.assessment.assess

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Entry
import co.evlenia.teacher.model.EntryWithSelection
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_student_assess.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class StudentAssessAdapter(val listener: RVListener<Entry>) :
    RecyclerView.Adapter<StudentAssessAdapter.VH>() {

    private var students = arrayListOf<Entry>()
    /**
     * Holds the flag for the student at the same index in students; onBindViewHolder,
     * getSelectedStudents and search all read both lists through one shared index.
     */
    private var selections = arrayListOf<Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_assess, parent, false)

        return VH(view)
    }

    override fun getItemCount(): Int {
        return students.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(students[position], selections[position])
    }

    fun addItem(entry: Entry, isSelected: Boolean) {
        students.add(entry)
        selections.add(isSelected)
        this@StudentAssessAdapter.notifyDataSetChanged()
    }

    // Toggles the selection state of the matching student
    fun updateItem(student: Entry) {
        // Only the first entry with a matching id is flipped, so calling this twice with the same
        // student restores the old state; an unknown id leaves everything unchanged and does not
        // redraw.
        for (index in 0 until students.size) {
            if (students[index].id == student.id) {
                selections[index] = !selections[index]
                notifyDataSetChanged()
                return
            }
        }
    }

    fun getSelectedStudents(): ArrayList<Entry> {
        // Keeps each student whose flag at the same index is true; wrapping the result in a new
        // ArrayList gives callers a list separate from the adapter's own.
        val indexedStudents = students.filterIndexed { index, entry ->
            selections[index]
        }
        return ArrayList(indexedStudents)
    }

    fun search(text: String?): ArrayList<EntryWithSelection> {
        val results = arrayListOf<EntryWithSelection>()
        students.forEachIndexed { index, entry ->
            if(entry.fullName!!.toLowerCase().contains(text!!.toLowerCase())){
                results.add(EntryWithSelection(entry = entry, isSelected = selections[index]))
            }
        }
        return results
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(student: Entry, selected: Boolean) {

            itemView.tvStudentName.text = "${student.fullName} (${student.className})"

            if (selected) {
                itemView.imgSelection.setImageResource(R.drawable.ic_check_green)
                itemView.imgSelection.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN)
            } else {
                itemView.imgSelection.setImageResource(R.drawable.ic_add_thin)
                itemView.imgSelection.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.colorGray),
                    PorterDuff.Mode.SRC_IN)
            }

            itemView.onClick {
                listener.onClick(student)
            }
        }
    }
}
