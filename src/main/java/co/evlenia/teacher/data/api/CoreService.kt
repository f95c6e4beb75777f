/*
 * Builds the Retrofit client for the core API and declares the endpoints it can call. On
 * construction, init builds a Retrofit instance from the base URL, provideGson() and the OkHttp
 * client defined here. It then turns the CoreApi interface into a callable proxy held in
 * coreModule. The overridden OkHttp client stamps app and device headers on each outgoing request,
 * logs traffic, runs the cache interceptor on network calls and applies one timeout to connect,
 * read and write. Most endpoints take the Authorization and School-ID header values as parameters,
 * so callers supply them on every call rather than through the client.
 */
package co.evlenia.teacher.data.api

import android.content.Context

import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.ActivateAccountResponse
import co.evlenia.teacher.model.AddressResponse
import co.evlenia.teacher.model.AnnouncementResponse
import co.evlenia.teacher.model.AttendanceCalendarsResponse
import co.evlenia.teacher.model.AttendanceHomeroomPost
import co.evlenia.teacher.model.AttendanceResponse
import co.evlenia.teacher.model.AttendanceSubjectPost
import co.evlenia.teacher.model.AttitudeAspectResponse
import co.evlenia.teacher.model.AttitudeAssessmentBody
import co.evlenia.teacher.model.AttitudeAssessmentResponse
import co.evlenia.teacher.model.AttitudeScoreResponse
import co.evlenia.teacher.model.ChangePasswordResponse
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.ClassSubjectResponse
import co.evlenia.teacher.model.FirebaseTokenRegister
import co.evlenia.teacher.model.ForgotPasswordResponse
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.HomeroomClassResponse
import co.evlenia.teacher.model.InboxDetailResponse
import co.evlenia.teacher.model.InboxResponse
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.LessonComment
import co.evlenia.teacher.model.LessonCommentBody
import co.evlenia.teacher.model.LessonCommentResponse
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.model.PermissionResponse
import co.evlenia.teacher.model.ProfileProgressResponse
import co.evlenia.teacher.model.RegisterBody
import co.evlenia.teacher.model.ReligionResponse
import co.evlenia.teacher.model.ScheduleDetailResponse
import co.evlenia.teacher.model.ScheduleResponse
import co.evlenia.teacher.model.SchoolsResponse
import co.evlenia.teacher.model.Score
import co.evlenia.teacher.model.ScoreAssessmentBCResponse
import co.evlenia.teacher.model.ScoreDetailResponse
import co.evlenia.teacher.model.SingleUpdatePost
import co.evlenia.teacher.model.StudentResponse
import co.evlenia.teacher.model.StudentUserResponse
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.model.SubjectResponse
import co.evlenia.teacher.model.SubjectScheduleResponse
import co.evlenia.teacher.model.TokenResponse
import co.evlenia.teacher.model.UpdateProfileBody
import co.evlenia.teacher.model.UpdateProfileResponse
import co.evlenia.teacher.model.UserAttributeResponse
import co.evlenia.teacher.model.UserDetailRegistrationResponse
import co.evlenia.teacher.model.VerificationEmailResponse
import co.evlenia.teacher.utils.AppConstant
import co.evlenia.teacher.utils.getDeviceId

import io.reactivex.Observable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Uses the constructor's Context three times: it is passed to BaseService, used for the base URL
 * lookup and used to build the preferences helper. Both fields are assigned in init, so the
 * service can make calls as soon as the constructor returns.
 */
class CoreService(context: Context) : BaseService(context) {

    var pref: PreferencesHelper
    /**
     * Retrofit-generated implementation of CoreApi. Every call made through this service goes
     * through this proxy and therefore through the OkHttp client built in provideOkHttpClient.
     */
    var coreModule: CoreApi

    init {
        pref = PreferencesHelper(context)

        // The calls nest from the inside out. The interceptors are built first, then the OkHttp
        // client, then Retrofit, and last the CoreApi proxy, so the proxy always carries this
        // class's headers and timeouts.
        coreModule = provideApiService(
                provideRetrofit(
                        baseUrl(context, "https://api.core.example/"),
                        provideGson(),
                        provideOkHttpClient(provideHttpLoggingInterceptor(), provideCacheInterceptor())
                )
        )
    }

