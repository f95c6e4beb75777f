package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.login.LoginContract
import co.evlenia.teacher.auth.password.PasswordContract
import co.evlenia.teacher.auth.register.RegisterContract
import co.evlenia.teacher.auth.selectschool.SelectSchoolContract
import co.evlenia.teacher.auth.verification.EmailVerificationContract
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.assess.AssessCollectionContract
import co.evlenia.teacher.main.assessment.assess.AssessContract
import co.evlenia.teacher.main.assessment.assess.AssessFormContract
import co.evlenia.teacher.main.assessment.history.AssessmentHistoryContract
import co.evlenia.teacher.main.assessment.history.detail.AttitudeAssessmentDetailContract
import co.evlenia.teacher.main.attendance.AttendanceContract
import co.evlenia.teacher.main.attendance.create.CreateAttendanceContract
import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogContract
import co.evlenia.teacher.main.home.HomeContract
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.main.inbox.detail.InboxDetailContract
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailContract
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailContract
import co.evlenia.teacher.main.inbox.v2.InboxV2Contract
import co.evlenia.teacher.main.lesson.LessonContract
import co.evlenia.teacher.main.lesson.detail.LessonDetailContract
import co.evlenia.teacher.main.profile.ProfileContract
import co.evlenia.teacher.main.profile.address.AddressContract
import co.evlenia.teacher.main.profile.address.maps.MapsContract
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationContract
import co.evlenia.teacher.main.schedule.ScheduleContract
import co.evlenia.teacher.main.schedule.ScheduleDetailContract
import co.evlenia.teacher.main.schedule.newschedule.AddScheduleContract
import co.evlenia.teacher.main.schedule.updateschedule.UpdateScheduleContract
import co.evlenia.teacher.main.score.ScoreListContract
import co.evlenia.teacher.main.score.detail.ScoreDetailContract
import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentContract
import co.evlenia.teacher.utils.AnalyticsUtil
import co.evlenia.teacher.utils.DisposableManager
import org.koin.dsl.module

/**
 * Singles are one instance per started container, built lazily on first request. Factories build a
 * new presenter on every lookup, so no presenter state carries over between screens. Resolution is
 * lazy, so declaration order here does not matter.
 */
val appModules = module {
    single<CoreService> { coreService() }
    // The application is not declared in this module; get() must find it in the started container.
    // If it is absent, the lookup fails when this helper is first requested, not when the module
    // loads.
    single<PreferencesHelper> { preferencesHelper(application = get()) }
    single<MessagingService> { messagingService() }
    single<AnalyticsUtil> { analyticsUtil() }
    // One instance serves every presenter below, so anything a presenter adds to it is shared with
    // the other screens rather than scoped to its own.
    single<DisposableManager> { disposableManager() }
    // Each argument is resolved by its parameter type. Adding a dependency to a presenter builder
    // needs a matching get() here, and a binding somewhere in the container for that type.
    factory<LoginContract.Presenter> { loginPresenter(coreService = get(), disposableManager = get()) }
    // Resources, like the application above, is resolved from the container rather than this
    // module; a failed lookup surfaces only when a register screen asks for its presenter.
    factory<RegisterContract.Presenter> { registerPresenter(coreService = get(), disposableManager = get(), resources = get()) }
    factory<EmailVerificationContract.Presenter> { emailVerificationPresenter(coreService = get(), disposableManager = get(), preferencesHelper = get()) }
    factory<PasswordContract.Presenter> { passwordPresenter(coreService = get(), disposableManager = get()) }
    factory<SelectSchoolContract.Presenter> { selectSchoolPresenter(coreService = get(), disposableManager = get()) }
    factory<AttendanceContract.Presenter> { attendancePresenter(coreService = get(), disposableManager = get()) }
    factory<CreateAttendanceContract.Presenter> { createAttendancePresenter(coreService = get(), disposableManager = get()) }
    factory<BasicInformationContract.Presenter> { basicInformationPresenter(coreService = get(), disposableManager = get()) }
    factory<InboxContract.Presenter> { inboxPresenter(coreService = get(), disposableManager = get()) }
    factory<ScheduleContract.Presenter> { schedulePresenter(coreService = get(), disposableManager = get()) }
    factory<AddScheduleContract.Presenter> { addSchedulePresenter(coreService = get(), disposableManager = get()) }
    factory<ScheduleDetailContract.Presenter> { scheduleDetailPresenter(coreService = get(), disposableManager = get()) }
    factory<UpdateScheduleContract.Presenter> { updateSchedulePresenter(coreService = get(), disposableManager = get()) }
    factory<InboxDetailContract.Presenter> { inboxDetailPresenter(coreService = get(), disposableManager = get()) }
    factory<AssessContract.Presenter> { assessPresenter(coreService = get(), disposableManager = get()) }
    factory<AssessCollectionContract.Presenter> { assessCollectionPresenter(coreService = get(), disposableManager = get()) }
    factory<AssessFormContract.Presenter> { assessFormPresenter(coreService = get(), disposableManager = get()) }
    factory<AssessmentHistoryContract.Presenter> { assessmentHistoryPresenter(coreService = get(), disposableManager = get()) }
    factory<AttitudeAssessmentDetailContract.Presenter> { attitudeAssessmentDetailPresenter(coreService = get(), disposableManager = get()) }
    factory<AddressContract.Presenter> { addressPresenter(coreService = get(), disposableManager = get()) }
    factory<ProfileContract.Presenter> { profilePresenter(coreService = get(), disposableManager = get()) }
    // This presenter gets no CoreService, unlike the others.
    factory<MapsContract.Presenter> { mapsPresenter(disposableManager = get()) }
    factory<LessonContract.Presenter> { lessonPresenter(coreService = get(), disposableManager = get()) }
    factory<LessonDetailContract.Presenter> { lessonDetailPresenter(coreService = get(), disposableManager = get()) }
    // Only this presenter and the email verification one take PreferencesHelper, so changing its
    // binding affects these two screens and nothing else here.
    factory<HomeContract.Presenter> { homePresenter(coreService = get(), disposableManager = get(), preferencesHelper = get()) }
    factory<ScoreListContract.Presenter> { scoreListPresenter(coreService = get(), disposableManager = get()) }
    factory<ScoreDetailContract.Presenter> { scoreDetailPresenter(coreService = get(), disposableManager = get()) }
    factory<ScoreDetailAssessmentContract.Presenter> { scoreDetailAssessmentPresenter(coreService = get(), disposableManager = get()) }
    factory<AttendanceLogContract.Presenter> { attendanceLogPresenter(coreService = get(), disposableManager = get()) }
    factory<InboxV2Contract.Presenter> { inboxV2Presenter(coreService = get(), disposableManager = get()) }
    factory<AnnouncementDetailContract.Presenter> { announcementDetailPresenter(coreService = get(), disposableManager = get()) }
    factory<PermissionDetailContract.Presenter> { permissionDetailPresenter(coreService = get(), disposableManager = get()) }
}
