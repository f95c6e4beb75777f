/*
 * Defines how the inbox detail screen and its presenter talk: the presenter loads one message's
 * detail or posts a single update, and the view gets either a typed success response or a failure
 * message string.
 */
package co.evlenia.teacher.main.inbox.detail

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.InboxDetailResponse
import co.evlenia.teacher.model.SingleUpdatePost

interface InboxDetailContract {
    interface View : IView<Presenter> {
        fun onFailure(errorMessages: String)

        fun onSuccess(response: GeneralSuccessResponse)

        fun onSuccessSingleUpdate(response: GeneralSuccessResponse)

        fun onSuccessInboxDetail(response: InboxDetailResponse)
    }

    interface Presenter : IPresenter<View> {
        fun singleUpdate(post: SingleUpdatePost)

        fun getInboxDetail(messageId: String)
    }
}
