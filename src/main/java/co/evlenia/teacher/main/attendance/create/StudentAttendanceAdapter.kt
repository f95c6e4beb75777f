/*
 * Shows one row per student with a name and an attendance status, lets the teacher pick a new
 * status from a selection dialog, and reports each pick outward. onCreateViewHolder inflates each
 * row and StudentHolder.bindView fills it from the students list. Tapping the status area calls
 * showDialog, whose callback recolors the row and passes an AttendancePostBody with the chosen
 * status and user id to itemListener. itemListener is lateinit, so it must be assigned before any
 * status is picked. addItem and updateItem change only the list; neither calls a notify method.
 */
package co.evlenia.teacher.main.attendance.create

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.AttendancePostBody
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.UserAttendance
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import java.util.Locale

import kotlinx.android.synthetic.main.item_attendance.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class StudentAttendanceAdapter : RecyclerView.Adapter<StudentAttendanceAdapter.StudentHolder>(){
    /**
     * Holds the rows in display order; getItemCount and onBindViewHolder read it by position.
     */
    var students = ArrayList<UserAttendance>()
    lateinit var itemListener : RVListener<AttendancePostBody>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentHolder {
        var inflater = LayoutInflater.from(parent.context)
        return StudentHolder(inflater.inflate(R.layout.item_attendance, parent, false))
    }

    override fun onBindViewHolder(holder: StudentHolder, pos: Int) {
        holder.bindView(students[pos])
    }

    override fun getItemCount(): Int {
       return students.size
    }

    fun addItem(item: UserAttendance) {
        students.add(item)
    }

    /**
     * Matches by user id and copies only the status into the stored entry's attendance, so two
     * null user ids also count as a match. The first match ends the search, and nothing is written
     * if the stored attendance is null. Example: an item with user id "7" and status "sick" sets
     * the status of the first row whose user id is "7".
     */
    fun updateItem(item: UserAttendance) {
        val size = students.size
        for (i in 0 until size) {
            if(item.user?.id == students[i].user?.id) {
                students[i].attendance?.status = item.attendance?.status

                break
            }
        }
    }

    inner class StudentHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * attendanceStatus and attendanceNames are parallel arrays: index i in one names the same
         * status in the other, and that index also becomes the CommonSpinnerModel id.
         */
        private val attendanceStatus = arrayOf("present", "sick", "permission", "abstain")
        private val attendanceNames = arrayOf(itemView.resources.getString(R.string.present),
                itemView.resources.getString(R.string.sick),
                itemView.resources.getString(R.string.perm),
                itemView.resources.getString(R.string.abstain))
        /**
         * selectedStatus is this holder's current choice, passed to the dialog as the preselected
         * item; dialog is kept so the callback can dismiss it.
         */
        var selectedStatus : CommonSpinnerModel? = null
        var dialog : Dialog? = null

        fun bindView(item: UserAttendance) {
            itemView.tvItemAttendane.text = item.user?.fullName

            // The stored status is lowercased before lookup, and a null status counts as
            // "present". For example, "Sick" gives index 1 and the model ("1", the sick label,
            // "sick").
            val index = attendanceStatus.indexOf(item.attendance?.status?.toLowerCase(Locale.getDefault()) ?: "present")
            selectedStatus = CommonSpinnerModel(index.toString(), attendanceNames[index], attendanceStatus[index])

            val status = itemView.tvAttendanceStatus
            status.text = attendanceNames[attendanceStatus.indexOf(item.attendance?.status?.toLowerCase(Locale.getDefault()) ?: "present")]

            // Only "present" or a missing status gets the green background and primary text; every
            // other status gets red and maroon, the same split the dialog callback applies.
            when {
                item.attendance?.status?.toLowerCase(Locale.getDefault()) == "present" || item.attendance?.status == null -> {
                    itemView.layoutSpinner.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_green)
                    status.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                }
                else -> {
                    itemView.layoutSpinner.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_red)
                    status.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorMaroon))
                }
            }

            // The click listener is set again on each bind, so a recycled holder opens the dialog
            // for the student it now shows.
            itemView.layoutSpinner.onClick {
                showDialog(item.user?.id!!)
            }
        }

        fun showDialog(userId: String) {
            val statuses = ArrayList<CommonSpinnerModel>()
            var i = 0
            // i is post-incremented inside the call, so ids run "0" to "3" in the same order as
            // attendanceStatus.
            for (status in attendanceStatus) {
                statuses.add(CommonSpinnerModel(i.toString(), attendanceNames[i++], status))
            }

            dialog = DialogSpinner.selectionDialog(itemView.context,
                    itemView.resources.getString(R.string.attendance),
                    statuses,
                    selectedStatus,
                    object : RVListener<CommonSpinnerModel> {
                        // The new choice is stored in the holder and shown at once; the matching
                        // students entry is not changed here.
                        override fun onClick(item: CommonSpinnerModel) {
                            selectedStatus = item
                            val status = itemView.tvAttendanceStatus
                            status.text = selectedStatus?.text

                            if (selectedStatus?.desc == "present") {
                                itemView.layoutSpinner.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_green)
                                status.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                            } else {
                                itemView.layoutSpinner.setBackgroundResource(R.drawable.bg_solid_rounded_semi_transparent_red)
                                status.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorMaroon))
                            }
                            // desc carries the lowercase status key, not the displayed label, so
                            // the posted body holds, for example, "permission" with the user id.
                            val modelPost = AttendancePostBody(selectedStatus?.desc, userId)
                            itemListener.onClick(modelPost)

                            dialog?.dismiss()
                        }
                    })
            dialog?.show()
        }
    }
}
