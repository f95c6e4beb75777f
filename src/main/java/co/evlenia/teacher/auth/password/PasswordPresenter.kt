/*
 * Runs the three password flows (account activation, password change, reset by email) against the
 * core API and reports results to an attached view. Each call shows loading, runs the request on
 * the IO scheduler, switches to the main thread, then hides loading and calls the view's success
 * or error method. attach must come before any flow call, since view is lateinit. All requests
 * share one disposable set that detach clears.
 */
package co.evlenia.teacher.auth.password

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PasswordPresenter (coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), PasswordContract.Presenter {

    /**
     * Set in attach. Any flow method called before attach throws because this lateinit is still
     * unset.
     */
    override lateinit var view: PasswordContract.View
    /**
     * Holds every in-flight request so detach can cancel them together. Once disposed, RxJava
     * disposes any later add at once, so the presenter cannot be reused after detach.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Fills the fields declared in BasePresenter, which each flow method reads.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: PasswordContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    /**
     * Activates the account with the stored token. A null token throws before the request starts.
     * The response object is passed straight to the view.
     */
    override fun activate(password: String, confirmPassword: String) {
        view.showLoading()
        compositeDisposable.add(
                coreServices.coreModule.activateAccount(preferencesHelper.token!!, password, confirmPassword)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            view.onSuccessActivate(it)
                        }, {
                            view.hideLoading()
                            // errorHandler turns the throwable into an object with a message. A
                            // null result throws here, inside the error callback.
                            val data = coreServices.errorHandler(it)
                            view.handleError(data!!.message)
                        })
        )
    }

    /**
     * Needs both the stored token and the selected school's id. If either is null, the !! throws
     * before any request is made.
     */
    override fun changePassword(password: String, newPassword: String, confirm: String) {
        view.showLoading()
        compositeDisposable.add(
                coreServices.coreModule.changePassword(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, password, newPassword, confirm)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            view.handleSuccess()
                        }, {
                            view.hideLoading()
                            val data = coreServices.errorHandler(it)
                            view.handleError(data!!.message)
                        })
        )
    }

    /**
     * Uses no stored token, so it can run before the user has logged in.
     */
    override fun resetPassword(email: String) {
        view.showLoading()
        compositeDisposable.add(
                coreServices.coreModule.forgotPassword(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            view.handleSuccess()
                        }, {
                            view.hideLoading()
                            val data = coreServices.errorHandler(it)
                            view.handleError(data!!.message)
                        })
        )
    }
}
