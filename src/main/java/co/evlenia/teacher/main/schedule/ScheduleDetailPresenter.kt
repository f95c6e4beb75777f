/*
 * Drives a schedule detail screen: each request method shows the view's loading state, then calls
 * the core module with the stored token and selected school id. The call runs on the IO scheduler,
 * and the result comes back on the Android main thread. There loading is hidden, and either a
 * success callback or an error message goes to the view. attach must run before any request,
 * because it sets the view and creates the CompositeDisposable that holds every subscription, and
 * detach disposes them all. A successful delete also posts a String event on the default EventBus.
 */
package co.evlenia.teacher.main.schedule

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ScheduleDetailPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : ScheduleDetailContract.Presenter, BasePresenter() {

    /**
     * Set only by attach, so reading it before attach throws UninitializedPropertyAccessException.
     */
    override lateinit var view: ScheduleDetailContract.View
    /**
     * Recreated on every attach because a disposed CompositeDisposable can't be reused: anything
     * added to it after detach is disposed at once.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: ScheduleDetailContract.View) {
        this.view = view
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Cancels every pending request, so no success or error callback reaches the view until attach
     * runs again.
     */
    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun getScheduleDetail(scheduleId: String, date: String, source: String) {
        view.showLoading()

        // The token and school id are force-unwrapped, so if either is null a NullPointerException
        // is thrown here before any request is sent; source is passed before date, the reverse of
        // this method's parameter order.
        val disposable = coreServices.coreModule.getScheduleDetail(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                scheduleId, source, date
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    view.onSuccessScheduleDetail(response)
                }, Consumer { error ->
                    view.hideLoading()
                    // errorHandler turns the raw Throwable into an object whose message the view
                    // shows, and that result is force-unwrapped as well.
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }

    override fun updateScheduleNote(date: String, scheduleId: String, note: String) {
        view.showLoading()

        val disposable = coreServices.coreModule.updateScheduleNote(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                scheduleId, date, note
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    // The response body is ignored, so the view only learns that the note was
                    // saved.
                    view.onSuccess()
                }, Consumer { error ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Same flow as updateScheduleNote except for the module endpoint; both end in the same
     * onSuccess callback, so the view gets the same signal for adding and updating.
     */
    override fun addScheduleNote(date: String, scheduleId: String, note: String) {
        view.showLoading()

        val disposable = coreServices.coreModule.addScheduleNote(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                scheduleId, date, note
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    view.onSuccess()
                }, Consumer { error ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }

    override fun deleteSchedule(id: String) {
        view.showLoading()
        val disposable = coreServices.coreModule.deleteSchedule(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                id
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    view.onSuccessDelete()
                    // Posted on the default EventBus only after a successful delete, which
                    // notifies any subscriber registered for String events; a failed delete posts
                    // nothing.
                    EventBus.getDefault().post("OK");
                }, Consumer { error ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }
}
