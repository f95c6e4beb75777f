/*
 * Lists the students of an assessment detail in a RecyclerView, one numbered row each. Rows are
 * appended one at a time through addItem, and each append redraws the whole list.
 */
package co.evlenia.teacher.main.assessment.history.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.UserAttitudeAssessment
import kotlinx.android.synthetic.main.item_student_assess_ondetail.view.*

class StudentAssessDetailAdapter : RecyclerView.Adapter<StudentAssessDetailAdapter.VH>() {

    // Backing list owned by the adapter, and only addItem changes it; getItemCount and
    // onBindViewHolder read it by index.
    private val students = ArrayList<UserAttitudeAssessment>()

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        fun bindView(student: UserAttitudeAssessment, position: Int) {
            with(itemView) {
                // The position is shown one-based, so the third student with fullName "Ana" and
                // className "7A" renders as "3. Ana (7A)".
                tvStudentName.text = "${position + 1}. ${student.fullName} (${student.className})"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_student_assess_ondetail, parent, false))
    }

    override fun getItemCount(): Int {
        return students.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val student = students[position]
        holder.bindView(student, position)
    }

    fun addItem(student: UserAttitudeAssessment) {
        students.add(student)
        // Rebinds every row rather than only the inserted one.
        this.notifyDataSetChanged()
    }

}
