/*
 * Pairs the password screens' view callbacks with presenter requests for reset, activation and
 * password change; the view receives either a success signal, an activation response or an error
 * message.
 */
package co.evlenia.teacher.auth.password

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ActivateAccountResponse

interface PasswordContract {
    interface View : IView<Presenter> {
        fun handleSuccess()
        fun onSuccessActivate(activateAccountResponse: ActivateAccountResponse)
        fun handleError(err: String)
    }

    interface Presenter : IPresenter<View> {
        fun resetPassword(email: String)
        fun activate(password: String, confirmPassword: String)
        fun changePassword(password: String, newPassword: String, confirm: String)
    }
}