    /**
     * Overrides the BaseService client so every request made through coreModule carries this
     * service's headers. Application interceptors run in the order they are added. The logging
     * interceptor therefore sees each request before the header interceptor adds its four headers,
     * and logged requests do not show them. The cache interceptor is a network interceptor, so it
     * runs only when a request actually reaches the network. One value, AppConstant.TIME_OUT
     * seconds, is used for the connect, read and write timeouts.
     */
    override fun provideOkHttpClient(loggingInterceptor: HttpLoggingInterceptor, cacheInterceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()
                        // header() replaces any same-named header already on the request, and
                        // names match regardless of case. The device ID is fetched again on every
                        // request rather than once per client.
                        val request = original.newBuilder()
                                .header("Content-type", "application/json")
                                .header("App-ID", "ta")
                                .header("Device-ID", getDeviceId(context))
                                .header("Device-Type", "android").build()
                        // The rebuilt request, not the original, is passed down the chain.
                        // Proceeding with the original would send the call without the four added
                        // headers.
                        return chain.proceed(request)
                    }
                })
                .addNetworkInterceptor(cacheInterceptor)
                .writeTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(AppConstant.TIME_OUT.toLong(), TimeUnit.SECONDS)
                .build()
    }

    /**
     * retrofit.create returns a proxy whose behaviour comes from the CoreApi annotations. A
     * malformed annotation shows up as an exception when that method is first called, not here,
     * unless the Retrofit instance validates eagerly.
     */
    internal fun provideApiService(retrofit: Retrofit): CoreApi {
        return retrofit.create(CoreApi::class.java)
    }

    interface CoreApi {

        /**
         * Register and login send no Authorization header. Their body is serialised by the
         * Retrofit converter, and both yield a TokenResponse.
         */
        @POST("/authentication/register")
        fun register(@Body registerBody: RegisterBody): Observable<TokenResponse>

        @POST("/authentication/request_token")
        fun login(@Body loginBody: LoginBody): Observable<TokenResponse>

        /**
         * encoded = true sends the email as given, with no form encoding, so the caller must
         * percent-encode it first. For example, an unencoded "+" in the address would be read by a
         * form decoder as a space.
         */
        @FormUrlEncoded
        @POST("/authentication/forgot_password")
        fun forgotPassword(@Field("user[email]", encoded = true) email: String): Observable<ForgotPasswordResponse>

        /**
         * Mixes a form field in the body with a query parameter in the URL. The callback URL is
         * marked encoded = true, so it is appended unescaped and must already be percent-encoded;
         * otherwise its own "?" and "&" would merge into this request's query.
         */
        @FormUrlEncoded
        @POST("/authentication/verification_email")
        fun verificationEmail(
                @Header("Authorization") bearerToken: String,
                @Field("email") email: String,
                @Query("url", encoded = true) urlCallback: String
        ): Observable<VerificationEmailResponse>

        /**
         * Both password fields are sent unencoded, exactly as given, so the same pre-encoding rule
         * as forgotPassword applies. Nothing here checks that the password and its confirmation
         * match.
         */
        @FormUrlEncoded
        @POST("/authentication/activate")
        fun activateAccount(
                @Header("Authorization") bearerToken: String,
                @Field("user[password]", encoded = true) password: String,
                @Field("user[password_confirmation]", encoded = true) confirmPassword: String
        ): Observable<ActivateAccountResponse>

        /**
         * Uses the same path as verificationEmail, but with GET; the HTTP method is the only thing
         * that tells the two apart.
         */
        @GET("/authentication/verification_email")
        fun getUserDetailRegistration(@Header("Authorization") token: String): Observable<UserDetailRegistrationResponse>

        // ================================================================================================================
        // SCHOOL
        // GET /v1/schools/list
        // ================================================================================================================

        @GET("v1/schools/list")
        fun getSchools(@Header("Authorization") token: String): Observable<SchoolsResponse>

        /**
         * Unlike getSchools just above, which sends only the token, this call also needs a
         * School-ID header value.
         */
        @GET("v1/users")
        fun getUserAttribute(
                @Header("Authorization") token: String,
                @Header("School-ID") schoolId: String
        ): Observable<UserAttributeResponse>

        @GET("/v2/address")
        fun getAddress(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<AddressResponse>

        /**
         * Posts the same Data type that getAddress returns inside AddressResponse, so a fetched
         * address can be edited and sent back without conversion.
         */
        @POST("/v2/address")
        fun saveAddress(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body addressBody: AddressResponse.Data
        ): Observable<AddressResponse>

        @GET("/v2/user/progress")
        fun getProfileProgress(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<ProfileProgressResponse>


        // ================================================================================================================
        // PROFILE
        // PUT /v1/users/change_password
        // POST /v2/user
        // ================================================================================================================

        @GET("/v1/filters/religions")
        fun getReligions(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<ReligionResponse>

        /**
         * Sends the profile as a converter-serialised body, while changePassword below sends its
         * values as form fields.
         */
        @POST("v2/user")
        fun saveProfile(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body user: UpdateProfileBody
        ): Observable<UpdateProfileResponse>

        /**
         * PUT with a form body. All three password fields are unencoded, so the caller must
         * percent-encode the values.
         */
        @FormUrlEncoded
        @PUT("v1/users/change_password")
        fun changePassword(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Field("user[previous_password]", encoded = true) password: String,
                @Field("user[new_password]", encoded = true) newPassword: String,
                @Field("user[new_password_confirmation]", encoded = true) confirmPassword: String
        ): Observable<ChangePasswordResponse>

        // ================================================================================================================
        // INBOX
        // GET /v2/inboxs
        // GET /v2/inboxs/:id
        // ================================================================================================================

        @GET("v2/inboxs")
        fun getInboxes(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("page") page: Int,
                @Query("per_page") maxPerPage: Int,
                @Query("category") category: String?,
                @Query("search") search: String?
        ): Observable<InboxResponse>

        /**
         * Returns the raw Response with a Void body, so the Observable emits for any HTTP status
         * and only transport failures reach onError. Callers must check isSuccessful() or code()
         * themselves, and any response body is discarded.
         */
        @POST("v2/inboxs/user")
        fun registerFirebaseToken(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body body: FirebaseTokenRegister
        ): Observable<retrofit2.Response<Void>>

        /**
         * Follows the same raw-Response contract as registerFirebaseToken. uid gets normal path
         * encoding, so a "/" in it is escaped rather than splitting the path.
         */
        @DELETE("v2/inboxs/user/{uid}")
        fun unregisterFirebaseToken(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("uid") uid: String
        ): Observable<retrofit2.Response<Void>>

        /**
         * The only endpoint here that authenticates with a User-ID header instead of the
         * Authorization and School-ID headers.
         */
        @GET("v2/messages/{id}")
        fun getMessageDetail(
                @Header("User-ID") userID: String,
                @Path("id") messageId: String
        ): Observable<InboxDetailResponse>

        /**
         * Returns a plain Retrofit Call, not an Observable, so nothing is sent until the caller
         * runs execute() or enqueue(). The returned ResponseBody must be closed after use to
         * release the connection.
         */
        @POST("v2/inboxs/{id}/read")
        fun updateinbox(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") messageId: String
        ): Call<ResponseBody>

        /**
         * getPermissionDetail and getAnnouncementDetail request the identical URL and differ only
         * in the model the converter parses the reply into. The caller must pick the one that
         * matches the inbox item.
         */
        @GET("v2/inboxs/{id}")
        fun getPermissionDetail(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") inboxId: String
        ): Observable<PermissionResponse>

        @GET("v2/inboxs/{id}")
        fun getAnnouncementDetail(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") inboxId: String
        ): Observable<AnnouncementResponse>


        // ================================================================================================================
        // SCHEDULE
        // GET /v1/home/index
        // GET /v1/home/schedule/:id
        // ================================================================================================================

        @GET("v1/home/index")
        fun getSchedule(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("date") date: String,
                @Query("class_id[]") classId: String?,
                @Query("school_id") schoolIdx: String
        ): Observable<ScheduleResponse>

        /**
         * encoded = true inserts scheduleId into the path unescaped, so a "/" in it adds path
         * segments, unlike the other id paths here. source and date go in the query string.
         */
        @GET("/v1/home/schedule/{id}")
        fun getScheduleDetail(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id", encoded = true) scheduleId: String,
                @Query("source") source: String,
                @Query("date") date: String
        ): Observable<ScheduleDetailResponse>

        /**
         * date travels in the URL query, while the schedule data is sent as a form body. Every
         * field is encoded = true, so values must be pre-encoded. A null start time, end time,
         * class, description or note is left out of the form rather than sent empty; for example,
         * a null note yields a body with no activity_schedule[note] entry.
         */
        @FormUrlEncoded
        @POST("/v1/home/schedule")
        fun addSchedule(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("date") date: String,
                @Field("activity_schedule[schedule_type]", encoded = true) scheduleType: String,
                @Field("activity_schedule[start_time]", encoded = true) startTime: String?,
                @Field("activity_schedule[end_time]", encoded = true) endTime: String?,
                @Field("activity_schedule[classs_id]", encoded = true) classId: String?,
                @Field("activity_schedule[description]", encoded = true) desc: String?,
                @Field("activity_schedule[note]", encoded = true) note: String?
        ): Observable<GeneralSuccessResponse>

        /**
         * Applies the same field, null and encoding rules as addSchedule, but sends them with PUT
         * to the schedule's own path.
         */
        @FormUrlEncoded
        @PUT("/v1/home/schedule/{id}")
        fun updateSchedule(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") scheduleId: String,
                @Query("date") date: String,
                @Field("activity_schedule[schedule_type]", encoded = true) scheduleType: String,
                @Field("activity_schedule[start_time]", encoded = true) startTime: String?,
                @Field("activity_schedule[end_time]", encoded = true) endTime: String?,
                @Field("activity_schedule[classs_id]", encoded = true) classId: String?,
                @Field("activity_schedule[description]", encoded = true) desc: String?,
                @Field("activity_schedule[note]", encoded = true) note: String?
        ): Observable<GeneralSuccessResponse>

        @DELETE("/v1/home/schedule/{id}")
        fun deleteSchedule(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") scheduleId: String
        ): Observable<GeneralSuccessResponse>

        // ================================================================================================================
        // SCHEDULE
        // GET /v1/home/index
        // GET /v1/home/schedule/:id
        // POST /v2/subject_schedule_notes/:id
        // PUT /v2/subject_schedule_notes/:id
        // ================================================================================================================

        @FormUrlEncoded
        @POST("/v2/subject_schedule_notes/{id}")
        fun addScheduleNote(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") subjectScheduleId: String,
                @Query("date") date: String,
                @Field("subject_schedule_note[description]", encoded = true) description: String
        ): Observable<GeneralSuccessResponse>

        /**
         * Mirrors the POST above on the same path and field. description is non-null and encoded =
         * true, so it is always sent and must already be percent-encoded.
         */
        @FormUrlEncoded
        @PUT("/v2/subject_schedule_notes/{id}")
        fun updateScheduleNote(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") subjectScheduleId: String,
                @Query("date") date: String,
                @Field("subject_schedule_note[description]", encoded = true) description: String
        ): Observable<GeneralSuccessResponse>

        // ================================================================================================================
        // CLASS API
        // GET /v1/students/list
        // ================================================================================================================

        @GET("v1/students/list")
        fun getStudents(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<StudentResponse>

        // ================================================================================================================
        // Learning
        // GET /v1/lessons
        // GET /v1/filters/classes
        // GET /v1/filters/subjects
        // GET /v1/lessons/:id/
        // GET /v1/lessons/:id/comments
        // POST /v1/lessons/:id/comments
        // DELETE /v1/lessons/:id/comments/:comment_id
        // ================================================================================================================

        @GET("/v1/lessons")
        fun getLesson(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("lesson_type") lessonType: String?,
                @Query("school_subject_id") subjectId: String?,
                @Query("class_id") classId: String?,
                @Query("page") page: Int?,
                @Query("per_page") perPage: Int?,
                @Query("draft") draft: Boolean
        ): Observable<Lesson.LessonResponse>

        /**
         * Shares v1/filters/classes with getHomeroomClassFilter, which sends attendance_type
         * instead and parses the reply into HomeroomClassResponse. Here both query values are
         * optional and are dropped when null.
         */
        @GET("v1/filters/classes")
        fun getClassFilter(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("date") date: String?,
                @Query("intent") intent: String?
        ): Observable<ClassResponse>

        @GET("v1/filters/classes")
        fun getHomeroomClassFilter(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("attendance_type") attendanceType: String
        ): Observable<HomeroomClassResponse>

        /**
         * Each of class_id, date and intent is optional, and any null value is left out of the
         * query string.
         */
        @GET("v1/filters/subjects")
        fun getSubjectFilter(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("class_id") classId: String?,
                @Query("date") date: String?,
                @Query("intent") intent: String?
        ): Observable<SubjectResponse>

        @GET("/v1/lessons/{id}")
        fun getLessonDetail(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") learningId: String
        ): Observable<Lesson.LessonDetailResponse>

        /**
         * Page-based listing. page and maxPerPage are plain Ints, so both are always sent, while a
         * null classId is dropped.
         */
        @GET("v1/lessons/{id}/comments")
        fun getLessonComments(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") lessonId: String,
                @Query("class_id") classId: String?,
                @Query("page") page: Int,
                @Query("per_page") maxPerPage: Int
        ): Observable<LessonComment>

        /**
         * class_id goes in the query string even on this POST, and the comment itself is sent as
         * the converter-serialised body.
         */
        @POST("v1/lessons/{id}/comments")
        fun createLessonComments(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") lessonId: String,
                @Query("class_id") classId: String?,
                @Body post: LessonCommentBody
        ): Observable<LessonCommentResponse>

        /**
         * Both ids are path segments, and the delete reply is parsed into the same
         * LessonCommentResponse type as the create reply.
         */
        @DELETE("v1/lessons/{id}/comments/{comment_id}")
        fun deleteLessonComments(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") lessonId: String,
                @Path("comment_id") commentId: String,
                @Query("class_id") classId: String?
        ): Observable<LessonCommentResponse>

        // ================================================================================================================
        //ATTENDANCE
        // GET /v1/attendances/index
        // GET /v2/attendances/calendars
        // GET /v2/attendances/subject_schedules
        // GET /v2/attendances/subject_class
        // POST /v1/attendances/bulk_update
        // POST /v1/attendances/update
        // ================================================================================================================

        @GET("/v2/attendances/calendars")
        fun attendanceCalendars(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("year") year: String,
                @Query("month") month: String,
                @Query("attendance_type") attendanceType: String
        ): Observable<AttendanceCalendarsResponse>

        /**
         * Homeroom and subject attendance share v1/attendances/index. The subject form below adds
         * school_subject_id and subject_schedule_id. Every value in both calls is a required
         * String, so all are always sent.
         */
        @GET("v1/attendances/index")
        fun getHomeroomAttendanceIndex(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("class_id") classId: String,
                @Query("attendance_type") attendanceType: String,
                @Query("attendance_date") date: String
        ): Observable<AttendanceResponse>

        @GET("v1/attendances/index")
        fun getSubjectAttendanceIndex(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("class_id") classId: String,
                @Query("attendance_date") date: String,
                @Query("school_subject_id") subjectId: String,
                @Query("attendance_type") attendanceType: String,
                @Query("subject_schedule_id") subjectScheduleId: String
        ): Observable<AttendanceResponse>

        @GET("v2/attendances/subject_schedules")
        fun getSubjectSchedules(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("attendance_type") attendanceType: String,
                @Query("class_id") classId: String,
                @Query("school_subject_id") subjectId: String,
                @Query("attendance_date") attendanceDate: String
        ): Observable<SubjectScheduleResponse>

        /**
         * A null date drops the parameter entirely.
         */
        @GET("v2/attendances/subject_class")
        fun subjectClassAttendance(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("date") date: String?
        ): Observable<SubjectClassResponse>

        /**
         * Homeroom and subject submissions post to the same bulk_update URL and differ only in the
         * body type the converter serialises.
         */
        @POST("v1/attendances/bulk_update")
        fun submitHomeroomAttendance(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body post: AttendanceHomeroomPost
        ): Observable<GeneralSuccessResponse>

        @POST("v1/attendances/bulk_update")
        fun submitSubjectAttendance(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body post: AttendanceSubjectPost
        ): Observable<GeneralSuccessResponse>

        /**
         * Single-record counterpart of the bulk submissions, posting to v1/attendances/update
         * instead.
         */
        @POST("v1/attendances/update")
        fun singleUpdate(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body post: SingleUpdatePost
        ): Observable<GeneralSuccessResponse>

        //ASSESSMENT
        @GET("/v1/filters/subject_classes")
        fun filterClassSubject(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<ClassSubjectResponse>

        @GET("/v1/filters/attitude_aspects")
        fun filterAttitudeAspects(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<AttitudeAspectResponse>

        @GET("/v1/filters/attitude_scores")
        fun filterAttitudeScore(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String
        ): Observable<AttitudeScoreResponse>

        /**
         * fromLatest is a non-null Boolean, so from_latest=true or from_latest=false is always
         * sent. A null page or perPage is left out.
         */
        @GET("/v2/assessments/attitudes")
        fun getAttitudeAssessments(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("page") page: Int?,
                @Query("per_page") perPage: Int?,
                @Query("from_latest") fromLatest: Boolean
        ): Observable<AttitudeAssessmentResponse>

        /**
         * Deletes through a v1 path, while the listing and creation calls here use v2 paths.
         */
        @DELETE("/v1/assessments/{id}")
        fun deleteAttitudeAssessment(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("id") id: String
        ): Observable<GeneralSuccessResponse>

        /**
         * The trailing slash is part of the path as written, so removing it would request a
         * different URL.
         */
        @POST("/v2/assessments/create/")
        fun postAssessment(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Body body: AttitudeAssessmentBody
        ): Observable<GeneralSuccessResponse>

        /**
         * Each list element becomes its own class_id[] query parameter; for example, ["3","7"]
         * sends class_id[] twice, once with 3 and once with 7. An empty list sends none, and a
         * null perPage is omitted.
         */
        @GET("/v1/filters/users")
        fun getStudentUsers(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("class_id[]") classId: ArrayList<String>,
                @Query("per_page") perPage: Int?
        ): Observable<StudentUserResponse>

        //SCORE
        @GET("v1/scores/index")
        fun getScores(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Query("category") category: String,
                @Query("school_period_id") schoolPeriodId: String,
                @Query("class_id") classId: String,
                @Query("school_subject_id") subjectId: String,
                @Query("type") type: String
        ): Observable<Score.ScoreResponse>

        /**
         * Every query value is a required String, so all four filters are always sent, and user_id
         * fills the path.
         */
        @GET("v1/scores/{user_id}")
        fun getScoreDetail(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("user_id") userId: String,
                @Query("category") category: String,
                @Query("school_period_id") schoolPeriodId: String,
                @Query("class_id") classId: String,
                @Query("school_subject_id") subjectId: String
        ): Observable<ScoreDetailResponse>

        /**
         * Takes two path ids, then the same four required query filters as getScoreDetail.
         */
        @GET("v1/scores/{user_id}/assessment/{assessment_id}")
        fun getScoreDetailAssessment(
                @Header("Authorization") bearerToken: String,
                @Header("School-ID") schoolId: String,
                @Path("user_id") userId: String,
                @Path("assessment_id") assessmentId: String,
                @Query("category") category: String,
                @Query("school_period_id") schoolPeriodId: String,
                @Query("class_id") classId: String,
                @Query("school_subject_id") subjectId: String
        ): Observable<ScoreAssessmentBCResponse>
    }
}
