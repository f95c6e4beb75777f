/*
 * Loads the teacher's classes through the injected presenter and shows them as a multi-select list
 * with a search field. onViewCreated attaches the presenter and asks it for classes.
 * onSuccessClasses builds the main adapter and selects the classes already collected. Typing swaps
 * in a filtered adapter that copies each match's selection flag. Every tap goes through listener,
 * so the main adapter always holds the full selection, and save passes that selection back.
 */
package co.evlenia.teacher.main.assessment.assess

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.AssessmentClasse
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.StudentUserResponse
import co.evlenia.teacher.widget.loadmore.RVListener

import java.util.Locale

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

/**
 * Dialog for picking classes; it preselects the ones already in collected and hands the selection
 * back through studentUserListener on save. One that the system restores has no listener and closes.
 */
class AddClassAssessmentDialogFragment(
    private val collected: ArrayList<AssessmentClasse> = arrayListOf(),
    private val studentUserListener: AssessCollectionContract.StudentUserListener? = null
) : DialogFragment(), AssessCollectionContract.View {
    /**
     * Main adapter holding every fetched class and the selection that save returns; it stays null
     * until onSuccessClasses runs.
     */
    private var adapter: ClassAssessAdapter? = null
    /**
     * Holds only the current search matches; it is null whenever the search text is blank, which
     * listener relies on.
     */
    private var searchAdapter: ClassAssessAdapter? = null
    override val presenter: AssessCollectionContract.Presenter by inject()

    /**
     * Cleared and refilled on each successful response.
     */
    private val classes: ArrayList<Class> = arrayListOf()

    /**
     * A tap is applied to the main adapter first, so a choice made while a filtered list is shown
     * still counts.
     */
    val listener = object : RVListener<Class> {
        override fun onClick(item: Class) {
            adapter?.updateItem(item)
            // The count comes from the main adapter, not from the list on screen.
            view!!.findViewById<TextView>(R.id.tvStudentCount).text = adapter?.getSelectedClasses()?.size.toString()
            // The filtered list keeps its own copy of selection flags, so it must be updated too
            // or the tap would not show.
            if (searchAdapter != null) searchAdapter?.updateItem(item)
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Each change of text rebuilds or drops the filtered list.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = search(s.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is set up before the layout is inflated, because requestFeature has to come
        // before content is added.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.fragment_add_student_assessment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvPageText1).text = getString(R.string.add_class)
        view.findViewById<TextView>(R.id.tvPageText2).text = getString(R.string.all_classes)
        view.findViewById<AppCompatEditText>(R.id.etSearch).hint = getString(R.string.search_here)

        presenter.attach(this)
        // This check comes after attach, so onDestroyView still has an attached presenter to
        // detach; a restored dialog closes without fetching.
        if (studentUserListener == null) return dismiss()
        getClasses()

        view.findViewById<AppCompatButton>(R.id.btnClose).onClick {
            dialog?.dismiss()
        }

        view.findViewById<AppCompatButton>(R.id.btnSave).onClick {
            // Reads from the main adapter, so classes picked while filtering are included.
            studentUserListener?.onSaveClassClicked(adapter?.getSelectedClasses())
            dialog?.dismiss()
        }
    }

    private fun getClasses() {
        // Hidden again by onSuccessClasses or onFailure.
        view!!.findViewById<ProgressBar>(R.id.pbStudents).visibility = View.VISIBLE
        presenter.getClasses()
    }

    override fun showLoading() {}
    override fun hideLoading() {}

    override fun onSuccessClasses(response: ClassResponse) {
        view!!.findViewById<ProgressBar>(R.id.pbStudents).visibility = View.GONE
        classes.clear()
        // If data or classes is missing, the list stays empty.
        response.data?.classes?.forEach { classes.add(it!!) }
        // A fresh adapter starts with nothing selected; the collected classes are selected again
        // below.
        adapter = ClassAssessAdapter(listener)
        classes.forEach { adapter?.addItem(it, false) }
        view!!.findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rvStudentsAssess).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(textWatcher)
        // Re-select the classes that were already collected
        collected.forEach { assessmentClasse ->
            // Goes through the listener, not the adapter alone, so the count label updates too. A
            // collected class that was not fetched is skipped.
            classes.find { it.id == assessmentClasse.classId }?.let { listener.onClick(it) }
        }
    }

    private fun search(text: String) {
        if (text.isNotBlank()) {
            searchAdapter = ClassAssessAdapter(listener)
            // Each match carries its class and its current selection flag, which are copied into a
            // new adapter, so the marks survive filtering.
            adapter?.search(text.lowercase(Locale("in_ID")))?.forEach {
                searchAdapter?.addItem(it.classe!!, it.isSelected!!)
            }
            view!!.findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = searchAdapter
        } else {
            // Blank text, including spaces only, drops the filtered adapter and shows the full
            // list again.
            searchAdapter = null
            view!!.findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attach in onViewCreated.
        presenter.detach()
    }

    /**
     * Hides the spinner and shows the presenter's message as a short toast.
     */
    override fun onFailure(errorMessages: String) {
        view!!.findViewById<ProgressBar>(R.id.pbStudents).visibility = View.GONE
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }
    override fun onSuccessStudentUsers(response: StudentUserResponse) {}
}
