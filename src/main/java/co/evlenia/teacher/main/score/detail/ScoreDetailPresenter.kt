/*
 * Loads a student's score detail by combining the stored token, selected school and current period
 * with the ids the caller passes. The request runs on the io scheduler and its result is delivered
 * on the main thread. Loading is shown first and hidden in both outcomes, then the view gets the
 * response or an error message.
 */
package co.evlenia.teacher.main.score.detail

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ScoreDetailPresenter(
    coreServices: CoreService,
    preferencesHelper: PreferencesHelper
) : BasePresenter(), ScoreDetailContract.Presenter {

    /**
     * This is set in attach. Any call made before attach throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: ScoreDetailContract.View
    private var compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: ScoreDetailContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        // Disposing cancels any pending request so no callback reaches the view. After dispose,
        // any disposable added later is disposed at once.
        this.compositeDisposable.dispose()
    }

    override fun getScoreDetail(
        userId: String,
        category: String,
        classId: String,
        subjectId: String
    ) {
        view.showLoading()
        // The argument order is token, school id, user id, category, period id, class id and
        // subject id.
        val disposable = coreServices.coreModule.getScoreDetail(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            userId,
            category,
            preferencesHelper.getCurrentPeriod()?.id!!,
            classId,
            subjectId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessScoreDetail(it)
            }, {
                view.hideLoading()
                // errorHandler turns the throwable into an object whose message is shown to the
                // user.
                val error = coreServices.errorHandler(it)
                view.onError(error!!.message)
            })
        // The subscription is kept so that detach can cancel it.
        this.compositeDisposable.add(disposable)
    }

}
