/*
 * Loads a day's schedule and the class filter for a schedule screen. Each call shows loading, runs
 * the core module call with the stored token on the IO scheduler, and then hides loading on the
 * main thread. The view then gets either the response or the handled error message. attach must
 * come before the request methods, because it creates the CompositeDisposable that detach
 * disposes. A successful schedule load also marks the user as logged in.
 */
package co.evlenia.teacher.main.schedule

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SchedulePresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : ScheduleContract.Presenter, BasePresenter() {


    override lateinit var view: ScheduleContract.View
    private lateinit var compositeDisposable: CompositeDisposable

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: ScheduleContract.View) {
        this.view = view
        compositeDisposable = CompositeDisposable()
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    /**
     * classId may be null and is passed through unchanged, while the school id always comes from
     * preferences, not from the caller.
     */
    override fun getSchedule(date: String, classId: String?) {
        view.showLoading()

        val disposable = coreServices.coreModule.getSchedule(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                date, classId, preferencesHelper.selectedSchool?.id ?: null!!
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    view.onSuccessSchedule(response)
                    // Runs only on success, after the view has the data, so an error leaves the
                    // login flag unchanged.
                    preferencesHelper.setUserIsLogin(true)
                }, Consumer { error ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Unlike getSchedule, the school id comes from the caller and the date may be null; the fixed
     * "schedule" argument goes with every call.
     */
    override fun filterClass(schoolId: String, date: String?) {
        view.showLoading()

        val disposable = coreServices.coreModule.getClassFilter(
                preferencesHelper.token!!, schoolId, date, "schedule"
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    view.hideLoading()
                    view.onSuccessClassFilter(response)
                }, Consumer { error ->
                    view.hideLoading()
                    view.onError(coreServices.errorHandler(error)!!.message)
                })
        compositeDisposable.add(disposable)
    }
}
