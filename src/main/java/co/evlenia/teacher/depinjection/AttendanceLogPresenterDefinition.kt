/*
 * Koin recipe that builds the attendance log presenter and hands it out as its contract interface.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogContract
import co.evlenia.teacher.main.attendance.create.attendancelog.AttendanceLogPresenter
import org.koin.core.definition.Definition

/**
 * Each get() call resolves the type of its matching constructor parameter.
 */
internal val AttendanceLogPresenterDefinition: Definition<AttendanceLogContract.Presenter> = {
    AttendanceLogPresenter(get(), get())
}
