/*
 * Defines how a profile screen and its presenter talk to each other: each presenter fetch answers
 * through one success callback or through onFailure with a message.
 */
package co.evlenia.teacher.main.profile

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ProfileProgressResponse
import co.evlenia.teacher.model.UserAttributeResponse

interface ProfileContract {

    interface View : IView<Presenter> {
        fun onSuccessProfileProgress(response: ProfileProgressResponse)
        fun onSuccessUserAttribute(userAttributeResponse: UserAttributeResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun getProfileProgress()
        /**
         * Takes the school id from the caller rather than from the stored school selection.
         */
        fun getUserAttribute(schoolId: String)
    }
}
