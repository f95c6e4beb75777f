/*
 * Shows a paged list of attitude assessment entries and opens the detail screen for a tapped
 * entry. When the view is made, the fragment asks the presenter for page 1. The presenter answers
 * through onSuccessAssessmentAttitudes, onSuccessMoreAssessmentAttitudes or onError. A load-more
 * from the adapter fetches the next page only while fewer entries are loaded than the server's
 * total. An EventBus string message makes the list reload from the start.
 */
package co.evlenia.teacher.main.assessment.history

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.main.assessment.history.detail.AttitudeAssessmentDetailActivity
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.model.AttitudeAssessmentResponse
import co.evlenia.teacher.widget.loadmore.OnLoadMoreListener
import co.evlenia.teacher.widget.loadmore.RVListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

class AssessmentHistoryFragment : BaseFragment(), AssessmentHistoryContract.View {
    override val presenter: AssessmentHistoryContract.Presenter by inject()

    private var adapter: AssessmentHistoryAdapter? = null
    /**
     * Entry total the server reports for the whole history. It is set from the first page only,
     * and load-more stops once the adapter's count reaches it.
     */
    private var totalData = 0
    /**
     * Next page to ask for. It rises only when a response succeeds, so after a failed load-more
     * the same page is asked for again.
     */
    private var pageNumber = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assessment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupRecycleViewAssessment, which starts a request at once and needs
        // the presenter's view and disposable container set.
        presenter.attach(this)

        setupRecycleViewAssessment()
    }

    private fun setupRecycleViewAssessment() {
        adapter =AssessmentHistoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvAssessHistory).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvAssessHistory).layoutManager = LinearLayoutManager(context)
        adapter?.notifyDataSetChanged()
        adapter?.setOnClickListener(object : RVListener<AssessmentEntry> {
            override fun onClick(item: AssessmentEntry) {
                analytics.eventAttitudeAssessHistoryItem()
                startActivity(AttitudeAssessmentDetailActivity.startIntent(context!!, item))
            }
        })

        adapter?.setRv(requireView().findViewById(R.id.rvAssessHistory))
        adapter?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example with 25 total entries and pages of 10. After page 1 a count of 10 < 25
                // asks for page 2, and then 20 < 25 asks for page 3. At 25 no request is sent.
                val count = adapter?.totalItemCount!!
                if(count < totalData) {
                    getMoreAttitudeAssessments(pageNumber)
                }
            }
        })

        getAttitudeAssessments()
    }

    private fun getAttitudeAssessments() {
        // Resets paging for a reload. The presenter asks for page 1 here whatever this value is.
        pageNumber = 1
        presenter.getAssessmentAttitudes()
        requireView().findViewById<RecyclerView>(R.id.rvAssessHistory).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pgAssessHistory).visibility = View.VISIBLE
    }

    private fun getMoreAttitudeAssessments(pageNumber: Int) {
        presenter.getMoreAssessmentAttitudes(pageNumber)
        adapter?.setLoading(true)
        requireView().findViewById<ProgressBar>(R.id.pgAssessHistory).visibility = View.VISIBLE
    }

    override fun onSuccessAssessmentAttitudes(response: AttitudeAssessmentResponse) {
        // Page 1 has arrived, so the next load-more asks for page 2.
        pageNumber++
        requireView().findViewById<RecyclerView>(R.id.rvAssessHistory).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pgAssessHistory).visibility = View.GONE

        // Throws if the response lacks data, assessments or totalEntries.
        totalData = response.data?.assessments?.totalEntries!!
        val assessmentAttitudes: ArrayList<AssessmentEntry> = ArrayList()
        assessmentAttitudes.clear()

        response.data?.assessments?.entries?.let {
            for (i in it)
                assessmentAttitudes.add(i!!)
        }
        // An empty first page hides the list container and shows the no-message text, and the
        // adapter gets no list.
        if (assessmentAttitudes.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.layoutAssessHistory).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNoMessage).visibility = View.GONE
            adapter?.submitList(assessmentAttitudes)
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutAssessHistory).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNoMessage).visibility = View.VISIBLE
        }
    }

    override fun onSuccessMoreAssessmentAttitudes(response: AttitudeAssessmentResponse) {
        // totalData is not refreshed from this response, so the stop point stays the one taken
        // from page 1.
        pageNumber++
        adapter?.setLoading(false)
        requireView().findViewById<ProgressBar>(R.id.pgAssessHistory).visibility = View.GONE

        val assessmentAttitudes: ArrayList<AssessmentEntry> = ArrayList()
        assessmentAttitudes.clear()

        response.data?.assessments?.entries?.let {
            for (i in it)
                assessmentAttitudes.add(i!!)
        }

        // An empty page is still passed on. Paging stops only through the count check in
        // onLoadMore.
        adapter?.submitLoadMoreData(assessmentAttitudes)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDestroy, so messages can arrive while the view is gone;
        // the view check in onUpdateSuccess covers that.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter disposes the requests it started for this view.
        presenter.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUpdateSuccess(message: String){
        Log.d("onUpdateSuccess", "Attitude Update -----> $message")
        // Builds a new adapter and fetches page 1 again, dropping every page loaded so far. Without
        // a view, onViewCreated does this when the view is made again.
        if (view == null) return
        setupRecycleViewAssessment()
    }

    override fun onError(errorMessages: String) {
        // Ends the first load or the load-more, so the list shows and paging can ask again.
        adapter?.setLoading(false)
        requireView().findViewById<ProgressBar>(R.id.pgAssessHistory).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvAssessHistory).visibility = View.VISIBLE
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }
}
