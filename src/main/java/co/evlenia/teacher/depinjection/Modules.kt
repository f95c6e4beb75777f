/*
 * Declares the object graph that a Koin container loads: service and helper objects are registered
 * as singles, and every screen presenter as a factory keyed by its contract's Presenter interface.
 * Declaring the module builds nothing; each definition runs only when something asks the container
 * for its type, so the order of declarations here does not matter. A presenter that depends on one
 * of the singles receives the shared instance rather than its own copy. The module has to be
 * loaded into a started container before any of these types are requested.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.login.LoginContract
import co.evlenia.teacher.auth.password.PasswordContract
import co.evlenia.teacher.auth.register.RegisterContract
import co.evlenia.teacher.auth.selectschool.SelectSchoolContract
import co.evlenia.teacher.auth.selectschool.SelectSchoolPresenter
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
import co.evlenia.teacher.main.attendance.AttendancePresenter
import co.evlenia.teacher.main.attendance.create.CreateAttendanceContract
import co.evlenia.teacher.main.attendance.create.CreateAttendancePresenter
import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogContract
import co.evlenia.teacher.main.home.HomeContract
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.main.inbox.InboxPresenter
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
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationPresenter
import co.evlenia.teacher.main.schedule.ScheduleContract
import co.evlenia.teacher.main.schedule.ScheduleDetailContract
import co.evlenia.teacher.main.schedule.ScheduleDetailPresenter
import co.evlenia.teacher.main.schedule.SchedulePresenter
import co.evlenia.teacher.main.schedule.newschedule.AddScheduleContract
import co.evlenia.teacher.main.schedule.newschedule.AddSchedulePresenter
import co.evlenia.teacher.main.schedule.updateschedule.UpdateScheduleContract
import co.evlenia.teacher.main.score.ScoreListContract
import co.evlenia.teacher.main.score.detail.ScoreDetailContract
import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentContract
import co.evlenia.teacher.utils.AnalyticsUtil
import co.evlenia.teacher.utils.DisposableManager
import org.koin.dsl.module

/**
 * A get() whose type has no binding is not caught when the module loads; Koin throws its
 * missing-definition error only when that definition is first resolved.
 */
val appModules = module {
    // One CoreService lives for the whole container, so any state it keeps is seen by every
    // presenter built below that asks for it.
    single { CoreService(get()) }
    // The Context is the application that androidContext declares in the started container.
    single<PreferencesHelper>(definition = PreferencesHelperDefinition)
    // The type argument, not the class the definition object returns, is the lookup key: a request
    // for a more specific class than MessagingService finds no binding here.
    single<MessagingService>(definition = MessagingServiceDefinition)
    // Whatever definition object is passed runs once, on the first request, and its result is
    // cached and handed to every later caller.
    single<AnalyticsUtil>(definition = AnalyticsUtilFactory)
    single<DisposableManager>(definition = DisposableManagerFactory)
    // Each argument is resolved by its parameter type. Adding a dependency to a presenter needs a
    // binding somewhere in the container for that type.
    factory<LoginContract.Presenter>(definition = LoginPresenterFactory)
    factory<RegisterContract.Presenter>(definition = RegisterPresenterFactory)
    factory<EmailVerificationContract.Presenter>(definition = EmailVerificationPresenterFactory)
    factory<PasswordContract.Presenter>(definition = PasswordPresenterFactory)
    // Each request builds a new presenter, so two screens never hold the same presenter object,
    // while both arguments are whatever the container binds for their types, singles included.
    factory<SelectSchoolContract.Presenter> { SelectSchoolPresenter(get(), get()) }
    factory<AttendanceContract.Presenter> { AttendancePresenter(get(), get()) }
    factory<CreateAttendanceContract.Presenter> { CreateAttendancePresenter(get(), get()) }
    factory<BasicInformationContract.Presenter> { BasicInformationPresenter(get(), get()) }
    factory<InboxContract.Presenter> { InboxPresenter(get(), get()) }
    factory<ScheduleContract.Presenter> { SchedulePresenter(get(), get()) }
    factory<AddScheduleContract.Presenter> { AddSchedulePresenter(get(), get()) }
    factory<ScheduleDetailContract.Presenter> { ScheduleDetailPresenter(get(), get()) }
    // Like the login group above, these pass a definition object instead of an inline lambda; the
    // factory keyword, not the object, is what makes a new presenter per request, and views must
    // ask for the contract's Presenter type to reach it.
    factory<UpdateScheduleContract.Presenter>(definition = UpdateSchedulePresenterDefinition)
    factory<InboxDetailContract.Presenter>(definition = InboxDetailPresenterDefinition)
    factory<AssessContract.Presenter>(definition = AssessPresenterDefinition)
    factory<AssessCollectionContract.Presenter>(definition = AssessCollectionPresenterDefinition)
    factory<AssessFormContract.Presenter>(definition = AssessFormPresenterDefinition)
    factory<AssessmentHistoryContract.Presenter>(definition = AssessmentHistoryPresenterDefinition)
    factory<AttitudeAssessmentDetailContract.Presenter>(definition = AttitudeAssessmentDetailPresenterDefinition)
    factory<AddressContract.Presenter>(definition = AddressPresenterDefinition)
    factory<ProfileContract.Presenter>(definition = ProfilePresenterDefinition)
    factory<MapsContract.Presenter>(definition = MapsPresenterDefinition)
    factory<LessonContract.Presenter>(definition = LessonPresenterDefinition)
    factory<LessonDetailContract.Presenter>(definition = LessonDetailPresenterDefinition)
    factory<HomeContract.Presenter>(definition = HomePresenterDefinition)
    factory<ScoreListContract.Presenter>(definition = ScoreListPresenterDefinition)
    factory<ScoreDetailContract.Presenter>(definition = ScoreDetailPresenterDefinition)
    factory<ScoreDetailAssessmentContract.Presenter>(definition = ScoreDetailAssessmentPresenterDefinition)
    factory<AttendanceLogContract.Presenter>(definition = AttendanceLogPresenterDefinition)
    // InboxV2Contract, InboxDetailContract and InboxContract each declare their own Presenter
    // type, so these bindings are separate keys and do not replace one another.
    factory<InboxV2Contract.Presenter>(definition = InboxV2PresenterFactory)
    factory<AnnouncementDetailContract.Presenter>(definition = AnnouncementDetailPresenterFactory)
    // Every Presenter binding in this module names a different contract type, so each lookup has
    // exactly one definition here to match.
    factory<PermissionDetailContract.Presenter>(definition = PermissionDetailPresenterFactory)
}
