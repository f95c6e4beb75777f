/*
 * Loads and submits attendance for the attendance-creation screen. Each method reads the stored
 * token and the selected school id, sends one request through coreServices.coreModule on the IO
 * scheduler, and reports back to the view on the main thread, showing the loader first and hiding
 * it in both callbacks. Homeroom and subject loads share onSuccessAttendanceIndex, and both
 * submits share onSuccessAttendance, so the callback alone does not tell the view which request
 * finished. attach must come before any call, and detach disposes every subscription still
 * pending.
 */
package co.evlenia.teacher.main.attendance.create

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.AttendanceHomeroomPost
import co.evlenia.teacher.model.AttendanceSubjectPost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CreateAttendancePresenter constructor(coreServices: CoreService,
                                            preferencesHelper: PreferencesHelper) : BasePresenter(), CreateAttendanceContract.Presenter {
    /**
     * Set only by attach. Every method reads it at once through showLoading, so calling one before
     * attach throws UninitializedPropertyAccessException.
     */
    override lateinit var view: CreateAttendanceContract.View
    /**
     * Holds every request of this presenter. After detach disposes it, later additions are
     * disposed at once, so the presenter cannot be reused after detach.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The constructor arguments are stored in the properties inherited from BasePresenter, and
     * every request method reads them from there.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: CreateAttendanceContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        // Cancels pending loads and submits. A submit that is disposed here may already have
        // reached the server, but the view hears nothing about it.
        compositeDisposable.dispose()
    }

    override fun getHomeroomAttendanceIndex(classId: String, date: String) {
        view.showLoading()
        // The type argument is fixed to "homeroom" and sits between classId and date, so the
        // caller supplies only the class and the date.
        val disposable = coreServices.coreModule.getHomeroomAttendanceIndex(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, classId,
                "homeroom", date)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                // The loader is hidden before the index is
                                                                // delivered, so the view's handler runs with the
                                                                // loader already gone.
                                                                view.hideLoading()

                                                                view.onSuccessAttendanceIndex(it)
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                // If errorHandler returns null, the !! throws inside
                                                                // this error callback, after hideLoading has already
                                                                // run.
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        // Registering the subscription lets detach cancel this call.
        compositeDisposable.add(disposable)
    }

    override fun getSubjectAttendanceIndex(classId: String, date: String, subjectId: String, subjectScheduleId: String) {
        view.showLoading()
        // Here date comes right after classId, and the fixed "subject" type sits between subjectId
        // and subjectScheduleId, which is a different order from the homeroom call. All of these
        // are Strings, so a swapped order still compiles.
        val disposable = coreServices.coreModule.getSubjectAttendanceIndex(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, classId, date,
                subjectId, "subject", subjectScheduleId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                view.hideLoading()

                                                                // This is the same callback as the homeroom load, so
                                                                // the view must track which kind of index it asked
                                                                // for.
                                                                view.onSuccessAttendanceIndex(it)
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        compositeDisposable.add(disposable)
    }

    override fun submitHomeroomAttendance(post: AttendanceHomeroomPost) {
        view.showLoading()
        // The post object is sent as given. Nothing in this presenter checks or changes it.
        val disposable = coreServices.coreModule.submitHomeroomAttendance(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, post)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                view.hideLoading()

                                                                // The response body is not read. Success only tells
                                                                // the view that the submission went through.
                                                                view.onSuccessAttendance()
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                // A failed submit reaches the view the same way as a
                                                                // failed load, through onFailure with the handler's
                                                                // message.
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        compositeDisposable.add(disposable)
    }

    override fun submitSubjectAttendance(post: AttendanceSubjectPost) {
        view.showLoading()
        // Same flow as the homeroom submit, using the subject endpoint and an
        // AttendanceSubjectPost body.
        val disposable = coreServices.coreModule.submitSubjectAttendance(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, post)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                view.hideLoading()

                                                                // This is the same no-argument callback as the
                                                                // homeroom submit.
                                                                view.onSuccessAttendance()
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        // Added to the shared disposable so detach can drop this call's callbacks.
        compositeDisposable.add(disposable)
    }
}
