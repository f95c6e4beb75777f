/*
 * Shows the inbox as a paged list that can be filtered by category and searched by text, and opens
 * a message's detail screen on tap. Choosing a filter or leaving the search field rebuilds the
 * adapter and asks the presenter for the first page. Enter in the search field and
 * swipe-to-refresh also reload the first page, keeping the current filter. The presenter answers
 * through onSuccessInbox and onSuccessMoreInbox, which fill or extend the adapter, and through
 * onError, which stops the loading indicators. filterType, searchText, pageNumber and totalData
 * are shared by all these paths, so each request uses whatever filter and search text are set when
 * it is made.
 */
package co.evlenia.teacher.main.inbox.v2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.evlenia.teacher.R
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.model.InboxResponse
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.model.User
import co.evlenia.teacher.widget.showEmptyState
import co.evlenia.teacher.widget.loadmore.OnLoadMoreListener
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_inbox.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class InboxV2Fragment : CollapsingToolbarInboxFragment(), InboxV2Contract.View {

    override val presenter: InboxV2Contract.Presenter by inject()

    private val preferences: PreferencesHelper by inject()

    private var user: User? = null
    private var adapter: InboxV2Adapter? = null
    private var filterType: String? = null
    private var pageNumber = 1
    /**
     * Total message count from the last first-page answer's pagination. Load-more fires only while
     * the adapter holds fewer items than this: with 20 of 45 shown it asks for another page, with
     * 45 of 45 it does not.
     */
    private var totalData: Int = 0
    /**
     * Sent with every first-page, refresh and load-more request; null means no search, and only a
     * non-blank Enter search sets it.
     */
    private var searchText: String? = null

    companion object {

        private var instance: InboxV2Fragment? = null

        /**
         * Creates one shared fragment lazily and returns that same instance on every later call,
         * so filter, page and search state carry over between uses.
         */
        @Synchronized
        fun getInstance(): InboxV2Fragment {
            if (instance == null) {
                instance = InboxV2Fragment()
            }
            return instance!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attach(this)
        user = preferences.currentUser

        // check() runs after the listener is set so that selecting the all-messages button goes
        // through radioListener, which builds the list and loads the first page.
        requireView().rgInboxFilter.setOnCheckedChangeListener(radioListener)
        requireView().rgInboxFilter.check(R.id.rbInboxAll)


        requireView().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

        requireView().etSearch.setOnKeyListener(onKeyListener)

        requireView().etSearch.onFocusChangeListener = onFocusChange
        // Clearing focus runs onFocusChange, which empties the field, drops the search and reloads
        // the list.
        requireView().imgCloseSearch.onClick {
            requireView().etSearch.clearFocus()
            searchText = null
        }

    }

    /**
     * Replaces the adapter with a fresh one and requests the first page, so every filter change or
     * search exit starts from page 1 with none of the previous items.
     */
    private fun setupRecyclerView() {
        adapter = InboxV2Adapter()
        requireView().rvInbox.adapter = adapter
        requireView().rvInbox.layoutManager = LinearLayoutManager(context)
        adapter?.notifyDataSetChanged()
        adapter?.setOnClickListener(object : RVListener<InboxResponse.Data> {
            override fun onClick(item: InboxResponse.Data) {
                // An item without an id throws here; the message is marked read on the server and
                // in the adapter before its detail screen opens.
                val id = item.id!!
                presenter.updateInbox(id)
                adapter?.updateMessage(item, UpdateMessage(true))
                // Only the announcement and attendance categories have detail screens; any other
                // category just shows a toast.
                when (item.category) {
                    "announcement" -> startActivity(AnnouncementDetailActivity.startIntent(context!!, id))
                    "attendance" -> startActivity(PermissionDetailActivity.startIntent(context!!, id))
                    else -> {
                        Toast.makeText(requireActivity(), "Uncategorized Message", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        adapter?.setRv(requireView().rvInbox)

        adapter?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                val totalItemCount = adapter?.totalItemCount!!
                if (totalItemCount < totalData) {
                    getMoreInbox(searchText)
                }
            }
        })

        getInbox(searchText)
    }

    // Enter key in the search field starts a server search
    private val onKeyListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) {
            searchServer(requireView().findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
            return@OnKeyListener true
        }
        false
    }

    private val onFocusChange = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            requireView().findViewById<ImageView>(R.id.imgCloseSearch).visibility = View.VISIBLE
        } else {
            // Losing focus clears the text and the search, then rebuilds the adapter so the list
            // returns to the current filter with no search.
            requireView().etSearch.setText("")
            searchText = null
            requireView().imgCloseSearch.visibility = View.INVISIBLE
            setupRecyclerView()
        }
    }

    private fun searchServer(search: String) {
        // Blank input is ignored, which leaves the current list and search text unchanged.
        if (!search.isBlank()) {
            searchText = search
            getInbox(searchText)
        }
    }

    private fun getInbox(search: String?) {
        // Resets the paging counter; onSuccessInbox moves it to 2 once the first page arrives.
        pageNumber = 1
        presenter.getInbox(filterType, search)
        requireView().swipeRefresh.isRefreshing = true
    }

    private fun getMoreInbox(search: String?) {
        // Shows the footer progress and sets the adapter's loading flag until onSuccessMoreInbox
        // or onError clears both.
        requireView().pgInbox.visibility = View.VISIBLE
        adapter?.setLoading(true)
        presenter.getMoreInbox(filterType, search, pageNumber)
    }

    override fun onSuccessInbox(response: InboxResponse) {
        // pageNumber is the next page to request: this answer is always page 1 (RadioGroup.check()
        // loads it twice), so the first load-more asks for page 2.
        pageNumber = 2

        requireView().swipeRefresh.isRefreshing = false
        requireView().swipeRefresh?.visibility = (View.VISIBLE)
        requireView().pgInbox?.visibility = View.GONE

        // A missing pagination block or totalCount throws here, before the list is touched.
        totalData = response.pagination?.totalCount!!
        val data: MutableList<InboxResponse.Data> = mutableListOf()
        data.clear()
        response.data?.forEach {
            // A null entry in the answer's data throws.
            data.add(it!!)
        }

        // An empty first page hides the list and shows the empty-state view; a non-empty one
        // removes that view and replaces the adapter's list.
        if (data.isNotEmpty()) {
            requireView().layoutInbox?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.layoutEmptyInbox)?.removeAllViews()
            adapter?.submitList(data)
        } else {
            requireView().layoutInbox?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.layoutEmptyInbox)?.showEmptyState(R.mipmap.img_no_message, getString(R.string.no_available_message))
        }

        // The refresh listener is set only after a successful first page, so swipe-to-refresh does
        // nothing before then. Each refresh reloads page 1 with the current filter and search.
        requireView().swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getInbox(searchText)
            }
        })
    }

    override fun onSuccessMoreInbox(response: InboxResponse) {
        // Moves to the page after the one just received, so 2 becomes 3 after the second page
        // arrives.
        pageNumber += 1
        adapter?.setLoading(false)
        requireView().pgInbox.visibility = View.GONE

        val data: MutableList<InboxResponse.Data> = mutableListOf()
        data.clear()
        response.data?.forEach {
            data.add(it!!)
        }

        adapter?.submitLoadMoreData(data)
    }

    /**
     * The server's answer to marking a message read is not used, because the adapter was already
     * updated on click.
     */
    override fun onSuccessUpdateInbox(response: JsonObject) {}

    override fun onSuccess() {}

    override fun onError(errorMessages: String) {
        // Ends a first load or a load-more that failed, so the list can be refreshed or paged again.
        requireView().swipeRefresh.isRefreshing = false
        requireView().pgInbox.visibility = View.GONE
        adapter?.setLoading(false)
        Toast.makeText(requireActivity(), errorMessages, Toast.LENGTH_SHORT).show()
    }

    /**
     * Receives any String posted on the default EventBus while registered and only logs it.
     */
    @Subscribe
    fun onPermissionConfirmed(message: String) {
        Log.d("onMessageConfirmed", "----------> $message")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pairs with the unregister in onDestroy, so the fragment receives events from attach
        // until destroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.detach()
    }

    /**
     * Detaching on pause and re-attaching on resume ties the presenter to the time the fragment is
     * in the foreground; onViewCreated also attaches it when the view is first created.
     */
    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
    }

    // A null filter type shows all messages
    private val radioListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.rbInboxAll -> filterType = null
            R.id.rbInboxAttendance -> filterType = "attendance"
            R.id.rbInboxAnnouncement -> filterType = "announcement"
        }
        // Runs on every checked change, including the initial check in onViewCreated; an unlisted
        // id keeps the previous filterType.
        setupRecyclerView()
    }
}
