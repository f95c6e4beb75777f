/*
 * Builds the networking stack that API services use, and turns request failures into ErrorData
 * with a readable message. A caller wires it in order: the logging and header interceptors go into
 * provideOkHttpClient. That client and provideGson's Gson then go into provideRetrofit with a base
 * URL, which can first pass through baseUrl to pick up a replacement server stored in preferences.
 * The class keeps only the Context, which the device id lookup and the error strings read. Open
 * methods let a subclass swap the header interceptor or the client.
 */
package co.evlenia.teacher.data.api

import android.content.Context
import android.util.Log

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AppConstant
import co.evlenia.teacher.utils.getDeviceId

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The given base URL, or the address that the "base_urls" settings map it to (a replacement server).
 */
fun baseUrl(context: Context, url: String): String =
        context.getSharedPreferences("base_urls", Context.MODE_PRIVATE).getString(url, null) ?: url

/**
 * The context is read at request time by the header interceptor, so it must stay usable for as
 * long as clients built here are in use.
 */
open class BaseService(var context: Context) {


    /**
     * this is http logging interceptor the will type full log of http related data
     */
    internal fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs request and response lines, headers and full bodies, so every payload reaches
        // the log.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return httpLoggingInterceptor
    }

    /**
     * this is cache interceptor is use for caching data for short time
     * provide various response header
     * @see CacheControl
     */
    internal open fun provideCacheInterceptor(): Interceptor {
        // provideOkHttpClient installs this as a network interceptor, so it runs only on responses
        // fetched over the network, not on those served from an OkHttp cache.
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val resp = chain.proceed(chain.request())
                val cacheControl: CacheControl = CacheControl.Builder()
                        .maxAge(15, TimeUnit.SECONDS)
                        .build()

                // The headers are set on the response, replacing any same-named header from the
                // server; max-age=15 marks it fresh for 15 seconds to whatever reads Cache-Control
                // afterwards.
                return resp.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .header("Content-type", "application/json")
                        .header("App-ID", "ta")
                        .header("Device-ID", getDeviceId(context))
                        .header("Device-Type", "android")
                        .build()
            }
        }
    }


    /**
     * this is Gson object that help to convert [Json] file/response to dedicated Kotlin POJO
     */
    internal fun provideGson(): Gson {
        // Default Gson with no custom adapters, so JSON keys must match model property names
        // unless the models annotate them.
        return GsonBuilder().create()
    }


    /**
     * this method provide [OkHttpClient] using [provideHttpLoggingInterceptor] and [Interceptor]
     */
    internal open fun provideOkHttpClient(loggingInterceptor: HttpLoggingInterceptor, cacheInterceptor: Interceptor): OkHttpClient {
        // The logging interceptor is an application interceptor and sees each call once; write,
        // read and connect timeouts all use the same AppConstant.TIME_OUT seconds.
        return OkHttpClient.Builder().addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .writeTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .build()
    }

    /**
     * this method will provide [Retrofit] object using [baseUrl],[gson] and [okHttpClient]
     */
    internal fun provideRetrofit(baseUrl: String, gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        // Retrofit rejects a base URL whose path does not end in a slash; the RxJava2 adapter lets
        // service interfaces return RxJava types instead of Call.
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
    }


    /**
     * Starts from -1, -1 and the general error string, and narrows the message only for recognised
     * throwables; any exception while parsing falls back to the general string.
     */
    internal fun errorHandler(t: Throwable): ErrorData {

        val errorMessage = context.getString(R.string.error_general)
        val error = ErrorData(-1, -1, errorMessage)

        try {

            // SocketTimeoutException is itself an IOException, so it must be tested first or
            // timeouts would read as No Connection.
            when (t) {

                is SocketTimeoutException -> error.message = "Connection timed out."
                is IOException -> error.message = "No Connection"

                is HttpException -> {
                    var errorMsg = ""
                    val responseBody = t.response()
                    // string() reads the whole error body, which OkHttp lets be consumed only
                    // once.
                    val jsonString = responseBody?.errorBody()?.string()
                    Log.d("ErrorHandler", "Error Response " + jsonString)
                    if (jsonString != null) {
                        val jsonObj = JSONObject(jsonString)
                        // Expects a body like {"errors":[{"message":...,"code":...}]}; a missing
                        // key or non-JSON text throws JSONException and ends in the catch.
                        val jArray = jsonObj.getJSONArray("errors")
                        for (i in 0 until jArray.length()) {
                            val msg = jArray.getJSONObject(i)
                            // Each message gets a leading space, so messages A and B become " A
                            // B".
                            errorMsg += " ${msg.getString("message")}"
                            // Code 053 stops the loop at once: for errors A/001, B/053, C/002 the
                            // result is code 53 with message " A B", and C is never read.
                            if (msg.getString("code") == "053") {
                                error.code = 53
                                error.message = errorMsg
                                return error
                            }
                        }
                        // When no entry has code 053 the code stays -1 and the message holds every
                        // entry.
                        error.message = errorMsg
                    } else
                        throw NullPointerException()

                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // Also reached by the NullPointerException thrown when there is no error body, so that
            // case ends with the general message and both codes at -1.
            error.message = context.getString(R.string.error_general)
        }
        return error
    }

}
