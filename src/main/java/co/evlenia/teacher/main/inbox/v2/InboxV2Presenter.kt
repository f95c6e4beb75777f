/*
 * Loads inbox pages for the selected school and marks single messages through the core API. attach
 * must run before any request, since it stores the view and creates the CompositeDisposable that
 * holds the two Rx page queries. Those queries run on the io scheduler, deliver on the main
 * thread, and are disposed on detach. updateInbox instead uses an enqueued Retrofit callback that
 * is not held by the disposable. Every request force-unwraps the stored token and selected school
 * id, so both must be set.
 */
package co.evlenia.teacher.main.inbox.v2

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class InboxV2Presenter(coreService: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), InboxV2Contract.Presenter {
    override lateinit var view: InboxV2Contract.View
    /**
     * Only valid after attach; using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    init {
        this.preferencesHelper = preferencesHelper
        this.coreServices = coreService
    }

    override fun attach(view: InboxV2Contract.View) {
        super.attach(view)
        this.view = view
        // A new instance on each attach, since a disposed CompositeDisposable disposes anything
        // added to it afterwards.
        compositeDisposable = CompositeDisposable()
    }

    override fun detach() {
        // Disposing stops pending page queries from calling back into a detached view.
        compositeDisposable.dispose()
    }

    /**
     * Asks for page 1, with 10 as the following argument; getMoreInbox sends the same query with a
     * caller-given page in that position.
     */
    override fun getInbox(category: String?, search: String?) {
        compositeDisposable.add(
                coreServices.coreModule.getInboxes(preferencesHelper.token!!,
                        preferencesHelper.selectedSchool?.id!!,
                        1,
                        10,
                        category,
                        search)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.onSuccessInbox(it)
                        }, {
                            // An error with no localized message throws here instead of reaching
                            // the view.
                            view.onError(it.localizedMessage!!)
                        })
        )
    }

    override fun updateInbox(messageId: String) {
        // Only a success status counts as success; an error status goes to onError, as network
        // or conversion failures do.
        coreServices.coreModule.updateinbox(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                messageId
        ).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The error handler turns the failure into an error whose message must not be null
                // for the forced unwrap.
                val error = coreServices.errorHandler(t)
                view.onError(error?.message!!)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) view.onSuccess()
                else view.onError(coreServices.errorHandler(HttpException(response)).message)
            }
        })
    }

    override fun getMoreInbox(category: String?, search: String?, pageNumber: Int) {
        compositeDisposable.add(
                coreServices.coreModule.getInboxes(preferencesHelper.token!!,
                        preferencesHelper.selectedSchool?.id!!,
                        pageNumber,
                        10,
                        category,
                        search)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Later pages go to their own callback, apart from onSuccessInbox, so
                            // the view can tell them from a fresh first page.
                            view.onSuccessMoreInbox(it)
                        }, {
                            view.onError(it.localizedMessage!!)
                        })
        )
    }
}
