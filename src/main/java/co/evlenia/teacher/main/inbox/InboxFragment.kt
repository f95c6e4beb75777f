/*
 * Shows the teacher's inbox as a paged list driven by a presenter. When the view is created, it
 * serializes an attendance filter to JSON, builds the list and asks the presenter for page 1. The
 * presenter answers through onSuccessMessages, onSuccessMoreMessages or onError. strCriteria and
 * pageNumber are shared by the first load, search and load-more, so each later page reuses
 * whichever criteria last started a load. totalData, taken from the first-page response, limits
 * further page requests, and String events on EventBus rebuild the list.
 */
package co.evlenia.teacher.main.inbox

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.model.InboxSearchCriteria
import co.evlenia.teacher.model.InboxTypeCriteria
import co.evlenia.teacher.model.MessagesData
import co.evlenia.teacher.model.MessagesResponse
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.model.User
import co.evlenia.teacher.widget.loadmore.OnLoadMoreListener
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_inbox.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class InboxFragment : BaseFragment(), InboxContract.View {

    private var adapter: InboxAdapter? = null

    private lateinit var strCriteria: String
    /**
     * Next page to request. getMessages resets it to 1 and each successful response advances it,
     * so once page 1 arrives it holds 2 for the first load-more.
     */
    private var pageNumber = 1
    /**
     * Total count from the last first-page response. It stays 0 until then, which keeps onLoadMore
     * from requesting any page before page 1 has arrived.
     */
    private var totalData: Int = 0
    private var filterType: String? = null
    private var searchText = ""

    private val preferences: PreferencesHelper by inject()
    override val presenter: InboxContract.Presenter by inject()
    private lateinit var user: User

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching comes before setupRecyclerView, which sends the first request through the
        // presenter.
        presenter.attach(this)
        // user must be set before getFilterInboxCriteria and getSearchInboxCriteria, which both
        // read user.id.
        user = preferences.currentUser
        strCriteria = Gson().toJson(getFilterInboxCriteria("attendance"))
        setupRecyclerView()
    }

    private fun getMessages(criteria: String) {
        Log.d("strCriteria", "-------------> $criteria")
        // Resets paging so the response counts as page 1. The list stays hidden behind the
        // progress bar until onSuccessMessages swaps them back.
        pageNumber = 1
        presenter.getMessages(criteria, pageNumber)
        rvInbox.visibility = View.GONE
        pgInbox.visibility = View.VISIBLE
    }

    private fun getMoreMessages(criteria: String, pageNumber: Int) {
        presenter.getMoreMessage(criteria, pageNumber)
        // The adapter stays in its loading state until onSuccessMoreMessages clears it.
        adapter?.setLoading(true)
        pgInbox.visibility = View.VISIBLE
    }

    private fun searchServer(text: String) {
        if (text.isNotBlank()) {
            searchText = text
            val searchInboxCriteria = getSearchInboxCriteria(text, filterType)
            strCriteria = Gson().toJson(searchInboxCriteria)
            getMessages(strCriteria)
        }
    }

    private fun setupRecyclerView() {
        adapter = InboxAdapter()

        rvInbox.adapter = adapter

        rvInbox.layoutManager = LinearLayoutManager(context)
        adapter?.notifyDataSetChanged()
        adapter?.setOnClickListener(object : RVListener<MessagesData> {
            override fun onClick(item: MessagesData) {
                // Marks the message read on the server and in the adapter together, without
                // waiting for the presenter's reply, then opens its detail screen. item.id must
                // not be null.
                presenter.updateMessage(item.id!!, UpdateMessage(true))
                adapter?.updateMessage(item, UpdateMessage(true))
                startActivity(PermissionDetailActivity.startIntent(context!!, item.id!!))
            }
        })
        adapter?.setRv(rvInbox)
        adapter?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Only request another page while fewer items are shown than the server reported
                val totalItemCount = adapter?.getTotalItemCount()
                if (totalItemCount!! < totalData) {
                    getMoreMessages(strCriteria, pageNumber)
                }
            }

        })
        getMessages(strCriteria)
    }

    override fun onSuccessMessages(messages: MessagesResponse) {
        rvInbox.visibility = View.VISIBLE
        pgInbox.visibility = View.GONE

        // Advances past the page just received, for example from 1 to 2, so the next load-more
        // asks for page 2.
        pageNumber++
        totalData = messages.totalCount!!
        val data: ArrayList<MessagesData> = arrayListOf()
        data.clear()
        // A null entry throws here. A null list leaves data empty, which hides layoutInbox without
        // calling submitList, so the adapter keeps its current items.
        messages.messagesData?.forEach {
            data.add(it!!)
        }
        if (data.isNotEmpty()) {
            layoutInbox.visibility = View.VISIBLE
            adapter?.submitList(data)
        } else {
            layoutInbox.visibility = View.GONE
        }
    }

    override fun onSuccess() {
    }

    override fun onSuccessMoreMessages(messages: MessagesResponse) {
        // Counts the page even if it arrived empty. totalData is not refreshed here, so the
        // load-more limit stays at the first page's total.
        pageNumber++
        adapter?.setLoading(false)
        pgInbox.visibility = View.GONE

        val data: ArrayList<MessagesData> = arrayListOf()
        data.clear()
        messages.messagesData?.forEach {
            data.add(it!!)
        }
        // Goes to the adapter's load-more path rather than submitList, which onSuccessMessages
        // uses for page 1.
        adapter?.submitLoadMoreData(data)
    }

    @Subscribe
    fun onMessageConfirmed(message: String) {

        Log.d("onMessageConfirmed", "----------> $message")
        // Builds a fresh adapter and reloads from page 1. Without a view there is no list to
        // reload; onViewCreated loads it afresh.
        if (view == null) return
        setupRecyclerView()
    }

    override fun onError(errorMessages: String) {
        Toast.makeText(requireActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; onMessageConfirmed checks for that case.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches when the view is destroyed, and onViewCreated attaches again for any new view.
        presenter.detach()
    }

    private fun getFilterInboxCriteria(type: String): InboxTypeCriteria {
        // Used only for the first load, with the type fixed to attendance by onViewCreated.
        return InboxTypeCriteria(user.id, false, type, "wt")

    }

    // Case-insensitive regex query matched against body, sender name and title
    private fun getSearchInboxCriteria(text: String, type: String?): InboxSearchCriteria {
        val regex = ".*$text*."
        val query = JsonObject()
        query.addProperty("\$regex", regex)
        query.addProperty("\$options", "ig")
        val body = JsonObject()
        body.add("body", query)
        val sender = JsonObject()
        sender.add("sender.name", query)
        val title = JsonObject()
        title.add("title", query)
        val jsonArray = JsonArray()
        jsonArray.add(body)
        jsonArray.add(sender)
        jsonArray.add(title)
        // filterType may be null and is passed through as given.
        return InboxSearchCriteria(user.id, false, "wt", type, jsonArray)
    }

}
