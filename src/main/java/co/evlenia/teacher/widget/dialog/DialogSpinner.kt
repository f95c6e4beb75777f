/*
 * Builds bottom-anchored selection dialogs that list spinner models in a RecyclerView and pass
 * item clicks to a caller-supplied RVListener. Each builder sets the content layout, pins the
 * window to the bottom with a transparent background, sets the title, binds an adapter seeded with
 * the current selection, and makes the close icon dismiss the dialog. The two search variants add
 * a TextWatcher that, after every edit, calls a private helper that swaps the RecyclerView's
 * adapter between the full-list adapter and a newly built filtered one. Dialogs are returned
 * without being shown, so the caller must call show().
 */
package co.evlenia.teacher.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.UserSpinnerModel
import co.evlenia.teacher.widget.CommonSpinnerAdapter
import co.evlenia.teacher.widget.UserSpinnerAdapter
import co.evlenia.teacher.widget.loadmore.RVListener
import org.jetbrains.anko.sdk25.coroutines.onClick

object DialogSpinner {

    /**
     * Plain list without a search box; it uses the dialog_selection layout, whose view ids differ
     * from those in the searchable layout.
     */
    fun selectionDialog(
        context: Context,
        title: String,
        data: ArrayList<CommonSpinnerModel>,
        selected: CommonSpinnerModel?,
        listener: RVListener<in CommonSpinnerModel>
    ): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(R.layout.dialog_selection)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitleCommonSpinner)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgCloseCommonSpinner)
        val rv = dialog.findViewById<RecyclerView>(R.id.rvCommonSpinner)

        tvTitle.text = title

        // The possibly null selection is passed to the adapter here, and every filtered adapter
        // built later gets the same value, so the selection stays fixed while the user searches.
        val adapter = CommonSpinnerAdapter(selected)
        adapter.submitList(data)
        // Item clicks go only to the listener; in this method the only thing that dismisses the
        // dialog is the close icon.
        adapter.setOnClickListener(listener)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        // Forces a full rebind after the list, adapter and layout manager are all in place.
        adapter.notifyDataSetChanged()

        imgClose.onClick {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Same setup as selectionDialog, but it uses the dialog_select_city layout, which adds a
     * search EditText.
     */
    fun selectionWithSearchDialog(
        context: Context,
        title: String,
        data: ArrayList<CommonSpinnerModel>,
        selected: CommonSpinnerModel?,
        listener: RVListener<in CommonSpinnerModel>
    ): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(R.layout.dialog_select_city)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitleSelect)
        val etSearch = dialog.findViewById<EditText>(R.id.etSearchSelect)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgCloseSelect)
        val rv = dialog.findViewById<RecyclerView>(R.id.rvSelection)

        tvTitle.text = title

        val adapter = CommonSpinnerAdapter(selected)
        adapter.submitList(data)
        adapter.setOnClickListener(listener)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        adapter.notifyDataSetChanged()

        // Only afterTextChanged does work, so filtering runs once per edit with the complete
        // current text.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                search(rv, adapter, s.toString(), selected, listener)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        imgClose.onClick {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * User-model version of selectionWithSearchDialog, built with UserSpinnerAdapter and
     * searchUser.
     */
    fun selectionUserWithSearchDialog(
        context: Context,
        title: String,
        data: ArrayList<UserSpinnerModel>,
        selected: UserSpinnerModel?,
        listener: RVListener<in UserSpinnerModel>
    ): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(R.layout.dialog_select_city)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitleSelect)
        val etSearch = dialog.findViewById<EditText>(R.id.etSearchSelect)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgCloseSelect)
        val rv = dialog.findViewById<RecyclerView>(R.id.rvSelection)

        tvTitle.text = title

        val adapter = UserSpinnerAdapter(selected)
        adapter.submitList(data)
        adapter.setOnClickListener(listener)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        adapter.notifyDataSetChanged()

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchUser(rv, adapter, s.toString(), selected, listener)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        imgClose.onClick {
            dialog.dismiss()
        }

        return dialog
    }


    /**
     * The filter always runs against the original adapter, which keeps the full list because only
     * new adapters receive filtered lists. A new adapter with the same listener is therefore built
     * on each keystroke.
     */
    private fun search(
        rv: RecyclerView,
        adapter: CommonSpinnerAdapter,
        search: String,
        selected: CommonSpinnerModel?,
        listener: RVListener<in CommonSpinnerModel>
    ) {
        // Runs even for a blank query, in which case the result is discarded.
        val list = adapter.search(search)
        val filteredAdapter = CommonSpinnerAdapter(selected)
        filteredAdapter.setOnClickListener(listener)
        // Whitespace-only text counts as empty. For example, typing "ab" shows the filtered
        // adapter, and clearing it back to "" or "  " reattaches the original full-list adapter.
        if (search.isNotBlank()) {
            filteredAdapter.submitList(list)
            rv.adapter =  filteredAdapter
        } else {
            rv.adapter =  adapter
        }
    }

    /**
     * Works the same way as search, using UserSpinnerAdapter and UserSpinnerModel.
     */
    private fun searchUser(
        rv: RecyclerView,
        adapter: UserSpinnerAdapter,
        search: String,
        selected: UserSpinnerModel?,
        listener: RVListener<in UserSpinnerModel>
    ) {
        val list = adapter.search(search)
        val filteredAdapter = UserSpinnerAdapter(selected)
        filteredAdapter.setOnClickListener(listener)
        // A blank query reattaches the original user adapter instead of showing a filtered list.
        if (search.isNotBlank()) {
            filteredAdapter.submitList(list)
            rv.adapter =  filteredAdapter
        } else {
            rv.adapter =  adapter
        }
    }
}
