/*
 * Defines how an assessment screen and its presenter talk. The presenter loads classes, or the
 * students for given class ids, and reports through the view's success or failure callbacks.
 * StudentUserListener receives the students or classes finally picked.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.Entry
import co.evlenia.teacher.model.StudentUserResponse
import java.util.ArrayList

interface AssessCollectionContract {
    interface View : IView<Presenter> {
        fun onSuccessClasses(response: ClassResponse)
        fun onSuccessStudentUsers(response: StudentUserResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun getClasses()
        fun getStudentUsers(classIds: ArrayList<String>)
    }

    interface StudentUserListener {
        fun onSaveStudentClicked(students: ArrayList<Entry>?)
        fun onSaveClassClicked(classes: ArrayList<Class>?)
    }
}
