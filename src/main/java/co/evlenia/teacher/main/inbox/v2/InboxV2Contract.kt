/*
 * Pairs an inbox presenter with its view: the presenter loads the first page or a later page,
 * filtered by optional category and search, and marks a message. Results come back through the
 * view's callbacks, and failures arrive as a message string.
 */
package co.evlenia.teacher.main.inbox.v2

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.InboxResponse

import com.google.gson.JsonObject

interface InboxV2Contract {
    interface Presenter : IPresenter<View> {
        fun getInbox(category: String?, search: String?)
        /**
         * Given only a message id; the outcome arrives through onSuccess or onError.
         */
        fun updateInbox(messageId : String)
        fun getMoreInbox(category: String?, search: String?, pageNumber: Int)
    }

    interface View : IView<Presenter> {
        fun onSuccessInbox(response: InboxResponse)
        fun onSuccessUpdateInbox(response: JsonObject)
        fun onSuccessMoreInbox(response: InboxResponse)
        fun onSuccess()
        fun onError(errorMessages : String)
    }

}
