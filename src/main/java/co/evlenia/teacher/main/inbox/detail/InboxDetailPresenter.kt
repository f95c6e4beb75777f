/*
 * Loads one inbox message's detail and sends a single update post, showing the view's loading
 * indicator while each request is in flight. Both requests run on the IO scheduler and deliver
 * results on the main thread. They hide the indicator in either outcome and map errors through
 * coreServices.errorHandler before calling onFailure. Their subscriptions go into
 * compositeDisposable, which detach disposes.
 */
package co.evlenia.teacher.main.inbox.detail

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.SingleUpdatePost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InboxDetailPresenter(coreServices: CoreService, messagingService: MessagingService, preferencesHelper: PreferencesHelper) : BasePresenter(), InboxDetailContract.Presenter {
    override lateinit var view: InboxDetailContract.View
    /**
     * Never replaced after detach, so once it is disposed, any later request added here is
     * disposed as soon as it is added and its callbacks do not run.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Fills fields inherited from BasePresenter; singleUpdate calls coreServices, getInboxDetail
     * calls messagingService, and both use coreServices to map errors.
     */
    init {
        this.coreServices = coreServices
        this.messagingService = messagingService
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: InboxDetailContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun singleUpdate(post: SingleUpdatePost) {
        view.showLoading()
        // Needs the stored token and the selected school's id; a null in either throws before the
        // request starts.
        val disposable: Disposable = coreServices.coreModule.singleUpdate(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.hideLoading()
                            view.onSuccessSingleUpdate(response)
                        },
                        { error ->
                            view.hideLoading()
                            // The errorHandler result is forced non-null, so it must return an
                            // error object for every throwable passed in.
                            val apiError = coreServices.errorHandler(error)
                            view.onFailure(apiError!!.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    override fun getInboxDetail(messageId: String) {
        view.showLoading()
        // The detail request is keyed by the signed-in user's id and messageId, so currentUser
        // must already hold an id.
        val disposable: Disposable = messagingService.messagingModule.getMessageDetail(preferencesHelper.currentUser.id!!, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.hideLoading()
                            view.onSuccessInboxDetail(response)
                        },
                        { error ->
                            view.hideLoading()
                            val apiError = coreServices.errorHandler(error)
                            view.onFailure(apiError!!.message)
                        }
                )
        compositeDisposable.add(disposable)
    }
}
