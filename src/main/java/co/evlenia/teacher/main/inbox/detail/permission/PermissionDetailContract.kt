/*
 * Pairs a view and presenter for a permission request in the inbox. The presenter loads it by
 * inbox id, sends a single update and builds summary text from its meta JSON. The listener passes
 * back a description when done is clicked.
 */
package co.evlenia.teacher.main.inbox.detail.permission

import android.content.Context

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.PermissionResponse
import co.evlenia.teacher.model.SingleUpdatePost

import com.google.gson.JsonObject

interface PermissionDetailContract {

    interface View: IView<Presenter> {
        fun onSuccessPermissionDetail(response: PermissionResponse)
        fun onSuccessSingleUpdate(response: GeneralSuccessResponse)
        fun onError(error: String?)
    }

    interface Presenter: IPresenter<View> {
        fun getPermissionDetail(inboxId: String)
        fun singleUpdate(post: SingleUpdatePost)
        fun setScheduleSubjectInfo(context: Context, meta: JsonObject?): String
    }

    interface PermissionListener {
        fun onDoneClicked(desc: String)
    }


}
