/*
 * Lets a teacher pick students loaded for the given class ids, filter them with a search box, and
 * pass the picks to a listener. onViewCreated attaches the presenter and requests students. The
 * result arrives in onSuccessStudentUsers, which fills the main adapter, hooks up the list and
 * search field, and re-selects collected students. A search builds a second adapter from the main
 * one's matches, so each click is applied to both to keep their selection in step.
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
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.Entry
import co.evlenia.teacher.model.StudentUserResponse
import co.evlenia.teacher.model.UserAttitude
import co.evlenia.teacher.widget.loadmore.RVListener
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Locale

/**
 * Shows the students of the given classes for picking. Students already in collected are shown as
 * selected, and the picked set is handed back to studentUserListener on save. One that the system
 * restores has no listener and closes.
 */
class AddStudentAssessmentDialogFragment(
    private val classIds: ArrayList<String> = arrayListOf(),
    private val collected: ArrayList<UserAttitude> = arrayListOf(),
    private val studentUserListener: AssessCollectionContract.StudentUserListener? = null
) : DialogFragment(),AssessCollectionContract.View {

    /**
     * Koin resolves the presenter lazily on first use, which is the attach call in onViewCreated.
     */
    override val presenter: AssessCollectionContract.Presenter by inject()

    /**
     * Holds every loaded student and is the source of truth for the selection and for the count
     * label.
     */
    private var adapter: StudentAssessAdapter? = null
    /**
     * Non-null only while the search text is not blank; its items copy the main adapter's
     * selection flags when built.
     */
    private var searchAdapter : StudentAssessAdapter? = null

    private var students = arrayListOf<Entry>()

    /**
     * Both adapters share this listener, so a click in either list is applied to the main adapter
     * and, while a search is showing, to the search adapter as well.
     */
    private val listener = object : RVListener<Entry> {
        override fun onClick(item: Entry) {
            adapter?.updateItem(item)
            requireView().findViewById<TextView>(R.id.tvStudentCount).text = adapter?.getSelectedStudents()?.size.toString()
            if (searchAdapter != null)searchAdapter!!.updateItem(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature is requested here, before the layout is inflated, because Android
        // rejects requestFeature once content has been added.
        if (dialog != null)
            if (dialog?.window != null) {
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            }
        return inflater.inflate(R.layout.fragment_add_student_assessment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attach(this)
        // The presenter is attached before this early return, so the detach in onDestroyView
        // always has a matching attach.
        if (studentUserListener == null) return dismiss()
        getStudents()

        requireView().findViewById<AppCompatButton>(R.id.btnClose).onClick {
            dialog?.dismiss()
        }

        requireView().findViewById<AppCompatButton>(R.id.btnSave).onClick {
            // Reads the main adapter, so picks made while filtered are included because each click
            // also reached it.
            studentUserListener?.onSaveStudentClicked(adapter?.getSelectedStudents())
            dialog?.dismiss()
        }
    }

    private fun getStudents() {
        requireView().findViewById<ProgressBar>(R.id.pbStudents).visibility = View.VISIBLE
        presenter.getStudentUsers(classIds)
    }

    /**
     * Loading is shown and hidden through pbStudents directly, so this hook and hideLoading do
     * nothing.
     */
    override fun showLoading() {

    }

    override fun onSuccessClasses(response: ClassResponse) {
    }

    override fun onSuccessStudentUsers(response: StudentUserResponse) {
        // The spinner is hidden on success and in onFailure alike.
        requireView().findViewById<ProgressBar>(R.id.pbStudents).visibility = View.GONE
        students.clear()
        response.data?.users?.entries?.let {
            if (!it.isNullOrEmpty()) {
                it.forEach { student ->
                    students.add(student!!)
                }
            }
        }
        // A fresh adapter is built on each success, with every student added unselected.
        adapter = StudentAssessAdapter(listener)
        students.forEach {
            adapter?.addItem(it, false)
        }
        requireView().findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvStudentsAssess).layoutManager = LinearLayoutManager(context)
        // The watcher is added only once an adapter exists, so a search always has a list to
        // filter.
        requireView().findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(textWatcher)

        // Re-select students that were already collected
        if (collected.isNotEmpty()) collected.forEach {
            // Goes through listener so the count and any search list update too. A collected
            // student that was not loaded is skipped.
            students.find { s -> s.id == it.userId }?.let { s -> listener.onClick(s) }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(p0: Editable?) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            search(p0.toString())
        }
    }

    /**
     * For example, typing "an" puts the main adapter's matches into a new search adapter, keeping
     * each match's selection flag. Clearing the box, or leaving only spaces, drops that adapter
     * and shows the full list again.
     */
    private fun search(string: String) {
        if (string.isNotBlank()) {
            searchAdapter = StudentAssessAdapter(listener)
            adapter?.search(string.toLowerCase(Locale("in_ID")))?.forEach {
                searchAdapter?.addItem(it.entry!!,it.isSelected!!)
            }
            requireView().findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = searchAdapter
        } else {
            searchAdapter = null
            requireView().findViewById<RecyclerView>(R.id.rvStudentsAssess).adapter = adapter
        }
    }

    override fun hideLoading() {

    }

    /**
     * Detaches the presenter attached in onViewCreated, so later results are not delivered to a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    /**
     * Shows the presenter's error text as a short toast.
     */
    override fun onFailure(errorMessages: String) {
        requireView().findViewById<ProgressBar>(R.id.pbStudents).visibility = View.GONE
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }
}
