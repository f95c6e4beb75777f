/*
 * Shows a list of single-text rows that only grows, and passes each row tap to an optional
 * listener. addItem appends a row and rebinds the whole list. setBackground stores a background
 * resource and layout params together, and bindView applies them to every row bound after that
 * call.
 */
package co.evlenia.teacher.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_single_text.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class SimpleWrapContentAdapter :
    RecyclerView.Adapter<SimpleWrapContentAdapter.SimpleWrapContentHolder>() {

    /**
     * The only store of rows; nothing here removes or replaces entries.
     */
    private val items = arrayListOf<Data>()
    /**
     * When null, taps do nothing; it is read at tap time, so setting it later also covers rows
     * already shown.
     */
    var listener: RVListener<Data>? = null
    /**
     * setBackground assigns this and params together, so params is non-null whenever this is,
     * which the params!! reads in bindView rely on.
     */
    private var background: Int? = null
    private var params: LinearLayout.LayoutParams? = null

    inner class SimpleWrapContentHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        fun bindView(item: Data) {

            // Padding reuses the layout params' width and height as horizontal and vertical insets
            background?.let {
                itemView.setBackgroundResource(it)
                itemView.setPadding(params!!.width, params!!.height, params!!.width, params!!.height)
            }
            itemView.tvSingleText.text = item.text
            // The listener is looked up when the tap happens, not when the row is bound.
            itemView.onClick {
                listener?.let {
                    it.onClick(item)
                }
            }

        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleWrapContentHolder {
        return SimpleWrapContentHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_single_text, parent, false)
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: SimpleWrapContentHolder,
        position: Int
    ) {
        holder.bindView(items[position])
    }

    fun addItem(item: Data) {
        items.add(item)
        // Rebinds every row rather than announcing a single insertion.
        notifyDataSetChanged()
    }

    /**
     * Sends no change notification; rows already bound keep their look until they are bound again.
     */
    fun setBackground(background: Int, params: LinearLayout.LayoutParams) {
        this.background = background
        this.params = params
    }

    data class Data(
        var id: String?,
        var text: String?
    )

}
