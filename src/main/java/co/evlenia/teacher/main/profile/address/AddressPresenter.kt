/*
 * Fetches the address for the school selected in preferences with RxJava. The request runs on the
 * io scheduler, and loading is hidden and the result delivered to the view on the Android main
 * thread. attach only stores the view, so it must come before getAddress. detach disposes the
 * shared container, which cancels a pending request.
 */
package co.evlenia.teacher.main.profile.address

import co.evlenia.teacher.base.BasePresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AddressPresenter(coreServices: CoreService, preferencesHelper: PreferencesHelper) : BasePresenter(), AddressContract.Presenter {

    override lateinit var view: AddressContract.View

    /**
     * Created once at construction rather than per attach; after detach has disposed it, any
     * subscription added later is disposed immediately.
     */
    private var compositeDisposable = CompositeDisposable()

    init {
        this.coreServices = coreServices
        this.preferencesHelper = preferencesHelper
    }

    override fun attach(view: AddressContract.View) {
        this.view = view
    }

    override fun getAddress() {
        view.showLoading()
        // Requires a stored token and a selected school with a non-null id, otherwise !! throws
        // before the request starts.
        val subscribe = coreServices.coreModule.getAddress(preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                view.onSuccessAddress(it)
            }, {
                view.hideLoading()
                val error = coreServices.errorHandler(it)
                view.onFailure(error!!.message)
            })

        compositeDisposable.add(subscribe)
    }

    override fun detach() {
        compositeDisposable.dispose()
    }
}
