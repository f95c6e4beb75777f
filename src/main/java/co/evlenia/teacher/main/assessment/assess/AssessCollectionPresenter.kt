/*
 * Loads the class filter and the student list for the selected school on an IO thread, then hands
 * results to the attached view on the Android main thread. attach must run before either request,
 * because it sets the lateinit view and creates the DisposableManager that holds each request's
 * subscription. detach passes those subscriptions to that manager for disposal, and a later attach
 * creates a fresh manager. Each request shows loading first, then hides it on both success and
 * error before forwarding the response or the message built by the service's errorHandler.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.utils.DisposableManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssessCollectionPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper)
    : BasePresenter(), AssessCollectionContract.Presenter{

    private lateinit var compositeDisposable: DisposableManager
    override lateinit var view: AssessCollectionContract.View

    init {
        // These fields are inherited from BasePresenter, and every request below reads the token,
        // the selected school and the service module through them.
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AssessCollectionContract.View) {
        compositeDisposable = DisposableManager()
        this.view = view
    }

    override fun getClasses() {
        view.showLoading()

        // Needs a saved token and a selected school, because both are asserted non-null; the last
        // two filter arguments are passed as null.
        compositeDisposable.add(
                coreServices.coreModule.getClassFilter(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, null, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                                    view.hideLoading()
                                    view.onSuccessClasses(it)
                        }, {
                                    view.hideLoading()
                                    // The errorHandler result and its message are both asserted
                                    // non-null before the text reaches the view.
                                    val data = coreServices.errorHandler(it)
                                    view.onFailure(data?.message!!)
                        }))
    }

    override fun getStudentUsers(classIds: ArrayList<String>) {
        view.showLoading()

        compositeDisposable.add(
                coreServices.coreModule.getStudentUsers(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, classIds, 1000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.hideLoading()
                            view.onSuccessStudentUsers(it)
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
