/*
 * Lists classes with an add or check icon that shows whether each one is selected, and reports a
 * tap on a row to the listener. classes and selections are parallel lists kept at the same
 * indexes: addItem appends to both, updateItem flips one flag by id, and getSelectedClasses and
 * search read flags at the matching index. The adapter only toggles a flag when it is told to, and
 * the listener decides when updateItem is called.
 */
package co.evlenia.teacher.main.assessment.assess

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassWithSelection
import co.evlenia.teacher.widget.loadmore.RVListener
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassAssessAdapter(private val listener: RVListener<Class>) : RecyclerView.Adapter<ClassAssessAdapter.VH>() {

    private val classes = ArrayList<Class>()
    /**
     * Holds the selected flag for the class at the same index in classes, so the two lists must
     * always grow together.
     */
    private val selections = ArrayList<Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_assess, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = classes.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(classes[position], selections[position])
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(classe: Class, isSelected: Boolean) {
            itemView.findViewById<TextView>(R.id.tvStudentName).text = classe.name
            if (isSelected) {
                itemView.findViewById<ImageView>(R.id.imgSelection).setImageResource(R.drawable.ic_check_green)
                itemView.findViewById<ImageView>(R.id.imgSelection).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            } else {
                itemView.findViewById<ImageView>(R.id.imgSelection).setImageResource(R.drawable.ic_add_thin)
                itemView.findViewById<ImageView>(R.id.imgSelection).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorGray), PorterDuff.Mode.SRC_IN)
            }
            // The click handler is replaced on every bind, so a recycled row reports the class it
            // currently shows.
            itemView.onClick {
                listener.onClick(classe)
            }
        }
    }

    fun addItem(classe: Class, isSelected: Boolean) {
        classes.add(classe)
        selections.add(isSelected)
        notifyDataSetChanged()
    }

    fun updateItem(classe: Class) {
        // Toggles the selection of the first class with the same id
        for (index in 0 until classes.size) {
            if (classes[index].id == classe.id) {
                selections[index] = !selections[index]
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Keeps the classes whose flag at the same index is true, in list order, so flags [true,
     * false, true] give the first and third class.
     */
    fun getSelectedClasses(): ArrayList<Class> = ArrayList(classes.filterIndexed { index, _ -> selections[index] })

    fun search(text: String?): ArrayList<ClassWithSelection> {
        val list = ArrayList<ClassWithSelection>()
        classes.forEachIndexed { index, classe ->
            val nameMatches = classe.name?.toLowerCase()!!.contains(text!!.toLowerCase())
            if (nameMatches) {
                list.add(ClassWithSelection(classe, selections[index]))
            }
        }
        return list
    }

}
