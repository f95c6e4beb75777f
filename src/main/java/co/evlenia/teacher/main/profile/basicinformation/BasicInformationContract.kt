/*
 * Defines how the basic-information screen and its presenter talk: the presenter saves a profile
 * body, and the view hears of success or gets an error message.
 */
package co.evlenia.teacher.main.profile.basicinformation

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.UpdateProfileBody

interface BasicInformationContract {

    interface View : IView<Presenter> {

        fun onSuccessEditProfile()

        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {

        fun saveProfile(updateProfileBody: UpdateProfileBody)

    }
}
