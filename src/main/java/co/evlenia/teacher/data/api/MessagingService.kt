/*
 * Builds the Retrofit interface for the message inbox and push token endpoints, and exposes it
 * through messagingModule. The init block makes the logging and cache interceptors and builds the
 * OkHttp client defined here. It passes that client, the Gson instance and the resolved base URL
 * to provideRetrofit, then creates the MessagingApi proxy. Callers then invoke MessagingApi
 * methods, each supplying its own User-ID header.
 */
package co.evlenia.teacher.data.api

import android.content.Context

import co.evlenia.teacher.model.FirebaseTokenRegister
import co.evlenia.teacher.model.FirebaseTokenUnregister
import co.evlenia.teacher.model.InboxDetailResponse
import co.evlenia.teacher.model.MessagesResponse
import co.evlenia.teacher.model.UpdateMessage
import co.evlenia.teacher.utils.AppConstant
import co.evlenia.teacher.utils.getDeviceId

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class MessagingService(context: Context) : BaseService(context) {
    /**
     * Assigned once in init; holds the proxy that every call in this service goes through.
     */
    var messagingModule: MessagingApi
    internal fun provideApiService(retrofit: Retrofit): MessagingApi {
        return retrofit.create(MessagingApi::class.java)
    }

    /**
     * Overrides BaseService's client to add fixed request headers; one TIME_OUT value, in seconds,
     * bounds writes, reads and connects.
     */
    override fun provideOkHttpClient(loggingInterceptor: HttpLoggingInterceptor, cacheInterceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                            .header("Content-type", "application/json")
                            .header("App-ID", "ta")
                            .header("Device-ID", getDeviceId(context))
                            .header("Device-Type", "android")
                            .header("Persona", "teacher")
                            .build()
                    // Proceeds with the rebuilt request so the added headers reach the server.
                    chain.proceed(request)
                }
                .addNetworkInterceptor(cacheInterceptor)
                .writeTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .build()

    }

    /**
     * Most endpoints return Observables; updateMessage returns a Call, which sends nothing until
     * it is executed or enqueued.
     */
    interface MessagingApi {
        /**
         * Pages are requested by page number and maxPerPage; fromLatest and criteria pass through
         * unchanged as query values.
         */
        @GET("v2/messages")
        fun getInboxMessage(@Header("User-ID") userID: String,
                            @Query("userId") userId: String,
                            @Query("persona") persona: String,
                            @Query("criteria") criteria: String,
                            @Query("page") page: Int,
                            @Query("maxPerPage") maxPerPage: Int,
                            @Query("fromLatest") fromLatest: Boolean): Observable<MessagesResponse>

        @GET("v2/messages/{id}")
        fun getMessageDetail(@Header("User-ID") userID: String, @Path("id") messageId: String): Observable<InboxDetailResponse>

        @PUT("v2/messages/{id}")
        fun updateMessage(@Header("User-ID") userID: String,
                          @Path("id") messageId: String,
                          @Body body: UpdateMessage): Call<ResponseBody>

        /**
         * Response<Void> exposes the status code and headers without parsing a body.
         */
        @POST("v2/users")
        fun registerFirebaseToken(@Header("User-ID") userID: String,
                                  @Body body: FirebaseTokenRegister): Observable<Response<Void>>

        @PUT("v2/users/{uid}/tokens")
        fun unregisterFirebaseToken(@Header("User-ID") userID: String,
                                    @Path("uid") uid: String,
                                    @Body body: FirebaseTokenUnregister): Observable<Response<Void>>
    }

    init {
        messagingModule = provideApiService(provideRetrofit(baseUrl(context, "https://v2.notif.example/"), provideGson(), provideOkHttpClient(provideHttpLoggingInterceptor(), provideCacheInterceptor())))
    }
}
