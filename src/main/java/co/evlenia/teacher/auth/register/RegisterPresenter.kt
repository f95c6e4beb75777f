/*
 * Registers a user by unique id and optional date of birth, then loads the new user's details. On
 * success it saves the returned auth token, clears the first-install flag and chains a second
 * request whose result opens email verification on the view. A failure in either request goes
 * through errorHandler to the view's register error method.
 */
package co.evlenia.teacher.auth.register

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.RegisterBody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RegisterPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), RegisterContract.Presenter {

    /**
     * Set in attach. register must not be called before attach.
     */
    override lateinit var view: RegisterContract.View
    private val compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: RegisterContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun register(uniqueId: String, dob: String?) {
        view.showLoading()
        val body = RegisterBody(uniqueId, dob)
        compositeDisposable.add(
                coreServices.coreModule.register(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            // The token is saved before the detail request because that request
                            // reads it back from preferencesHelper. A null token in the response
                            // throws here.
                            preferencesHelper.saveToken(it.data?.authToken!!)
                            getUserDetailRegistration(it.data?.authToken!!)
                            // Runs right after the detail request is subscribed, not after it
                            // finishes.
                            preferencesHelper.setFirstInstall(false)
                        }, {
                            view.hideLoading()
                            val data = coreServices.errorHandler(it)
                            view.handleRegisterError(data!!.message)
                        })
        )
    }

    override fun getUserDetailRegistration(token: String) {
        compositeDisposable.add(
                coreServices.coreModule.getUserDetailRegistration(preferencesHelper.token!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            // fullName may be null, but data, user and email are forced non-null.
                            // RxJava routes a throw from this callback to the error callback, so a
                            // response missing them ends in handleRegisterError.
                            view.openEmailVerification(it.data!!.user!!.fullName, it.data!!.user!!.email!!)
                        }, {
                            view.hideLoading()
                            val data = coreServices.errorHandler(it)
                            view.handleRegisterError(data!!.message)
                        })
        )
    }
}
