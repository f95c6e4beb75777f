/*
 * Loads an assessment's score detail through the core service on an IO thread and reports to the
 * view on the main thread. attach must run before getScoreDetailAssessment because the view is a
 * lateinit field. Each request joins a shared disposable set that detach disposes.
 */
package co.evlenia.teacher.main.score.detail.scoreassessment

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ScoreDetailAssessmentPresenter (coreServices: CoreService, preferencesHelper: PreferencesHelper) :
    BasePresenter(), ScoreDetailAssessmentContract.Presenter {
    override lateinit var view: ScoreDetailAssessmentContract.View
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: ScoreDetailAssessmentContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        // Once the composite set is disposed, it also disposes any disposable added later, so a
        // request started after detach is cancelled at once.
        compositeDisposable.dispose()
    }

    override fun getScoreDetailAssessment(userId:String, assessmentId: String, category: String, classId: String, subjectId: String) {
        view.showLoading()
        // Token, selected school and current period come from preferences and are forced non-null,
        // so a missing one throws before any request is sent.
        val disposable: Disposable = coreServices.coreModule.getScoreDetailAssessment(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            userId, assessmentId, category,
            preferencesHelper.getCurrentPeriod()?.id!!, classId, subjectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.hideLoading()
                view.onSuccessScoreDetailAssessment(response)
            }, { error ->
                view.hideLoading()
                // errorHandler turns the throwable into an object whose message text goes to the
                // view.
                val data = coreServices.errorHandler(error)
                view.onError(data!!.message)
            })

        compositeDisposable.add(disposable)
    }
}
