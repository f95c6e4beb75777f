/*
 * Lists options as radio rows on top of LoadMoreAdapter and keeps one chosen option in
 * selectedItem. A row is checked when its id equals the selected id, and a tap changes the
 * selection and reports it to the row's listener. The diff callback treats equal ids as the same
 * row, and search filters the loaded items by text.
 */
package co.evlenia.teacher.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import java.util.Locale

import kotlinx.android.synthetic.main.item_common_spinner.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CommonSpinnerAdapter(var selectedItem: CommonSpinnerModel?)
    : LoadMoreAdapter<CommonSpinnerModel, CommonSpinnerAdapter.VH>(CommonSpinnerAdapter.CommonSpinnerDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_common_spinner, parent, false)
        // The holder keeps the listener present when it is created, so a later change to
        // onClickListener does not reach existing holders.
        return VH(view, onClickListener)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(getItem(position))
    }

    inner class VH(view: View, val listener: RVListener<CommonSpinnerModel>): RecyclerView.ViewHolder(view) {
        fun bindView(item: CommonSpinnerModel) {
            itemView.rbCommonSpinner.text = item.text
            itemView.rbCommonSpinner.isChecked = item.id == selectedItem?.id
            itemView.rbCommonSpinner.onClick {
                selectedItem = item
                listener.onClick(selectedItem!!)
                // A full refresh rebinds the previously checked row so that its check clears.
                notifyDataSetChanged()
            }
        }
    }

    class CommonSpinnerDiffUtil : DiffUtil.ItemCallback<CommonSpinnerModel>() {

        override fun areItemsTheSame(
            oldItem: CommonSpinnerModel,
            newItem: CommonSpinnerModel
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CommonSpinnerModel,
            newItem: CommonSpinnerModel
        ): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Builds a new list of items whose lowercased text contains the lowercased query, using the
     * same locale on both sides, and leaves the adapter's data unchanged; an empty query matches
     * every item.
     */
    fun search(text: String?): ArrayList<CommonSpinnerModel> {
        val list = arrayListOf<CommonSpinnerModel>()
        getData().forEach {
            if (it.text?.toLowerCase(Locale("in_ID"))!!.contains(text!!.toLowerCase(Locale("in_ID")))) {
                list.add(it)
            }
        }
        return list
    }

}
