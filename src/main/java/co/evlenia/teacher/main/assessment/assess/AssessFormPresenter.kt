/*
 * Submits an attitude assessment for the selected school on an IO thread and reports the outcome
 * to the attached view on the Android main thread. attach must come before postAssessment, since
 * it sets the lateinit view and creates the DisposableManager that holds the request's
 * subscription. detach passes that subscription to the manager for disposal. The loading indicator
 * is hidden on both success and error before the response or the errorHandler's message is
 * forwarded.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AttitudeAssessmentBody
import co.evlenia.teacher.utils.DisposableManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssessFormPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper)
    : BasePresenter(), AssessFormContract.Presenter{

    private lateinit var compositeDisposable: DisposableManager
    override lateinit var view: AssessFormContract.View

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AssessFormContract.View) {
        compositeDisposable = DisposableManager()
        this.view = view
    }

    override fun postAssessment(body: AttitudeAssessmentBody) {
        view.showLoading()

        // Requires a stored token and a selected school id, both asserted non-null, and passes the
        // body as given.
        compositeDisposable.add(
                coreServices.coreModule.postAssessment(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            view.onSuccessAssess(it)
                        }, {
                            view.hideLoading()
                            val data = coreServices.errorHandler(it)
                            view.onFailure(data?.message!!)
                        }))
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

}
