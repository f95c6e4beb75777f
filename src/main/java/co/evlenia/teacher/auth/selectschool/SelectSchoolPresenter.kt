/*
 * Fetches the user's attributes for a chosen school and reports the result to the attached view.
 * attach must run before getUserAttribute, because it sets the view. The request runs on the IO
 * scheduler and its callbacks come back on the Android main thread. Each subscription goes into
 * one CompositeDisposable, which detach disposes, cancelling any request still in flight.
 */
package co.evlenia.teacher.auth.selectschool

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SelectSchoolPresenter constructor(
    coreServices: CoreService,
    preferencesHelper: PreferencesHelper
) : BasePresenter(), SelectSchoolContract.Presenter {
    override lateinit var view: SelectSchoolContract.View

    private val compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: SelectSchoolContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun getUserAttribute(schoolId: String) {
        // Requires a stored token. The non-null assertion on preferencesHelper.token throws before
        // any request is made if it is absent.
        view.showLoading()
        val disposable = coreServices.coreModule
            .getUserAttribute(preferencesHelper.token!!, schoolId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    view.hideLoading()
                    view.onSuccessUserAttribute(response)
                    // The login flag is set only on success, and only after the view has handled
                    // the response.
                    preferencesHelper.setUserIsLogin(true)
                }
                , { e ->
                    view.hideLoading()
                    val data = coreServices.errorHandler(e)
                    view.onFailure(data!!.message)
                }
            )

        compositeDisposable.add(disposable)
    }
}
