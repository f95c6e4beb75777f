/*
 * Presents one permission request: it loads the detail, sends a single update and formats the
 * request's meta into display text. attach must come before any call, since it sets the view and
 * builds the CompositeDisposable that both network calls join; detach disposes it, which stops
 * pending replies. Each network call shows loading and needs a stored token and selected school
 * id. It runs on the io scheduler and answers on the main thread, where loading is hidden before
 * the result or error is handed on.
 */
package co.evlenia.teacher.main.inbox.detail.permission

import android.content.Context

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.SingleUpdatePost
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.DayUtil

import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PermissionDetailPresenter(
        coreServices: CoreService,
        preferencesHelper: PreferencesHelper)
        : BasePresenter(), PermissionDetailContract.Presenter {

    private lateinit var compositeDisposable: CompositeDisposable
    override lateinit var view: PermissionDetailContract.View

    /**
     * Fills the inherited service properties that every request reads.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: PermissionDetailContract.View) {
        this.view = view
        compositeDisposable = CompositeDisposable()
    }

    override fun getPermissionDetail(inboxId: String) {
        view.showLoading()

        val disposable = coreServices.coreModule
                .getPermissionDetail(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, inboxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Success
                            view.hideLoading()
                            view.onSuccessPermissionDetail(it)
                        },
                        {
                            // Failure
                            view.hideLoading()
                            // The error handler's result may be null, in which case onError
                            // receives null.
                            val error = coreServices.errorHandler(it)
                            view.onError(error?.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    /**
     * Follows the same flow as getPermissionDetail, but posts the update and hands the general
     * success response to the view.
     */
    override fun singleUpdate(post: SingleUpdatePost) {
        view.showLoading()

        val disposable = coreServices.coreModule
                .singleUpdate(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Success
                            view.hideLoading()
                            view.onSuccessSingleUpdate(it)
                        },
                        {
                            // Failure
                            view.hideLoading()
                            val error = coreServices.errorHandler(it)
                            view.onError(error!!.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    /**
     * Builds up to three lines: the date range, then the first and second schedule entries as time
     * (subject). A null meta yields an empty string.
     */
    override fun setScheduleSubjectInfo(context: Context, meta: JsonObject?): String {
        var dateInfo = ""
        if (meta != null) {
            var range = ""
            // With a start_date, the range is built from the start and end fields; otherwise the
            // attendance_date string is used as is.
            if (meta["start_date"] != null) {
                var startDate = meta["start_date"]?.asString
                var endDate = meta["end_date"]?.asString
                var startDay = meta["start_day"]?.asString
                var endDay = meta["end_day"]?.asString

                // Dates arrive as yyyy-MM-dd and are rewritten as dd MMMM yyyy; a missing field
                // stays null.
                startDate?.let {
                    val startDateLong = DateUtil.convertStringToLong(it, "yyyy-MM-dd")
                    startDate = DateUtil.getFormated("dd MMMM yyyy", startDateLong)
                }

                endDate?.let {
                    val endDateLong = DateUtil.convertStringToLong(it, "yyyy-MM-dd")
                    endDate = DateUtil.getFormated("dd MMMM yyyy", endDateLong)
                }

                // Each day value that is present becomes its day name followed by a comma and
                // space, so it can sit before its date; an absent day adds nothing.
                startDay = startDay?.let { DayUtil.dayName(context, it) + ", " }
                endDay = endDay?.let { DayUtil.dayName(context, it) + ", " }

                // Equal formatted dates give a single entry of optional day name, comma and date.
                // Different dates join start and end with the localised until word.
                range = if (!startDate.equals(endDate)) {
                    "${startDay ?: ""}$startDate ${context.getString(R.string.until)} ${endDay ?: ""}$endDate"
                } else {
                    "${startDay ?: ""}$endDate"
                }
            } else {
                range = meta["attendance_date"].asString
            }

            var scheduleInfo = ""
            if (meta["subject_schedule_info"] != null) {
                val scheduleEntries = meta["subject_schedule_info"].asJsonArray?.toMutableList()
                if (scheduleEntries?.isNotEmpty() == true) {
                    // Only index 0 seeds the text here. The loop below adds index 1 alone, so an
                    // array of three entries still shows two lines.
                    val firstInfo = meta["subject_schedule_info"].asJsonArray?.get(0)?.asJsonObject
                    scheduleInfo = "${firstInfo?.get("time")?.asString} (${firstInfo?.get("subject")?.asString})"

                    meta["subject_schedule_info"].asJsonArray.forEachIndexed { index, jsonElement ->
                        if (index == 1) {
                            val subjectSchedule = meta["subject_schedule_info"].asJsonArray[index].asJsonObject
                            scheduleInfo += "\n${subjectSchedule["time"]?.asString} (${subjectSchedule["subject"]?.asString})"
                        }
                    }
                }
            }

            dateInfo = range

            // Schedule text goes on its own line only when at least one entry was found.
            if (scheduleInfo.isNotBlank()) {
                dateInfo += "\n$scheduleInfo"
            }
        }

        return dateInfo
    }
}
