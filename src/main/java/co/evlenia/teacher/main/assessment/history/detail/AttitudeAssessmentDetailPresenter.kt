/*
 * Deletes an attitude assessment through the core API for an attached view, running the request on
 * an IO thread and delivering loading, success and error callbacks on the main thread. attach must
 * run before deletedAttitudeAssessment, because it creates the DisposableManager and sets the view
 * that the request uses; detach disposes what was collected since then.
 */
package co.evlenia.teacher.main.assessment.history.detail

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.utils.DisposableManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AttitudeAssessmentDetailPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) :
    BasePresenter(), AttitudeAssessmentDetailContract.Presenter {

    /**
     * Recreated on every attach, so each attach and detach cycle gets a fresh holder.
     */
    private lateinit var compositeDisposable: DisposableManager
    override lateinit var view: AttitudeAssessmentDetailContract.View

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AttitudeAssessmentDetailContract.View) {
        compositeDisposable = DisposableManager()
        this.view = view
    }

    override fun deletedAttitudeAssessment(id: String) {
        view.showLoading()
        // A null token or selected school throws NullPointerException here, after showLoading has
        // already run.
        compositeDisposable.add(coreServices.coreModule
            .deleteAttitudeAssessment(preferencesHelper.token ?: throw NullPointerException(), preferencesHelper.selectedSchool?.id ?: throw NullPointerException(), id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.hideLoading()
                    // The view receives the API response object as the request returned it.
                    view.onSuccessDeleteAssessment(it)
                },
                {
                    view.hideLoading()
                    // The error is first turned into a message by coreServices.errorHandler, and
                    // the `!!` throws if that returns null.
                    view.onError(coreServices.errorHandler(it)!!.message)
                }
            )
        )
    }

    override fun detach() {
        compositeDisposable.dispose()
    }
}
