/*
 * Declares the inbox screen's view and presenter interfaces, plus two listener interfaces. Paged
 * message loading, read-state updates and messaging-token register and unregister calls go through
 * the presenter. Token results go to a MessagingListener passed with each call, not to the view.
 */
package co.evlenia.teacher.main.inbox

import android.content.pm.PackageManager
import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.FirebaseTokenRegister
import co.evlenia.teacher.model.FirebaseTokenUnregister
import co.evlenia.teacher.model.MessagesResponse
import co.evlenia.teacher.model.UpdateMessage

interface InboxContract {
  interface View : IView<Presenter> {
    fun onSuccessMessages(messages: MessagesResponse)

    fun onSuccessMoreMessages(messages: MessagesResponse)

    fun onError(errorMessages: String)

    fun onSuccess()
  }

  interface Presenter : IPresenter<View> {
    /**
     * Both loads take a filter criteria string and a page number; the view has a separate success
     * callback for each.
     */
    fun getMessages(criteria: String, pageNumber: Int)

    fun getMoreMessage(criteria: String, pageNumber: Int)

    fun updateMessage(messageId: String, body: UpdateMessage)

    fun registerFirebaseToken(body: FirebaseTokenRegister, listener: MessagingListener)

    fun unregisterFirebaseToken(userId: String, body: FirebaseTokenUnregister, listener: MessagingListener)
  }

  /**
   * Hands a single text description back when the user confirms it.
   */
  interface DescriptionListener {
    fun onDoneClicked(desc: String)
  }

  interface MessagingListener {
    @Throws(PackageManager.NameNotFoundException::class)
    fun onSuccessRegister(firebaseToken: FirebaseToken)
    fun onSuccessUnregister()
    fun onError(message: String)
  }
}
