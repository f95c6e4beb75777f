/*
 * Links the address screen with its presenter: getAddress answers through onSuccessAddress with
 * the response or through onFailure with a message.
 */
package co.evlenia.teacher.main.profile.address

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AddressResponse

interface AddressContract {

    interface View : IView<Presenter> {
        fun onSuccessAddress(response: AddressResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun getAddress()
    }
}
