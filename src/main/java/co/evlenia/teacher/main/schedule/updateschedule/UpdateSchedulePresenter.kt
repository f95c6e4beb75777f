/*
 * Presenter for the update-schedule screen that sends a schedule edit or a class-list query to the
 * backend and reports the outcome to the attached view. Each request follows the same path: show
 * loading, run the call on the IO scheduler, deliver the result on the Android main thread, hide
 * loading, then call the view's success or error callback. Every subscription is kept in
 * compositeDisposable so that detach can cancel it. attach must run before any request, because
 * the view is read when the request starts.
 */
package co.evlenia.teacher.main.schedule.updateschedule

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UpdateSchedulePresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(),
    UpdateScheduleContract.Presenter {
    /**
     * This is lateinit, so calling updateSchedule or getClasses before attach throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: UpdateScheduleContract.View
    private var compositeDisposable = CompositeDisposable()

    /**
     * This stores the constructor arguments in the inherited coreServices and preferencesHelper
     * properties that both requests read.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: UpdateScheduleContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        // Disposing cancels requests that are still in flight, so their callbacks cannot reach a
        // view that has been detached.
        compositeDisposable.dispose()
    }

    /**
     * The token and the selected school id come from preferences, and the !! operator throws
     * NullPointerException if either is null. The nullable arguments are forwarded unchanged.
     */
    override fun updateSchedule(scheduleId: String, date: String, scheduleType: String, start: String?, end: String?, classId: String?, desc: String?, note: String) {
        view.showLoading()
        compositeDisposable.add(
            coreServices.coreModule
                .updateSchedule(
                    preferencesHelper.token!!,
                    preferencesHelper.selectedSchool?.id!!,
                    scheduleId,
                    date,
                    scheduleType,
                    start,
                    end,
                    classId,
                    desc,
                    note
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    view.onSuccessUpdateSchedule()
                }, { e ->
                    view.hideLoading()
                    // The error handler's result is dereferenced with !!, and only its message
                    // reaches the view.
                    view.onError(coreServices.errorHandler(e)!!.message)
                })
        )
    }

    /**
     * Unlike updateSchedule, the school id comes from the caller, and the last filter argument is
     * always null.
     */
    override fun getClasses(schoolId: String, date: String?) {
        view.showLoading()
        compositeDisposable.add(
            coreServices.coreModule
                .getClassFilter(
                    preferencesHelper.token!!,
                    schoolId,
                    date,
                    null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    view.onSuccessClasses(response)
                }, { e ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(e)!!.message)
                })
        )
    }
}
