/*
 * Fetches attitude assessment pages from the core API for the fragment, using the stored token and
 * selected school. It sends each result or error back to the view on the main thread. attach must
 * run before either request, since it sets the view and a fresh DisposableManager. Each request is
 * added to that manager, and detach disposes them all.
 */
package co.evlenia.teacher.main.assessment.history

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.ErrorData
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.utils.DisposableManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssessmentHistoryPresenter(coreServices: CoreService,
                                 preferencesHelper: PreferencesHelper)
    : BasePresenter(), AssessmentHistoryContract.Presenter {

    override lateinit var view: AssessmentHistoryContract.View
    private lateinit var compositeDisposable: DisposableManager

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AssessmentHistoryContract.View) {
        compositeDisposable = DisposableManager()
        this.view = view
    }

    override fun getAssessmentAttitudes() {
        // Always asks for page 1 with 10 entries. getMoreAssessmentAttitudes uses the same size,
        // so the pages line up with the fragment's count check.
        val disposable = coreServices
                .coreModule.getAttitudeAssessments(preferencesHelper.token!!,
                        preferencesHelper.selectedSchool?.id!!, 1, 10, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.onSuccessAssessmentAttitudes(response)
                        },
                        {
                            // The error handler turns the throwable into ErrorData, and only its
                            // message reaches the view.
                            val errorData: ErrorData? = coreServices.errorHandler(it)
                            view.onError(errorData?.message!!)
                        }
                )
        compositeDisposable.add(disposable)
    }

    override fun getMoreAssessmentAttitudes(pageNumber: Int?) {
        val disposable = coreServices
                .coreModule.getAttitudeAssessments(preferencesHelper.token!!,
                        preferencesHelper.selectedSchool?.id!!, pageNumber, 10, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.onSuccessMoreAssessmentAttitudes(response)
                        },
                        {
                            val errorData: ErrorData? = coreServices.errorHandler(it)
                            view.onError(errorData?.message!!)
                        }
                )
        compositeDisposable.add(disposable)
    }

    override fun detach() {
        // A later attach replaces this container with a new one, so requests can start again once
        // the view is recreated.
        compositeDisposable.dispose()
    }

}
