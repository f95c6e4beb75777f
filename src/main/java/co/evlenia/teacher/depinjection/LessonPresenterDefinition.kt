/*
 * Koin recipe building the lesson presenter; each get() takes its type from the matching
 * constructor parameter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.lesson.LessonContract
import co.evlenia.teacher.main.lesson.LessonPresenter
import org.koin.core.definition.Definition

internal val LessonPresenterDefinition: Definition<LessonContract.Presenter> = {
    LessonPresenter(
        get(),
        get()
    )
}
