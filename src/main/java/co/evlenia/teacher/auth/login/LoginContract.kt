/*
 * MVP contract for login: the presenter takes credentials or a logout request, and the view opens
 * school selection or shows an error message.
 */
package co.evlenia.teacher.auth.login

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.TokenResponse

interface LoginContract {

    interface View : IView<Presenter>{
        fun openSelectSchool(tokenResponse: TokenResponse)
        fun handleLoginError(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun login(email: String, password: String)
        fun logout()
    }

}
