/*
 * Shows one day's schedule items in a list and routes taps on editable items to the presenter or
 * to dialogs. Items with source "subject" go straight to a detail request, while "personal" and
 * "additional" items first open an edit/delete dialog. The presenter answers through the View
 * callbacks: a detail reply opens either a note dialog or UpdateScheduleActivity, depending on its
 * source. The presenter is attached before the list is built, so every tap already has a presenter
 * to call.
 */
package co.evlenia.teacher.main.schedule

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.main.schedule.updateschedule.UpdateScheduleActivity
import co.evlenia.teacher.model.ActivitySchedule
import co.evlenia.teacher.model.ItemSchedule
import co.evlenia.teacher.model.ScheduleDetailData
import co.evlenia.teacher.model.ScheduleDetailResponse
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener
import org.koin.android.ext.android.inject

/**
 * The day's date, name, current flag and items come only from this parameter, and every date sent
 * to the presenter is read from it.
 */
class ScheduleDayFragment(private val activitySchedule: ActivitySchedule? = null) : BaseFragment(), ScheduleDetailContract.View {

    override val presenter: ScheduleDetailContract.Presenter by inject()
    private lateinit var adapter:ScheduleAdapter
    /**
     * This is assigned only in showSubjectScheduleDetailDialog, and onSuccess dismisses it, so a
     * note result expects that dialog to have been built first.
     */
    private lateinit var detailDialog: Dialog
    /**
     * This holds the data from the latest detail reply, which the note dialog and
     * UpdateScheduleActivity then read.
     */
    private var scheduleDetail: ScheduleDetailData? = null
    private lateinit var editDeleteDialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attach(this)
        setView()
    }

    private fun setView() {
        // A missing schedule (a page the system recreated) or a null or empty list shows the empty
        // state.
        if (activitySchedule == null || activitySchedule.items.isNullOrEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rvSchedule)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvNoSchedule)?.visibility = View.VISIBLE
        } else {

            view!!.findViewById<RecyclerView>(R.id.rvSchedule)?.visibility = View.VISIBLE
            val scheduleListener: RVListener<ItemSchedule> = object : RVListener<ItemSchedule> {
                override fun onClick(item: ItemSchedule) {
                    analytics.eventScheduleListSelectSchedule()
                    // Items whose edit flag is false do nothing when tapped.
                    if (item.edit!!) {
                        // A subject item fetches its detail first; the reply reaches
                        // onSuccessScheduleDetail, which opens the note dialog.
                        if (item.source.equals("subject")) {
                            presenter.getScheduleDetail(
                                item.id!!,
                                activitySchedule.date!!,
                                item.source!!
                            )
                        } else if (item.source.equals("personal")
                            or item.source.equals("additional")
                        ) {
                            showEditDeleteDialog(item)
                        }
                    }
                }
            }
            adapter = ScheduleAdapter()
            val list: MutableList<ItemSchedule> = mutableListOf()
            // The items are copied into a new list because the nullable entries are unwrapped one
            // by one.
            activitySchedule.items?.forEach { list.add(it!!) }
            adapter.submitList(list)
            adapter.setOnClickListener(scheduleListener)
            // The adapter receives the day's current flag along with the items.
            adapter.setIsCurrent(activitySchedule.current!!)
            view!!.findViewById<RecyclerView>(R.id.rvSchedule).adapter = adapter
            view!!.findViewById<RecyclerView>(R.id.rvSchedule).layoutManager =
                LinearLayoutManager(context)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This answers a note add or update and closes the note dialog that started it.
     */
    override fun onSuccess() {
        detailDialog.dismiss()
        Toast.makeText(requireActivity(), getString(R.string.success_title), Toast.LENGTH_SHORT).show()
    }

    override fun onSuccessScheduleDetail(scheduleResponse: ScheduleDetailResponse) {
        this.scheduleDetail = scheduleResponse.data
        // A null source or any other value matches neither branch, so the reply is ignored.
        if (scheduleDetail?.source.equals("subject")) {
            showSubjectScheduleDetailDialog()
        } else if (scheduleDetail?.source.equals("personal") or scheduleDetail?.source.equals("additional")) {
            gotoPersonalNoteDetail()
        }
    }

    private fun showSubjectScheduleDetailDialog() {
        detailDialog = DialogBuilder.addScheduleNoteDialog(context!!, activitySchedule?.dayname, activitySchedule?.date, scheduleDetail!!,
            object : ScheduleDetailContract.ScheduleNoteListener{
            override fun onSave(descNote: String) {
                analytics.eventScheduleSubjectNoteSave()
                // With no existing note the text is added, otherwise it replaces the old one; for
                // example, if the note is null, the call is addScheduleNote(date, id, text).
                if (scheduleDetail?.note == null) {
                    presenter.addScheduleNote(
                        activitySchedule?.date!!,
                        scheduleDetail?.id!!,
                        descNote
                    )
                } else {
                    presenter.updateScheduleNote(
                        activitySchedule?.date!!,
                        scheduleDetail?.id!!,
                        descNote
                    )
                }
            }

            override fun onClose() {
                detailDialog.dismiss()
                analytics.eventScheduleSubjectNoteClose()
            }

        })
        // The dialog's note field is handed to analytics once the dialog is built.
        analytics.eventScheduleSubjectNoteDesc(detailDialog.findViewById<EditText>(R.id.etScheduleNote))
        // Cancelling by back press or an outside tap logs its own event, separate from onClose.
        detailDialog.setOnCancelListener{
            analytics.eventScheduleSubjectNoteOverlay()
        }
        detailDialog.show()
    }

    private fun gotoPersonalNoteDetail() {
        // The personal or additional detail is edited in UpdateScheduleActivity, which receives
        // the fetched detail and the day's date.
        startActivity(UpdateScheduleActivity.startIntent(activity!!,scheduleDetail!!,activitySchedule?.date!!))
    }

    private fun showEditDeleteDialog(schedule: ItemSchedule) {
        val editDeleteListener = object : ScheduleDetailContract.ScheduleDetailListener{
            override fun onEditClicked() {
                // Edit fetches the detail with the item's source, and for these sources the reply
                // opens UpdateScheduleActivity.
                presenter.getScheduleDetail(
                    schedule.id!!,
                    activitySchedule?.date!!,
                    schedule.source!!
                )
                editDeleteDialog.dismiss()
            }

            override fun onDeleteClicked() {
                // Delete needs only the id, and the result arrives at onSuccessDelete or onError.
                presenter.deleteSchedule(
                    schedule.id!!
                )
                editDeleteDialog.dismiss()
            }

        }
        // A new dialog is built for each tap, so its listener acts on that tap's item.
        editDeleteDialog = DialogBuilder.editDeleteDialog(context!!, editDeleteListener)
        editDeleteDialog.show()
    }

    override fun onSuccessDelete() {
        Toast.makeText(requireActivity(), getString(R.string.success_title), Toast.LENGTH_SHORT).show()
    }

    /**
     * The presenter's error text is shown exactly as given.
     */
    override fun onError(error: String) {
        Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
    }

}
