/*
 * Saves an edited profile and then refreshes the stored user. saveProfile sends the body with the
 * stored token and selected school id; on success getUserAttributes fetches that school's user
 * attributes, and saveUpdatedData writes the returned user to preferences. Both requests run on
 * the IO scheduler and report on the main thread. The loading indicator shown at the start is
 * hidden only at the end of the chain or when either request fails. attach must run before
 * saveProfile, because view is lateinit, and detach disposes every pending request.
 */
package co.evlenia.teacher.main.profile.basicinformation

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.UpdateProfileBody
import co.evlenia.teacher.model.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BasicInformationPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), BasicInformationContract.Presenter {
    /**
     * Holds both requests so detach can cancel them; once it is disposed, RxJava disposes any
     * request added later right away.
     */
    private val compositeDisposable = CompositeDisposable()
    override lateinit var view: BasicInformationContract.View

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: BasicInformationContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    override fun saveProfile(updateProfileBody: UpdateProfileBody) {
        view.showLoading()
        // The !! on the token and the selected school id throw before any request is sent if
        // either is missing.
        val disposable = coreServices
                .coreModule
                .saveProfile(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, updateProfileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { updateProfileResponse ->
                            getUserAttributes(preferencesHelper.selectedSchool?.id!!)
                        },

                        {
                            view.hideLoading()
                            // The error handler turns the throwable into an error, and its message
                            // is what the view shows.
                            val error = coreServices.errorHandler(it)
                            view.onFailure(error!!.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    private fun getUserAttributes(schoolId: String) {
        val disposable = coreServices
                .coreModule
                .getUserAttribute(preferencesHelper.token!!, schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { userAttributeResponse ->
                            saveUpdatedData(userAttributeResponse.data?.user!!)
                        },

                        {
                            view.hideLoading()
                            val error = coreServices.errorHandler(it)
                            view.onFailure(error!!.message)
                        }
                )

        compositeDisposable.add(disposable)
    }

    private fun saveUpdatedData(user: User) {
        // The user is stored before the view is told, so whatever the view does on success already
        // finds the new user in preferences.
        preferencesHelper.saveCurrentUser(user)
        view.hideLoading()
        view.onSuccessEditProfile()
    }
}
