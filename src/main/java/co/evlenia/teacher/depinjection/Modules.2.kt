package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.selectschool.SelectSchoolContract
import co.evlenia.teacher.auth.selectschool.SelectSchoolPresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.attendance.AttendanceContract
import co.evlenia.teacher.main.attendance.AttendancePresenter
import co.evlenia.teacher.main.attendance.create.CreateAttendanceContract
import co.evlenia.teacher.main.attendance.create.CreateAttendancePresenter
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.main.inbox.InboxPresenter
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationContract
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationPresenter
import co.evlenia.teacher.main.schedule.ScheduleContract
import co.evlenia.teacher.main.schedule.ScheduleDetailContract
import co.evlenia.teacher.main.schedule.ScheduleDetailPresenter
import co.evlenia.teacher.main.schedule.SchedulePresenter
import co.evlenia.teacher.main.schedule.newschedule.AddScheduleContract
import co.evlenia.teacher.main.schedule.newschedule.AddSchedulePresenter
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * override = false makes a second definition for an already bound type fail instead of replacing
 * it. createdAtStart = false defers each single until it is first requested.
 */
val appModules: Module = module(override = false, createdAtStart = false) {
    // Each get() resolves a constructor argument by type from the loaded definitions. A missing
    // one fails only at first resolution.
    single { CoreService(get()) }

    single { PreferencesHelper(get()) }

    single { MessagingService(get()) }

    // Bound to the contract interface, so injection must ask for that type. Being single, every
    // request shares one presenter instance.
    single<SelectSchoolContract.Presenter> { SelectSchoolPresenter(get(), get()) }
    single<AttendanceContract.Presenter> { AttendancePresenter(get(), get()) }
    single<CreateAttendanceContract.Presenter> { CreateAttendancePresenter(get(), get()) }
    single<BasicInformationContract.Presenter> { BasicInformationPresenter(get(), get()) }
    single<InboxContract.Presenter> { InboxPresenter(get(), get()) }
    single<ScheduleContract.Presenter> { SchedulePresenter(get(), get()) }
    single<AddScheduleContract.Presenter> { AddSchedulePresenter(get(), get()) }
    single<ScheduleDetailContract.Presenter> { ScheduleDetailPresenter(get(), get()) }
}
