/*
 * Defines both sides of the lesson list screen. The presenter asks for subject and class filters,
 * the first page of lessons and later pages. The view receives each result through its own
 * callback, or error text through onFailure.
 */
package co.evlenia.teacher.main.lesson

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.SubjectResponse

interface LessonContract {
    interface View:IView<Presenter>{
        fun onSuccessSubjectFilter(response: SubjectResponse)
        fun onSuccessClassFilter(response: ClassResponse)
        fun onFailure(errorMessages:String)
        fun onSuccessLesson(response: Lesson.LessonResponse)
        /**
         * Receives pages after the first, which come from getMoreLesson.
         */
        fun onSuccessMoreLesson(response: Lesson.LessonResponse)
    }
    interface Presenter:IPresenter<View>{
        fun subjectFilter()
        fun classFilter()
        /**
         * A null subjectId or classId is passed unchanged to the lesson request.
         */
        fun getLesson(subjectId:String?,classId:String?,lessonType: String)
        fun getMoreLesson(pageNumber: Int,subjectId: String?, classId: String?, lessonType: String)
    }
}
