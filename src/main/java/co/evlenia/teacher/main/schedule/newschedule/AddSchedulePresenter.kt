/*
 * Loads class lists and submits new schedules through the core module, running each request on an
 * IO thread and delivering its result on the main thread. attach must run before either request,
 * because both use the lateinit view. Every subscription goes into one CompositeDisposable, which
 * detach disposes. Each request shows loading first and hides it on both success and error.
 */
package co.evlenia.teacher.main.schedule.newschedule

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AddSchedulePresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(),
  AddScheduleContract.Presenter {

  override lateinit var view: AddScheduleContract.View
  private val compositeDisposable = CompositeDisposable()

  init {
    this.coreServices = coreServices
    this.preferencesHelper = preferencesHelper
  }

  override fun attach(view: AddScheduleContract.View) {
    super.attach(view)
    this.view = view
  }

  override fun detach() {
    // After this, the CompositeDisposable disposes any subscription added to it right away, so
    // requests made after detach deliver no callbacks.
    compositeDisposable.dispose()
  }

  override fun addSchedule(date: String, scheduleType: String, start: String, end: String, classId: String?, desc: String?, note: String?) {
    view.showLoading()
    // Needs a stored token and a selected school id; if either is null, this throws before the
    // request starts.
    val disposable = coreServices.coreModule.addSchedule(preferencesHelper.token!!,
      preferencesHelper.selectedSchool?.id!!, date, scheduleType, start, end, classId, desc, note)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ response ->
        view.hideLoading()
        view.onSuccessSchedule()
      }, { e ->
        view.hideLoading()
        view.onError(coreServices.errorHandler(e)?.message!!)
      })
    compositeDisposable.add(disposable)
  }

  override fun getClasses(schoolId: String, date: String?) {
    view.showLoading()
    val disposable = coreServices.coreModule.getClassFilter(preferencesHelper.token!!, schoolId, date, null)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ response ->
        view.hideLoading()
        view.onSuccessClasses(response)
      }, { e ->
        view.hideLoading()
        view.onError(coreServices.errorHandler(e)?.message!!)
      })
    compositeDisposable.add(disposable)
  }
}
