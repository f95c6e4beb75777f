/*
 * Loads a lesson and its comments, and creates or deletes comments, for the lesson detail view.
 * Each request runs on the io scheduler, reports on the Android main thread, and is held in
 * compositeDisposable so detach can cancel whatever is still running. Every request reads the
 * token and selected school id from preferencesHelper with `!!`, so both must be set, and attach
 * must have run, before any request is made. Errors pass through coreServices.errorHandler and
 * reach the view as onFailure.
 */
package co.evlenia.teacher.main.lesson.detail

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.LessonCommentBody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LessonDetailPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), LessonDetailContract.Presenter {
  /**
   * Set by attach; calling a request method earlier throws because this is lateinit.
   */
  override lateinit var view: LessonDetailContract.View
  private val compositeDisposable = CompositeDisposable()

  init {
    this.coreServices = coreServices
    this.preferencesHelper = preferencesHelper
  }

  override fun attach(view: LessonDetailContract.View) {
    super.attach(view)
    this.view = view
  }

  /**
   * Shows loading first and hides it in both the success and the error branch.
   */
  override fun getLessonDetail(id: String) {
    view.showLoading()
    // Adding the subscription lets detach cancel it if the view goes away mid-request.
    compositeDisposable.add(
        coreServices.coreModule.getLessonDetail(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            id
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                  view.hideLoading()
                  view.onSuccessLessonDetail(response)
                },
                { throwable ->
                  view.hideLoading()
                  // The result of errorHandler is asserted non-null; its message is what onFailure
                  // receives.
                  view.onFailure(coreServices.errorHandler(throwable)!!.message)
                }
            )
    )
  }

  /**
   * No loading indicator here. Asks for page 1 with 5 comments per page; getMoreLessonComments
   * keeps the page size of 5 so later pages line up with the first.
   */
  override fun getLessonComments(lessonId: String, classId: String?) {
    compositeDisposable.add(
        coreServices.coreModule.getLessonComments(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            lessonId,
            classId,
            1,
            5
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                  view.onSuccessLessonComment(response)
                },
                { throwable ->
                  view.onFailure(coreServices.errorHandler(throwable)!!.message)
                }
            )
    )
  }

  /**
   * Same endpoint as getLessonComments with a caller-chosen page number; the result goes to
   * onSuccessMoreLessonComment so the view can tell a later page from the first.
   */
  override fun getMoreLessonComments(lessonId: String, classId: String?, pageNumber: Int) {
    compositeDisposable.add(
        coreServices.coreModule.getLessonComments(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            lessonId,
            classId,
            pageNumber,
            5
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                  view.onSuccessMoreLessonComment(response)
                },
                { throwable ->
                  view.onFailure(coreServices.errorHandler(throwable)!!.message)
                }
            )
    )
  }

  /**
   * Shows loading while the new comment is posted; the server's response, not the body sent, is
   * what reaches onSuccessCreateComment.
   */
  override fun createLessonComment(lessonId: String, classId: String?, body: LessonCommentBody) {
    view.showLoading()
    compositeDisposable.add(
        coreServices.coreModule.createLessonComments(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            lessonId,
            classId,
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                  view.hideLoading()
                  view.onSuccessCreateComment(response)
                },
                { throwable ->
                  view.hideLoading()
                  view.onFailure(coreServices.errorHandler(throwable)!!.message)
                }
            )
    )
  }

  /**
   * The service takes commentId before classId here, unlike createLessonComments, where classId
   * comes before the body.
   */
  override fun deleteLessonComment(lessonId: String, classId: String?, commentId: String) {
    view.showLoading()
    compositeDisposable.add(
        coreServices.coreModule.deleteLessonComments(
            preferencesHelper.token!!,
            preferencesHelper.selectedSchool?.id!!,
            lessonId,
            commentId,
            classId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                  view.hideLoading()
                  view.onSuccessDeleteComment(response)
                },
                { throwable ->
                  view.hideLoading()
                  view.onFailure(coreServices.errorHandler(throwable)!!.message)
                }
            )
    )
  }

  /**
   * Cancels the running requests; the container stays usable, so requests made after a pause still
   * run.
   */
  override fun detach() {
    compositeDisposable.clear()
  }
}
