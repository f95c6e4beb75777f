/*
 * Shows a paged list of users with an avatar, name, description and a radio button, for picking a
 * single user. Each row is checked when its id equals the id of selectedItem. A tap stores that
 * row's model as selectedItem, reports it through the listener from getOnClickListener, then
 * rebinds every row so only the new choice stays checked. search filters the loaded data by
 * case-insensitive name match and returns a separate list.
 */
package co.evlenia.teacher.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.UserSpinnerModel
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.item_user_spinner.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class UserSpinnerAdapter(
    var selectedItem: UserSpinnerModel?
) : LoadMoreAdapter<UserSpinnerModel, UserSpinnerAdapter.VH>(
    UserSpinnerDiffUtil()
) {

    /**
     * The listener is taken once per holder, when onCreateViewHolder builds it.
     */
    inner class VH(view: View, val listener:
    RVListener<UserSpinnerModel>) : RecyclerView.ViewHolder(view) {

        fun bindView(item: UserSpinnerModel) {
            // Compares ids, not instances, so a reloaded model with the same id still shows as
            // selected.
            itemView.rbUserSpinner.isChecked = item.id == selectedItem?.id
            AppGlideModule.loadAvatarImage(
                item.photo,
                itemView.imgUserPicture
            )
            itemView.tvUserName.text = item.text
            itemView.tvUserDesc.text = item.desc
            itemView.onClick {
                selectedItem = item
                // selectedItem was assigned on the line above, so the !! does not fail here.
                listener.onClick(selectedItem!!)
                // A full rebind clears the radio on the previously selected row, which may be any
                // row.
                notifyDataSetChanged()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_user_spinner,
            parent,
            false
        )
        return VH(view, getOnClickListener())
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(getItem(position))
    }

    class UserSpinnerDiffUtil : DiffUtil.ItemCallback<UserSpinnerModel>() {

        /**
         * Rows with the same id count as the same item.
         */
        override fun areItemsTheSame(
            oldItem: UserSpinnerModel,
            newItem: UserSpinnerModel
        ): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Compares only ids, so a changed name, description or photo under the same id is not
         * rebound through diffing.
         */
        override fun areContentsTheSame(
            oldItem: UserSpinnerModel,
            newItem: UserSpinnerModel
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }

    /**
     * The adapter's data is left unchanged. An empty text matches every row, because every string
     * contains "". Both text and each name are forced non-null and throw if null. Example: "ani"
     * matches "Ani Putri".
     */
    fun search(text: String?): ArrayList<UserSpinnerModel> {
        val result = arrayListOf<UserSpinnerModel>()
        getData().forEach { userSpinnerModel ->
            if (userSpinnerModel.text!!.toLowerCase(Locale(
                    "in_ID"
                ))
                    .contains(text!!.toLowerCase(Locale(
                        "in_ID"
                    )))
            ) {
                result.add(userSpinnerModel)
            }
        }
        return result
    }

}
