/*
 * Loads one announcement for its detail view over RxJava. attach must run first, since it sets the
 * view and creates the CompositeDisposable that each request joins. detach disposes that
 * container, so replies arriving later never reach the view. Requests run on the io scheduler and
 * report on the main thread.
 */
package co.evlenia.teacher.main.inbox.detail.announcement

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AnnouncementDetailPresenter(
        coreServices: CoreService,
        preferencesHelper: PreferencesHelper)
        : BasePresenter(), AnnouncementDetailContract.Presenter {

    private lateinit var compositeDisposable: CompositeDisposable
    override lateinit var view: AnnouncementDetailContract.View

    /**
     * Stores the injected services in the inherited properties that the request reads.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AnnouncementDetailContract.View) {
        this.view = view
        compositeDisposable = CompositeDisposable()

    }

    override fun getAnnouncementDetail(inboxId: String) {
        view.showLoading()

        // Throws NullPointerException before any request when no token or selected school id is
        // stored.
        val disposable = coreServices.coreModule
                .getAnnouncementDetail(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, inboxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Success
                            view.hideLoading()
                            view.onSuccessAnnouncementDetail(it)
                        },
                        {
                            // Failure
                            view.hideLoading()
                            // Failures pass through the service's error handler; a null result
                            // gives onError a null message.
                            val error = coreServices.errorHandler(it)
                            view.onError(error?.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    override fun detach() {
        compositeDisposable.dispose()
    }
}
