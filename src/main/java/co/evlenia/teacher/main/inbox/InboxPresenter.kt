/*
 * Presents the teacher inbox: it asks the messaging service for pages of inbox messages, sends
 * message updates and registers or unregisters the push token, then hands results to the attached
 * view or to a listener passed in. Each Rx request runs on the IO scheduler, reports on the
 * Android main thread and joins compositeDisposable. So attach must run before any view-bound
 * call, and detach drops pending Rx results. The message update instead uses an enqueued Retrofit
 * call that is not tracked there.
 */
package co.evlenia.teacher.main.inbox

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.FirebaseTokenRegister
import co.evlenia.teacher.model.FirebaseTokenUnregister
import co.evlenia.teacher.model.UpdateMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InboxPresenter(messageService: MessagingService, preferencesHelper: PreferencesHelper) : BasePresenter(), InboxContract.Presenter {

    /**
     * Fills fields declared in BasePresenter, which the request methods below read as
     * messagingService and preferencesHelper.
     */
    init {
        this.preferencesHelper = preferencesHelper
        this.messagingService = messageService
    }

    override lateinit var view: InboxContract.View

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun attach(view: InboxContract.View) {
        super.attach(view)
        this.view = view
        // A disposed CompositeDisposable cannot be reused, so a fresh one is made after a detach;
        // without it every request added later would be disposed as soon as it is added.
        if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
    }

    /**
     * After dispose, the CompositeDisposable also disposes anything added later, so requests
     * started after detach are dropped at once, until the next attach makes a new one.
     */
    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun registerFirebaseToken(body: FirebaseTokenRegister, listener: InboxContract.MessagingListener) {
        // uid must be non-null or this throws before any request is made; the token is saved
        // locally only after the server accepts it, then the same token goes to the listener.
        val disposable = messagingService.messagingModule.registerFirebaseToken(body.uid!!, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { _ ->
                            preferencesHelper.saveFirebaseToken(body.token!!)
                            listener.onSuccessRegister(body.token!!)
                        },
                        { error ->
                            listener.onError(error.localizedMessage!!)
                        }
                )
        compositeDisposable.add(disposable)
    }

    override fun unregisterFirebaseToken(userId: String, body: FirebaseTokenUnregister, listener: InboxContract.MessagingListener) {
        // The path takes the signed-in user's id from preferences plus the userId argument, so
        // currentUser must already hold an id.
        val disposable = messagingService.messagingModule.unregisterFirebaseToken(preferencesHelper.currentUser.id!!, userId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { _ ->
                            listener.onSuccessUnregister()
                        },
                        { error ->
                            listener.onError(error.localizedMessage!!)
                        }
                )
        compositeDisposable.add(disposable)
    }


    /**
     * getMessages and getMoreMessage send the same request: the own user id twice, role "teacher",
     * page size 10 and the flag true. They differ only in which view callback receives the page.
     */
    override fun getMessages(criteria: String, pageNumber: Int) {
        val disposable = messagingService.messagingModule.getInboxMessage(preferencesHelper.currentUser.id!!, preferencesHelper.currentUser.id!!, "teacher", criteria, pageNumber, 10, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {response->
                            view.onSuccessMessages(response)
                        },
                        {error->
                            view.onError(error.localizedMessage!!)
                        }
                )

        compositeDisposable.add(disposable)
    }

    /**
     * This Retrofit call is enqueued rather than subscribed, so it is not in compositeDisposable
     * and detach does not cancel it; its callbacks can still reach view afterwards.
     */
    override fun updateMessage(messageId: String, body: UpdateMessage) {
        messagingService.messagingModule.updateMessage(preferencesHelper.currentUser.id!!, messageId, body)
                .enqueue(object : Callback<ResponseBody> {
                    // Retrofit invokes onResponse for any HTTP reply, error status codes included,
                    // so view.onSuccess runs whatever status the server returns.
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        view.onSuccess()
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // onFailure covers network or conversion failures; errorHandler turns the
                        // throwable into an error object, and its message goes to the view.
                        val error = messagingService.errorHandler(t)
                        view.onError(error?.message!!)
                    }

                })
    }

    override fun getMoreMessage(criteria: String, pageNumber: Int) {
        val disposable = messagingService.messagingModule.getInboxMessage(preferencesHelper.currentUser.id!!, preferencesHelper.currentUser.id!!, "teacher", criteria, pageNumber, 10, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                {response->
                    view.onSuccessMoreMessages(response)
                },
                {error->
                    view.onError(error.localizedMessage!!)
                }
        )

        compositeDisposable.add(disposable)
    }
}
