/*
 * Lists classes as rows that can be highlighted, keeping the highlight flags in a list parallel to
 * the classes. Rows are added one at a time with their initial flag. updateItems then leaves at
 * most the matching class highlighted. Taps pass the class and its bound position to the listener.
 */
package co.evlenia.teacher.main.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Class

import kotlinx.android.synthetic.main.item_class_schedule.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ScheduleClassAdapter: RecyclerView.Adapter<ScheduleClassAdapter.VH>() {

    /**
     * Must be assigned before any row is tapped, or the click handler throws.
     */
    lateinit var listener: ScheduleContract.ClassListener
    private var classes: ArrayList<Class>? = ArrayList()
    /**
     * Parallel to classes: selection[i] says whether classes[i] is highlighted, so both
     * lists must grow together, as addItem does.
     */
    private var selection: ArrayList<Boolean>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_class_schedule, parent, false))
    }

    override fun getItemCount(): Int {
        return classes?.size ?: 0

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = classes?.get(position)
        item?.apply {
            // Indexes selection with the same position, which relies on both lists having equal
            // length.
            val isClicked = selection!![position]
            holder.bind(this, position, isClicked)
        }
    }

    fun addItem(classItem: Class, isSelected: Boolean){
        classes?.add(classItem)
        selection?.add(isSelected)
        notifyDataSetChanged()
    }

    /**
     * Example: with ids A, B, C, updateItems(B, true) leaves selection [false, true, false], and
     * updateItems(B, false) clears every highlight.
     */
    fun updateItems(classItem: Class, isSelected: Boolean){
        classes?.forEachIndexed { index, clazz ->
            if (classItem.id == clazz.id){
                selection!![index] = isSelected
            } else{
                selection!![index] = false
            }
        }
        notifyDataSetChanged()
    }


    inner class VH(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: Class, position: Int, isSelected: Boolean){

            itemView.tvScheduleClass.text = item.name
            // Both branches set a background, because recycled views would otherwise keep the
            // previous row's look.
            if (isSelected){
                itemView.setBackgroundResource(R.drawable.bg_solid_rounded_gray_large)
            }
            else{
                itemView.setBackgroundResource(R.drawable.bg_stroke_rounded_gray)
            }
            itemView.onClick {
                listener.onClassClicked(item, position)
            }
        }
    }

}
