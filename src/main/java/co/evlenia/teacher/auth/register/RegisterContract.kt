/*
 * Pairs the registration screen with its presenter. The presenter registers by unique id and loads
 * user details, and the view opens verification or shows errors.
 */
package co.evlenia.teacher.auth.register

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView

interface RegisterContract {

    interface View : IView<Presenter> {
        fun openEmailVerification(name: String?, email: String?)
        fun handleRegisterError(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun register(uniqueId: String, dob: String?)
        fun getUserDetailRegistration(token: String)
    }

}
