/*
 * Fetches the user's profile progress for the home screen and passes the result or an error
 * message to the attached view. The view must be attached first: until then the composite is null,
 * so any request is skipped. Subscriptions live in one composite that detach disposes.
 */
package co.evlenia.teacher.main.home

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomePresenter(
    coreServices: CoreService,
    preferencesHelper: PreferencesHelper
) : BasePresenter(), HomeContract.Presenter {
  override lateinit var view: HomeContract.View
  private var compositeDisposable: CompositeDisposable? = null

  init {
    this.coreServices = coreServices
    this.preferencesHelper = preferencesHelper
  }

  /**
   * A live composite is kept, so a second attach does not orphan a pending request.
   */
  override fun attach(view: HomeContract.View) {
    this.view = view

    // Only a null or disposed composite is replaced, so a re-attach after detach gets a fresh
    // container.
    if (compositeDisposable?.isDisposed != false) compositeDisposable = CompositeDisposable()
  }

  override fun getProfileProgress() {
    view.showLoading()
    // The safe call skips the whole request while the composite is null, meaning before the first
    // attach.
    compositeDisposable?.add(
        coreServices.coreModule
            .getProfileProgress(
                preferencesHelper.token!!,
                preferencesHelper.selectedSchool?.id!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              view.hideLoading()
              view.onSuccessProfileProgress(it)
            }, {
              view.hideLoading()
              // Converts the throwable into an error object, and only its message reaches the
              // view.
              val data = coreServices.errorHandler(it)
              view.onFailure(data!!.message)
            })
    )
  }

  override fun detach() {
    // Cancels in-flight requests, so no callback reaches a view that has gone away.
    compositeDisposable?.dispose()
  }
}
