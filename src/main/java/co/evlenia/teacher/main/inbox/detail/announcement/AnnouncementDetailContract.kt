/*
 * Pairs a view and presenter for announcement detail: the presenter loads by inbox id and answers
 * the view with the response or an error message.
 */
package co.evlenia.teacher.main.inbox.detail.announcement

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AnnouncementResponse

interface AnnouncementDetailContract {

    interface View: IView<Presenter> {
        fun onSuccessAnnouncementDetail(response: AnnouncementResponse)
        fun onError(error: String?)
    }

    interface Presenter: IPresenter<View> {
        fun getAnnouncementDetail(inboxId: String)
    }

}
