/*
 * Runs the lesson screen's requests against the core API for the selected school. Each method
 * builds a call with the stored token and school id and runs it on the io scheduler. The result or
 * error text is delivered to the view on the main thread. Every subscription goes into one
 * CompositeDisposable. attach must run before any request, and detach cancels whatever is still
 * pending.
 */
package co.evlenia.teacher.main.lesson

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LessonPresenter (coreServices: CoreService, preferencesHelper: PreferencesHelper):
    BasePresenter(),LessonContract.Presenter {

    /**
     * Set only by attach. Any request that finishes before attach throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view : LessonContract.View
    private val compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper= preferencesHelper
    }

    override fun attach(view: LessonContract.View) {
        super.attach(view)
        this.view= view
    }

    override fun getLesson(subjectId: String?, classId: String?, lessonType: String) {

        // Always asks for page 1, with 10 lessons per page and drafts excluded. A missing token or
        // selected school throws a NullPointerException before the request is made.
        coreServices
            .coreModule
            .getLesson(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!,lessonType,subjectId,classId,page = 1,perPage = 10, draft = false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.onSuccessLesson(it)
            },{
                // The handler's result is forced non-null, and only its message text reaches the
                // view.
                view.onFailure(coreServices.errorHandler(it)!!.message)
            }).also {
                compositeDisposable.add(it)
            }
    }

    override fun subjectFilter() {
        // On success this method leaves the loading indicator shown. Only this method's failure
        // branch or classFilter's callbacks hide it.
        view.showLoading()
        coreServices
            .coreModule
            .getSubjectFilter(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!,null,null,null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.onSuccessSubjectFilter(it)
            },{
                view.hideLoading()
                view.onFailure(coreServices.errorHandler(it)!!.message)
            }).also {
                compositeDisposable.add(it)
            }
    }

    override fun classFilter() {
        coreServices
            .coreModule
            .getClassFilter(preferencesHelper.token!!,preferencesHelper.selectedSchool?.id!!,null,null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessClassFilter(it)
            },{
                view.hideLoading()
                view.onFailure(coreServices.errorHandler(it)!!.message)
            }).also {
                compositeDisposable.add(it)
            }
    }

    /**
     * Sends the same query as getLesson, but with the caller's page number.
     */
    override fun getMoreLesson(pageNumber: Int, subjectId: String?, classId: String?, lessonType: String) {
        coreServices
            .coreModule
            .getLesson(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!,lessonType,subjectId,classId,page = pageNumber,perPage = 10, draft = false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.onSuccessMoreLesson(it)
            },{
                view.onFailure(coreServices.errorHandler(it)!!.message)
            }).also {
                compositeDisposable.add(it)
            }
    }

    /**
     * Once disposed, this CompositeDisposable disposes anything added later right away. Requests
     * made after detach are therefore cancelled immediately.
     */
    override fun detach() {
        compositeDisposable.dispose()
    }
}
