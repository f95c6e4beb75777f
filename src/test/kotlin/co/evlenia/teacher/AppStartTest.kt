/*
 * Robolectric tests that boot the app's Application and check how it is wired. The first test asks
 * the Koin container for every presenter, service and helper the screens inject, so a definition
 * missing anywhere in a dependency chain fails the run. The second starts MainActivity as on a
 * fresh install and checks that it hands off to the onboarding screen. Neither test starts Koin
 * itself; the Application does, and Koin is stopped after each test.
 */
package co.evlenia.teacher

import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.onboarding.OnBoardingActivity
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app starts as the launcher starts it: TeacherApp, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Koin's global context outlives a single test, while Robolectric builds a new Application for
     * each one. Stopping Koin here lets the next test's Application start it again from scratch.
     */
    @After
    fun stopDependencyInjection() = stopKoin()

    @Test
    fun everyInjectedTypeResolves() {
        // The test never starts Koin, so this container is the one the Application set up during
        // launch.
        val koin = GlobalContext.get().koin
        // Each type is resolved with no qualifier and no parameters, which builds it together with
        // all its dependencies. A definition that needs a qualifier or parameters, or one that is
        // missing, makes get fail. The simple name is the assertion message, so a null result
        // names the type. A newly injected type is only covered once it is added to this list.
        listOf(
                AddScheduleContract.Presenter::class,
                AddressContract.Presenter::class,
                AnalyticsUtil::class,
                AnnouncementDetailContract.Presenter::class,
                AssessCollectionContract.Presenter::class,
                AssessContract.Presenter::class,
                AssessFormContract.Presenter::class,
                AssessmentHistoryContract.Presenter::class,
                AttendanceContract.Presenter::class,
                AttendanceLogContract.Presenter::class,
                AttitudeAssessmentDetailContract.Presenter::class,
                BasicInformationContract.Presenter::class,
                CoreService::class,
                CreateAttendanceContract.Presenter::class,
                EmailVerificationContract.Presenter::class,
                HomeContract.Presenter::class,
                InboxContract.Presenter::class,
                InboxDetailContract.Presenter::class,
                InboxV2Contract.Presenter::class,
                LessonContract.Presenter::class,
                LessonDetailContract.Presenter::class,
                LoginContract.Presenter::class,
                MapsContract.Presenter::class,
                MessagingService::class,
                PasswordContract.Presenter::class,
                PermissionDetailContract.Presenter::class,
                PreferencesHelper::class,
                ProfileContract.Presenter::class,
                RegisterContract.Presenter::class,
                ScheduleContract.Presenter::class,
                ScheduleDetailContract.Presenter::class,
                ScoreDetailAssessmentContract.Presenter::class,
                ScoreDetailContract.Presenter::class,
                ScoreListContract.Presenter::class,
                SelectSchoolContract.Presenter::class,
                UpdateScheduleContract.Presenter::class,
        ).forEach { assertNotNull(it.simpleName, koin.get<Any>(it, null, null)) }
    }

    @Test
    fun freshInstallOpensOnboarding() {
        // setup() drives the activity through create, start, resume and visible. A fresh
        // Robolectric environment has empty preferences, which is the first-start case this test
        // checks.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity is the Intent MainActivity passed to startActivity, and its
        // component holds the target's class name. If no activity was started, it is null, and
        // reading component throws before the comparison runs.
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
