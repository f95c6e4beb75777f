/*
 * Shows chosen students as rows of full name, class name in gray and a remove icon, backed by one
 * list of Entry. addItem appends, removeItem drops a row by id and redraws, and a tap on a remove
 * icon hands that row's Entry to the listener.
 */
package co.evlenia.teacher.main.assessment.assess

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Entry
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_selected_student_assess.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SelectedStudentAssessAdapter(val listener: RVListener<Entry>) :
    RecyclerView.Adapter<SelectedStudentAssessAdapter.VH>() {

    private var students = arrayListOf<Entry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selected_student_assess, parent, false)

        return VH(view)
    }

    override fun getItemCount(): Int {
        return students.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        return holder.bindView(students[position])
    }

    fun addItem(student: Entry) {
        students.add(student)
    }

    /**
     * Matches by id, not by reference, so a different Entry object with the same id still removes
     * the row; only the first match goes, and with no match nothing changes or redraws.
     */
    fun removeItem(student: Entry?) {
        for (index in 0 until students.size) {
            if (students[index].id == student?.id) {
                students.removeAt(index)
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes to it alter
     * what the adapter shows.
     */
    fun getData(): ArrayList<Entry> {
        return students
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(student: Entry) {
            val colorGray = "<font color='#f5f5f5'>"
            itemView.tvSelectedStudentName.text = Html.fromHtml(
                "${student.fullName} (" + colorGray + student.className + "</font>)")

            itemView.imgRemoveSelected.onClick {
                listener.onClick(student)
            }
        }
    }
}
