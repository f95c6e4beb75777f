/*
 * Pairs the email verification screen with its presenter: the presenter sends verify requests, and
 * the view receives either success or an error message.
 */
package co.evlenia.teacher.auth.verification

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView

interface EmailVerificationContract {
    interface View : IView<Presenter> {
        fun onVerifySuccess()
        fun handleLoginError(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun verify(email: String, link: String)
    }
}
