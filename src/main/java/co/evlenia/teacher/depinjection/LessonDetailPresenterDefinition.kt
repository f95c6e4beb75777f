/*
 * Koin recipe for the lesson detail presenter, returned as its contract type.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.lesson.detail.LessonDetailContract
import co.evlenia.teacher.main.lesson.detail.LessonDetailPresenter
import org.koin.core.definition.Definition

/**
 * Koin fails resolution if no definition is registered for either argument's type.
 */
internal val LessonDetailPresenterDefinition: Definition<LessonDetailContract.Presenter> = {
    LessonDetailPresenter(
        get(),
        get()
    )
}
