/*
 * Defines how the lesson detail screen and its presenter talk. The view asks the presenter for a
 * lesson or its comments, or to create or delete a comment. Each request answers through its own
 * success callback on the view, or through onFailure with a message.
 */
package co.evlenia.teacher.main.lesson.detail

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.LessonComment
import co.evlenia.teacher.model.LessonCommentBody
import co.evlenia.teacher.model.LessonCommentResponse

interface LessonDetailContract {
  interface View : IView<Presenter> {
    fun onSuccessLessonDetail(response: Lesson.LessonDetailResponse)
    fun onFailure(errorMessages: String)
    fun onSuccessLessonComment(response: LessonComment)
    fun onSuccessMoreLessonComment(response: LessonComment)
    fun onSuccessCreateComment(response: LessonCommentResponse)
    fun onSuccessDeleteComment(response: LessonCommentResponse)
  }

  interface Presenter : IPresenter<View> {
    fun getLessonDetail(id: String)
    fun getLessonComments(lessonId: String, classId: String?)
    /**
     * Fetches a later page of comments; getLessonComments always fetches the first.
     */
    fun getMoreLessonComments(lessonId: String, classId: String?, pageNumber: Int)
    fun createLessonComment(lessonId: String, classId: String?, body: LessonCommentBody)
    fun deleteLessonComment(lessonId: String, classId: String?, commentId: String)
  }
}
