/*
 * Loads the data behind the attendance screens. Each public method reads the stored token and the
 * selected school id, makes one request through coreServices.coreModule on the IO scheduler, and
 * hands the result or an error message to the view on the main thread. attach must run before any
 * request, because the view is a lateinit property that the methods and their callbacks read.
 * Every subscription goes into one CompositeDisposable, so detach cancels whatever is still in
 * flight and no callback reaches the view afterwards.
 */
package co.evlenia.teacher.main.attendance

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AttendancePresenter constructor(coreServices: CoreService,
                                      preferencesHelper: PreferencesHelper) : BasePresenter(), AttendanceContract.Presenter {
    /**
     * Set only by attach. Reading it earlier throws UninitializedPropertyAccessException, which
     * most methods here do at their first showLoading call.
     */
    override lateinit var view: AttendanceContract.View
    /**
     * Shared by all requests of this presenter. Once detach disposes it, it stays disposed, and
     * RxJava disposes any disposable added to it later at once, so requests made after detach
     * never deliver a result.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The constructor arguments are not kept as properties of this class; they go into the
     * coreServices and preferencesHelper properties inherited from BasePresenter, which every
     * request method reads.
     */
    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AttendanceContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        // Disposing cancels pending network calls and drops their callbacks, so a view that is
        // going away is not touched by a late response or error.
        compositeDisposable.dispose()
    }

    override fun filterSubjectClass(date: String) {
        // The loader is shown before the request is built. Each callback below hides it again, so
        // it stays up until the call succeeds or fails, or until detach disposes the call.
        view.showLoading()
        // Needs a stored token and a selected school, or the !! throws here on the calling thread
        // before any request is sent.
        val disposable = coreServices.coreModule.subjectClassAttendance(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!,date)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                // The loader is hidden before the result is handed
                                                                // over, so the view's success handler runs with the
                                                                // loader already gone.
                                                                view.hideLoading()

                                                                view.onSuccessSubjectClassFilter(it)
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                // errorHandler turns the Throwable into an object
                                                                // whose message goes to the view. If it returns
                                                                // null, the !! throws inside this error callback,
                                                                // after the loader has already been hidden.
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        // Registering the subscription here is what lets detach cancel this call.
        compositeDisposable.add(disposable)
    }

    override fun attendanceCalendars(year: String, month: String, attendanceType: String) {
        view.showLoading()
        // year, month and attendanceType are passed to the service unchanged, with no parsing or
        // range check here.
        val disposable = coreServices.coreModule.attendanceCalendars(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, year, month, attendanceType)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                view.hideLoading()

                                                                view.onSuccessAttendanceCalendars(it)
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        compositeDisposable.add(disposable)
    }

    override fun getSubjectSchedules(attendanceType: String, classId: String, subjectId: String, attendanceDate: String) {
        view.showLoading()
        // After the token and school id, the arguments go in the order attendanceType, classId,
        // subjectId, attendanceDate. All are Strings, so a swapped order would still compile and
        // send wrong values.
        val disposable = coreServices.coreModule.getSubjectSchedules(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!,
                                            attendanceType, classId, subjectId, attendanceDate)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                            {
                                                                view.hideLoading()

                                                                view.onSuccessSubjectSchedules(it)
                                                            },
                                                            {
                                                                view.hideLoading()
                                                                view.onFailure(coreServices.errorHandler(it)!!.message)
                                                            }
                                            )
        compositeDisposable.add(disposable)
    }

    override fun filterHomeroomClass() {
        // Unlike the other requests, this one never calls showLoading or hideLoading, so the view
        // shows no loader while it runs. The attendance type is fixed to "homeroom".
        val disposable = coreServices.coreModule.getHomeroomClassFilter(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, "homeroom")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view.onSuccessHomeroomClassFilter(it)
                        },
                        {
                            // No loader was shown, so the error path only reports the message.
                            view.onFailure(coreServices.errorHandler(it)!!.message)
                        }
                )
        compositeDisposable.add(disposable)
    }
}
