/*
 * Shows the chosen classes as chips and reports a tap on a chip's close icon to the listener,
 * which can then call removeItem with that class.
 */
package co.evlenia.teacher.main.assessment.assess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.widget.loadmore.RVListener
import com.google.android.material.chip.Chip

class SelectedClassAssessAdapter(private val listener: RVListener<Class>) : RecyclerView.Adapter<SelectedClassAssessAdapter.VH>() {

    private val classes = ArrayList<Class>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selected_class_assess, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = classes.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(classes[position])
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(classe: Class) {
            val classChip = itemView.findViewById<Chip>(R.id.chipClass)
            classChip.text = classe.name
            itemView.findViewById<Chip>(R.id.chipClass).setOnCloseIconClickListener { listener.onClick(classe) }
        }
    }

    fun addItem(classe: Class) {
        // No change is announced here, so a caller that adds items has to notify the adapter
        // itself to refresh the list.
        classes.add(classe)
    }

    fun removeItem(classe: Class?) {
        // Removes the first class with the same id
        for (index in 0 until classes.size) {
            // Only the first match is removed, so other entries with the same id stay in the list.
            if (classes[index].id == classe?.id) {
                classes.removeAt(index)
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Returns the backing list itself, so any change the caller makes alters what the adapter
     * shows.
     */
    fun getData(): ArrayList<Class> = classes

}
