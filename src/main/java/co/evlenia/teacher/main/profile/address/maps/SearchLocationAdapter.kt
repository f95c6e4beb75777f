/*
 * Shows a growing list of place results in a RecyclerView, each row giving a location's name and
 * full address and passing taps to the listener given to the constructor. Items arrive one at a
 * time through addItem, which appends and then redraws the list. onCreateViewHolder inflates the
 * row layout, and onBindViewHolder hands the item at that position to its holder, which fills the
 * text views and attaches the click handler.
 */
package co.evlenia.teacher.main.profile.address.maps

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_place_location.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class SearchLocationAdapter(val context: Context, onClickListener: RVListener<in PlaceLocation>) : RecyclerView.Adapter<SearchLocationAdapter.SimpleListHolder>() {

    private var items: ArrayList<PlaceLocation> = ArrayList()
    /**
     * Narrowed from a listener that takes PlaceLocation or any supertype, so the holder can pass
     * each row's item straight to it.
     */
    val onClickListener: RVListener<PlaceLocation> = onClickListener as RVListener<PlaceLocation>

    data class PlaceLocation(var id: String?, var name: String?, var address: String?, var latLng: LatLng?)

    inner class SimpleListHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(item: PlaceLocation?) = with(itemView) {

            if (item != null) {
                tvLocationName.text = item.name
                tvFullAddress.text = item.address
                // The handler is on the whole row and is set again on every bind, so a recycled
                // row reports the item it now shows.
                onClick {
                    onClickListener.onClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListHolder {
        return SimpleListHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_place_location, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SimpleListHolder, position: Int) = holder.bindView(items[position])

    fun addItem(item: PlaceLocation) {
        items.add(item)
        // Each single append rebinds every row, not just the new one.
        notifyDataSetChanged()
    }
}
