package co.evlenia.teacher.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper callback that reports rows to a listener with their adapter position: onClicked
 * when the user puts a finger on a row and starts to move it, onSwiped once it has been swiped
 * away. Rows are never reordered; the swiped row stays hidden until the adapter is notified.
 */
class RecyclerItemTouchHelper(
    dragDirs: Int,
    swipeDirs: Int,
    private val listener: RecyclerItemTouchHelperListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface RecyclerItemTouchHelperListener {
        fun onClicked(holder: RecyclerView.ViewHolder, position: Int)
        fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
            listener.onClicked(viewHolder, viewHolder.adapterPosition)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
            listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
        }
    }
}
