/*
 * Loads a school's attitude aspects and then its attitude scores for the assessment screen, and
 * passes each result or error message to the attached view. attach must run first, because it
 * creates the DisposableManager and sets the lateinit view that every later call uses. The two
 * requests run one after the other: the aspect request shows the loading indicator and, on
 * success, starts the score request, which is the one that hides it. detach disposes every
 * subscription still held, so no callback reaches the view after that.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AttitudeAspectResponse
import co.evlenia.teacher.model.AttitudeScoreResponse
import co.evlenia.teacher.utils.DisposableManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssessPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), AssessContract.Presenter {

    override lateinit var view : AssessContract.View
    private lateinit var compositeDisposable : DisposableManager

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AssessContract.View) {
        compositeDisposable = DisposableManager()
        this.view = view
    }

    override fun filterAttitudeAspect() {
        view.showLoading()
        // This needs a stored token and a selected school, because the !! calls throw before any
        // request is made if either one is missing.
        compositeDisposable.add(
                coreServices.coreModule
                        .filterAttitudeAspects(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response: AttitudeAspectResponse ->
                            view.onSuccessAttitudeAspect(response)
                            // Loading stays visible on success, and the score request hides it
                            // once that request ends, whether it succeeds or fails.
                            filterAttitudeScore()
                        }, { throwable: Throwable ->
                            view.hideLoading()
                            // errorHandler turns the throwable into an object, and the view is
                            // given its message.
                            val data = coreServices.errorHandler(throwable)
                            view.onFailure(data!!.message)
                        })
        )
    }

    override fun filterAttitudeScore() {
        compositeDisposable.add(
                coreServices.coreModule
                        .filterAttitudeScore(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response: AttitudeScoreResponse ->
                            view.hideLoading()
                            view.onSuccessAttitudeScore(response)
                        }, { throwable: Throwable ->
                            view.hideLoading()
                            val data = coreServices.errorHandler(throwable)
                            view.onFailure(data!!.message)
                        })
        )
    }

    override fun detach() {
        // This relies on attach having run, because calling detach first reaches a lateinit field
        // that was never set.
        compositeDisposable.dispose()
    }
}
