/*
 * Runs the login flow as two chained RxJava calls on the io scheduler, with results delivered on
 * the main thread. A successful login stores the auth token and clears the first-install flag.
 * getSchools then reads that stored token to fetch the school list, saves it, tells the view to
 * open school selection and marks the user as logged in. Either failure hides loading and passes
 * the handled error message to the view. All subscriptions go into one CompositeDisposable that
 * detach disposes.
 */
package co.evlenia.teacher.auth.login

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.model.TokenResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoginPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), LoginContract.Presenter {

    override lateinit var view: LoginContract.View

    private val compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: LoginContract.View) {
        super.attach(view)
        this.view = view
    }

    /**
     * After dispose, RxJava disposes any disposable added later right away, so this presenter
     * cannot run new requests afterwards.
     */
    override fun detach() {
        compositeDisposable.dispose()
    }


    override fun login(email: String, password: String) {
        view.showLoading()
        val loginBody = LoginBody(email, password)
        val disposable = coreServices
                .coreModule
                .login(loginBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    // Both double-bangs throw if the response lacks data or a token.
                    preferencesHelper.saveToken(response.data!!.authToken!!)
                    preferencesHelper.setFirstInstall(false)
                    getSchools(response)
                }, { error ->
                    view.hideLoading()
                    val errorResponse = coreServices.errorHandler(error)!!
                    view.handleLoginError(errorResponse.message)
                })
        compositeDisposable.add(disposable)
    }

    override fun logout() {
        view.showLoading()
    }


    private fun getSchools(tokenResponse: TokenResponse) {
        val disposable = coreServices
                .coreModule
                .getSchools(preferencesHelper.token!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    val schools = response.data!!
                    preferencesHelper.saveSchools(schools)
                    view.openSelectSchool(tokenResponse)
                    preferencesHelper.setUserIsLogin(true)
                }, { error ->
                    view.hideLoading()
                    val errorResponse = coreServices.errorHandler(error)!!
                    view.handleLoginError(errorResponse.message)
                })
        compositeDisposable.add(disposable)
    }
}
