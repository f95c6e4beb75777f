/*
 * Pairs the school-selection view with its presenter. The view sends a school id, and the
 * presenter answers with either the user-attribute response or an error message.
 */
package co.evlenia.teacher.auth.selectschool

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.UserAttributeResponse

interface SelectSchoolContract {

    interface View : IView<Presenter> {
        fun onSuccessUserAttribute(userAttributeResponse: UserAttributeResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun getUserAttribute(schoolId: String)

    }

}
