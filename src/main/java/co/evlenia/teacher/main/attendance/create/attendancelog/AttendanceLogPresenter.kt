/*
 * Sends one update request through the core service with the stored token and the selected
 * school's id, and shows a loading state until the result or error comes back to the view on the
 * main thread. Every subscription goes into one composite disposable that detach disposes. attach
 * has to run before singleUpdate, because the view is assigned there.
 */
package co.evlenia.teacher.main.attendance.create.attendancelog

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.SingleUpdatePost

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AttendanceLogPresenter constructor(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), AttendanceLogContract.Presenter {
    /**
     * The service and preferences are stored in fields inherited from BasePresenter, and the
     * request below reads them from there.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override lateinit var view: AttendanceLogContract.View

    private val compositeDisposable = CompositeDisposable()

    override fun attach(view: AttendanceLogContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun singleUpdate(post: SingleUpdatePost) {
        view.showLoading()
        // Both the token and the selected school id are force-unwrapped, so a missing value throws
        // before any request is made.
        val disposable = coreServices.coreModule
            .singleUpdate(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                post
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessSingleUpdate(it)
            }, {
                view.hideLoading()
                view.onFailure(coreServices.errorHandler(it)!!.message)
            })

        compositeDisposable.add(disposable)
    }
}
