/*
 * Loads student scores and class-subject filter options from the core API for a
 * ScoreListContract.View. Each request shows loading and runs on the IO scheduler, then returns to
 * the main thread. There it hides loading and passes either the response or the handled error
 * message to the view. attach must come before any request because view is lateinit. Every
 * subscription goes into compositeDisposable, which detach disposes.
 */
package co.evlenia.teacher.main.score

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ScoreListPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), ScoreListContract.Presenter {
    override lateinit var view: ScoreListContract.View
    private val compositeDisposable = CompositeDisposable()

    /**
     * These fields are declared in BasePresenter; the constructor arguments are copied into them
     * here.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper

    }

    override fun attach(view: ScoreListContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        this.compositeDisposable.dispose()
    }


    override fun getScores(category: String, classId: String, subjectId: String, fullName: String, type: String) {
        view.showLoading()
        val coreModule = coreServices.coreModule
        // The token, selected school id and current period id come from preferences; if any is
        // null, the !! throws before the request is made.
        val disposable = coreModule.getScores(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!,
                category,
                classId = classId,
                schoolPeriodId = preferencesHelper.getCurrentPeriod()?.id!!,
                type = type,
                subjectId = subjectId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    view.onSuccessScores(it)
                }, {
                    view.hideLoading()
                    // errorHandler turns the throwable into an object whose message is shown; the
                    // code assumes this object is never null.
                    val data = coreServices.errorHandler(it)
                    view.onError(data!!.message)
                })

        // Once detach has disposed the composite, RxJava disposes anything added later right away,
        // so this presenter cannot load again.
        compositeDisposable.add(disposable)
    }

    override fun filterClassSubject() {
        view.showLoading()
        val coreModule = coreServices.coreModule
        val disposable = coreModule.filterClassSubject(preferencesHelper.token!!, preferencesHelper.selectedSchool!!.id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    view.onSuccessFilter(it)
                }, {
                    view.hideLoading()
                    val data = coreServices.errorHandler(it)
                    view.onError(data!!.message)
                })
        compositeDisposable.add(disposable)
    }
}
