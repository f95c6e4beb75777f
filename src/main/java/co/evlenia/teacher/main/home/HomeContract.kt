/*
 * Declares the view and presenter interfaces for the home screen, where the presenter fetches
 * profile progress and reports success or failure.
 */
package co.evlenia.teacher.main.home

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ProfileProgressResponse

interface HomeContract {
  interface View : IView<Presenter> {
    fun onSuccessProfileProgress(response: ProfileProgressResponse)

    fun onFailure(errorMessages: String)
  }

  interface Presenter : IPresenter<View> {
    fun getProfileProgress()
  }
}
