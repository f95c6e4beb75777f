/*
 * Shows a paginated list of schools, one radio button each, with a single selected school. Each
 * holder gets LoadMoreAdapter's onClickListener and is bound from getItem. A row is checked when
 * its id matches selectedSchool, which a click replaces before every row is rebound. The diff
 * callback identifies rows by school id.
 */
package co.evlenia.teacher.main.profile.switchschool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.School
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.item_switch_school_v2.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class SwitchSchoolAdapter(
    var selectedSchool: School
) : LoadMoreAdapter<School, SwitchSchoolAdapter.SwitchSchoolHolder>(SwitchSchoolAdapterDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchSchoolHolder {
        return SwitchSchoolHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_switch_school_v2, parent, false),
            onClickListener
        )
    }

    override fun onBindViewHolder(holder: SwitchSchoolHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * An inner class, because the click handler reads and replaces the outer selectedSchool.
     */
    inner class SwitchSchoolHolder(
        view: View,
        val listener: RVListener<School>
    ) : RecyclerView.ViewHolder(view){

        fun bindView(school: School){
            itemView.tvSwitchSchoolName.text = school.name
            AppGlideModule.loadImage(school.asset?.docAwsUrl, itemView.imgSwitchSchoolLogo, false)
            school.fullAddress?.let {address ->
                itemView.tvSwitchSchoolAddress.visibility = View.VISIBLE
                // Show "subarea, city", or whichever part is not blank
                val essaSchoolAddress = when {
                    // When subarea is blank the city is used as it is, and it may itself be null
                    // or blank, which the check below catches.
                    address.subarea.isNullOrBlank() -> address.city
                    // Reaching this branch means subarea is not blank, so the !! cannot throw; for
                    // example subarea "North" with city "" gives "North".
                    address.city.isNullOrBlank() -> address.subarea!!
                    else -> "${address.subarea}, ${address.city}"
                }
                if (essaSchoolAddress.isNullOrBlank()){
                    itemView.tvSwitchSchoolAddress.visibility = View.GONE
                } else{
                    itemView.tvSwitchSchoolAddress.text = essaSchoolAddress
                }
            } ?: run { itemView.tvSwitchSchoolAddress.visibility = View.GONE }

            // Set on every bind because holders are recycled, so a reused view never keeps a stale
            // check.
            itemView.rbSwitchSchool.isChecked = school.id == selectedSchool.id

            itemView.rbSwitchSchool.onClick {
                if (itemView.rbSwitchSchool.isChecked){
                    selectedSchool = school
                    listener.onClick(selectedSchool)

                }
                // Rebinds all rows so the previously checked button is cleared, since each bind
                // recomputes its state from selectedSchool.
                notifyDataSetChanged()
            }
        }
    }

    class SwitchSchoolAdapterDiff : DiffUtil.ItemCallback<School>(){
        override fun areItemsTheSame(oldItem: School, newItem: School): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: School, newItem: School): Boolean {
            // Only ids are compared, so a school whose other fields change keeps its old bound
            // view when diffing.
            return oldItem.id == newItem.id
        }
    }
}
