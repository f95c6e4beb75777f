/*
 * Registers and unregisters this device's Firebase messaging token with the school backend and
 * reports each result through a MessagingListener. One process-wide instance holds the user's auth
 * token, id, name, school id and photo. initUser must run before getToken or registerToken, which
 * read those lateinit fields. getToken fetches the token from Firebase, wraps it in a register
 * body and hands it to registerToken. Both backend calls run on an IO thread, report on the main
 * thread, and keep their subscriptions in one composite disposable.
 */
package co.evlenia.teacher.messaging

import android.content.Context
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.FirebaseTokenRegister
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MessagingApp(private val context: Context) {

    private val coreService = CoreService(context)

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private lateinit var authToken: String
    private lateinit var userId: String
    private lateinit var userName: String
    private var userPhoto: String? = null
    private lateinit var schoolId: String

    companion object {
        private var sharedInstance: MessagingApp? = null
        @Synchronized
        fun getInstance(context: Context): MessagingApp {
            // The context from the first call is kept for the life of the process; later calls
            // ignore the context they pass.
            if (sharedInstance == null) {
                sharedInstance = MessagingApp(context)
            }
            return sharedInstance as MessagingApp
        }
    }

    fun initUser(authToken: String, userId: String, userName: String, schoolId: String, photo: String?) {
        this.authToken = authToken
        this.userId = userId
        this.userName = userName
        this.schoolId = schoolId
        this.userPhoto = photo
    }

    fun getToken(listener: InboxContract.MessagingListener) {
        try {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
                if (it.isSuccessful) {
                    // The backend body takes a list, so the single token goes into a one-element
                    // list.
                    val token: ArrayList<String> = arrayListOf()

                    if (!it.result?.token.isNullOrEmpty()) {
                        token.add(it.result?.token!!)
                        val body = FirebaseTokenRegister(userId, userName, FirebaseToken(token), userPhoto)
                        registerToken(body, listener)
                    } else {
                        listener.onError(context.getString(R.string.error_general))
                    }
                } else {
                    it.exception?.printStackTrace()
                    listener.onError(it.exception?.localizedMessage!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError(e.localizedMessage!!)
        }
    }

    fun registerToken(body: FirebaseTokenRegister, listener: InboxContract.MessagingListener) {
        val disposable: Disposable = coreService.coreModule
            .registerFirebaseToken(authToken, schoolId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                onNext(response, body.token!!, listener)
            }, { error ->
                listener.onError(error.localizedMessage!!)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * The two onNext overloads tell register from unregister by their parameters. Both treat a
     * non-2xx HTTP status as an error and pass on the status message.
     */
    private fun onNext(response: Response<Void>, firebaseToken: FirebaseToken, listener: InboxContract.MessagingListener) {
        if (response.isSuccessful) {
            listener.onSuccessRegister(firebaseToken)
        } else {
            listener.onError(response.message())
        }
    }

    private fun onNext(response: Response<Void>, listener: InboxContract.MessagingListener) {
        if (response.isSuccessful) {
            listener.onSuccessUnregister()
        } else {
            listener.onError(response.message())
        }
    }

    /**
     * Takes its own credentials instead of the fields set by initUser, so it can run even if
     * initUser was never called.
     */
    fun unregisterToken(userId: String, authToken: String, schoolId: String, listener: InboxContract.MessagingListener) {
        val disposable: Disposable = coreService.coreModule
            .unregisterFirebaseToken(authToken, schoolId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                onNext(response, listener)
            }, { error ->
                listener.onError(error.localizedMessage!!)
            })
        compositeDisposable.add(disposable)
    }
}
