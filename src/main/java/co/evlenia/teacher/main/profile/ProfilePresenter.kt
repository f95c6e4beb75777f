/*
 * Runs the profile screen's two network requests with RxJava. Each request shows loading, runs on
 * the io scheduler and is observed on the Android main thread. It then hides loading and passes
 * either the response or the handled error's message to the view. attach must run before either
 * request, because it sets the view and creates the CompositeDisposable that every subscription is
 * added to. detach disposes that container, which cancels any request still in flight.
 */
package co.evlenia.teacher.main.profile

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProfilePresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), ProfileContract.Presenter {

    override lateinit var view: ProfileContract.View
    /**
     * A new container is created on each attach, so detach followed by attach gives a usable one
     * again; a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: ProfileContract.View) {
        this.view = view
        this.compositeDisposable = CompositeDisposable()
    }

    override fun getProfileProgress() {
        view.showLoading()
        // Both the stored token and the selected school's id must be non-null, otherwise !! throws
        // before the request is built and loading stays shown.
        val subscribe = coreServices.coreModule.getProfileProgress(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessProfileProgress(it)
            }, {
                view.hideLoading()
                val error = coreServices.errorHandler(it)
                // The handled error is asserted non-null, so a null from errorHandler throws
                // inside the error callback.
                view.onFailure(error!!.message)
            })

        compositeDisposable.add(subscribe)
    }

    override fun detach() {
        this.compositeDisposable.dispose()
    }

    override fun getUserAttribute(schoolId: String) {
        view.showLoading()
        val subscribe = coreServices.coreModule.getUserAttribute(preferencesHelper.token!!, schoolId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessUserAttribute(it)
                // Marks the user as logged in only after the attribute request succeeds and the
                // view has been updated.
                preferencesHelper.setUserIsLogin(true)
            }, {
                view.hideLoading()
                val error = coreServices.errorHandler(it)
                view.onFailure(error!!.message)
            })

        compositeDisposable.add(subscribe)
    }
}
