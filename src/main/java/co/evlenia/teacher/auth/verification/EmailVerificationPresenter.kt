/*
 * Sends an email verification request with the stored token and reports the outcome to the
 * attached view. attach must run first, because it sets the view. The call runs on the IO
 * scheduler and returns on the main thread. Its subscription is held in a CompositeDisposable,
 * which detach disposes.
 */
package co.evlenia.teacher.auth.verification

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EmailVerificationPresenter constructor(
    coreServices: CoreService,
    preferencesHelper: PreferencesHelper
) : BasePresenter(), EmailVerificationContract.Presenter {
    override lateinit var view: EmailVerificationContract.View

    private val compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: EmailVerificationContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun verify(email: String, link: String) {
        view.showLoading()
        val disposable = coreServices.coreModule
            .verificationEmail(preferencesHelper.token!!, email, link)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    preferencesHelper.saveCurrentUser(response.data!!.user!!)
                    // By this point the user from the response has already been saved with
                    // saveCurrentUser, so the view learns of success only after that store.
                    view.hideLoading()
                    view.onVerifySuccess()
                }
                , { e ->
                    view.hideLoading()
                    val data = coreServices.errorHandler(e)
                    // errorHandler must return a non-null result, or the assertion here throws
                    // instead of reporting the message.
                    view.handleLoginError(data!!.message)
                }
            )

        compositeDisposable.add(disposable)
    }
}
