/*
 * Collects the classes and students for an attitude assessment whose date, aspect, score and
 * description arrive as intent extras, then sends it through the injected presenter. Callers build
 * the launch intent with startIntent or startIntentEdit. The edit variant also carries the stored
 * AssessmentEntry as Gson JSON, which onCreate parses to prefill both selection lists. Dialog
 * fragments report picks through one listener into collectedClasses and collectedStudents, which
 * back the two RecyclerView adapters; the delete listeners keep the lists and adapters in step.
 * Saving builds an Assessment from the students, and the presenter answers through onSuccessAssess
 * or onFailure.
 */
package co.evlenia.teacher.main.assessment.assess

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.model.Assessment
import co.evlenia.teacher.model.AssessmentClasse
import co.evlenia.teacher.model.AssessmentEntry
import co.evlenia.teacher.model.AttitudeAssessmentBody
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.Entry
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.UserAttitude
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_assess_form.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

/**
 * Implements the view side of AssessFormContract: the presenter is attached in onCreate, detached
 * in onPause, and calls back into onSuccessAssess or onFailure.
 */
class AssessFormActivity : CollapsingToolbarActivity(), AssessFormContract.View {

    /**
     * Extra keys shared by the two intent builders and by the reads in onCreate, postAssessment
     * and editAssessment, so writer and reader must use the same constant.
     */
    companion object {
        const val DATE = "DATE"
        const val ASPECT = "ASPECT"
        const val SCORE = "SCORE"
        const val DESC = "DESC"
        const val IS_EDIT = "IS_EDIT"
        const val ASSESSMENT = "ASSESSMENT"

        fun startIntent(
            context: Context,
            date: String,
            aspect: String,
            score: Int,
            desc: String
        ): Intent {
            val intent = Intent(context, AssessFormActivity::class.java)
            intent.putExtra(DATE, date)
            intent.putExtra(ASPECT, aspect)
            intent.putExtra(SCORE, score)
            intent.putExtra(DESC, desc)
            // IS_EDIT false keeps onCreate from parsing ASSESSMENT, which this intent never
            // carries.
            intent.putExtra(IS_EDIT, false)
            return intent
        }

        fun startIntentEdit(
            context: Context,
            date: String,
            aspect: String,
            score: Int,
            desc: String,
            assessment: AssessmentEntry
        ): Intent {
            val intent = Intent(context, AssessFormActivity::class.java)
            intent.putExtra(DATE, date)
            intent.putExtra(ASPECT, aspect)
            intent.putExtra(SCORE, score)
            intent.putExtra(DESC, desc)
            // The entry travels as a JSON string that onCreate turns back into an AssessmentEntry
            // with Gson, so its fields must survive Gson serialization.
            intent.putExtra(ASSESSMENT, Gson().toJson(assessment))
            intent.putExtra(IS_EDIT, true)
            return intent
        }
    }

    /**
     * Resolved lazily through Koin on first access, which is presenter.attach in onCreate.
     */
    override val presenter: AssessFormContract.Presenter by inject()

    private var classDialog: AddClassAssessmentDialogFragment? = null
    private var studentDialog: AddStudentAssessmentDialogFragment? = null
    private var selectedClassAdapter: SelectedClassAssessAdapter? = null
    private var selectedStudentAdapter: SelectedStudentAssessAdapter? = null

    /**
     * Holds whichever result dialog is showing so that its own button listener can dismiss it;
     * both callbacks assign it before calling show.
     */
    private lateinit var statusDialog: Dialog
    private var isEditMode: Boolean = false

    /**
     * Only set in edit mode; reading it while isEditMode is false throws, so every use stays
     * behind that flag.
     */
    private lateinit var assessment: AssessmentEntry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assess_form)
        setToolbarTitle(getString(R.string.attitude_assessment))
        setToolbarSubtitle(getString(R.string.complete_assessment_form))
        presenter.attach(this)

        isEditMode = intent.getBooleanExtra(IS_EDIT, false)
        if (isEditMode) {
            // Edit mode fills both selections and their adapters before any click handler is
            // wired.
            assessment = Gson().fromJson(intent.getStringExtra(ASSESSMENT), AssessmentEntry::class.java)
            getEditModeSelectedClasses()
            getEditModeSelectedStudents()
        }

        imgAddClass.onClick {
            showClassDialog()
        }
        imgAddStudent.onClick {
            // Student picking is scoped by the chosen classes' ids, so it is refused until at
            // least one class is selected.
            if (selectedClassAdapter != null && selectedClassAdapter!!.getData().isNotEmpty()) {
                showStudentDialog()
            } else {
                Toast.makeText(this@AssessFormActivity, getString(R.string.please_select_class), Toast.LENGTH_SHORT).show()
            }
        }
        btnSave.onClick {
            analytics.eventAddAttitudeAssess2Save()
            // Only students are required: the classes sent are derived from the students, so a
            // selected class with no students is not saved.
            if (collectedStudents.isNotEmpty()) {
                if (isEditMode) {
                    editAssessment(assessment.id!!)
                } else {
                    postAssessment()
                }
            } else {
                Toast.makeText(this@AssessFormActivity, getString(R.string.please_select_student), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showClassDialog() {
        analytics.eventAddAttitudeAssess2Class()
        // The dialog gets the live collectedClasses list to show the current picks; its result
        // comes back through listener and replaces the whole selection.
        classDialog = AddClassAssessmentDialogFragment(collectedClasses, listener)
        classDialog!!.show(supportFragmentManager, "Classes")
    }

    private fun showStudentDialog() {
        analytics.eventAddAttitudeAssess2Student()
        val classIds: ArrayList<String> = ArrayList()
        collectedClasses.forEach {
            // classId!! throws if a selected class has no id.
            classIds.add(it.classId!!)
        }
        studentDialog = AddStudentAssessmentDialogFragment(classIds, collectedStudents, listener)
        studentDialog!!.show(supportFragmentManager, "Student")
    }

    private fun collectStudentUsers(data: ArrayList<Entry>?) {
        // The dialog result replaces the selection: each student becomes a UserAttitude with its
        // class, no record id and the entry id as user id, and the adapter is rebuilt rather than
        // updated.
        collectedStudents.clear()
        data?.forEach { x ->
            collectedStudents.add(
                UserAttitude(x.classId, null, x.id)
            )
        }

        selectedStudentAdapter = SelectedStudentAssessAdapter(deleteStudentListener)
        data?.forEach { y ->
            selectedStudentAdapter!!.addItem(y)
        }

        rvSelectedStudents.adapter = selectedStudentAdapter
        rvSelectedStudents.isEnabled = true
        rvSelectedStudents.isNestedScrollingEnabled = true
    }

    private fun collectClasses(data: ArrayList<Class>?) {
        // Replaces the class selection with one AssessmentClasse per picked class and no record
        // id; students already collected are left as they are.
        collectedClasses.clear()
        data?.forEach { x ->
            collectedClasses.add(
                AssessmentClasse(x.id, null)
            )
        }

        selectedClassAdapter = SelectedClassAssessAdapter(deleteClassListener)
        data?.forEach { y ->
            selectedClassAdapter!!.addItem(y)
        }

        rvSelectedClasses.adapter = selectedClassAdapter
        rvSelectedClasses.isEnabled = false
        rvSelectedClasses.isNestedScrollingEnabled = false
    }

    private fun postAssessment(){
        val assessmentClasses: ArrayList<AssessmentClasse> = ArrayList()
        // Here student.id is the UserAttitude record id, which collectStudentUsers leaves null, so
        // in create mode the entries differ only by class.
        for (student in collectedStudents) {
            assessmentClasses.add(AssessmentClasse(student.classId, student.id))
        }
        // The HashSet drops entries that AssessmentClasse's equals treats as the same. For
        // example, students from classes A, A and B give the list A, A, B, and with value equality
        // the set keeps only A and B.
        val set = HashSet(assessmentClasses)
        // The first field is the assessment id, left null for a new assessment; SCORE falls back
        // to 0 if the extra is missing.
        val assessmentModel = Assessment(
            null,
            null,
            intent.getStringExtra(DATE),
            intent.getStringExtra(DESC),
            intent.getStringExtra(ASPECT),
            intent.getIntExtra(SCORE, 0),
            set.toList(),
            collectedStudents
        )
        val postModel =
            AttitudeAssessmentBody(
                assessmentModel,
                "full"
            )

        presenter.postAssessment(postModel)
    }

    private fun editAssessment(id: String){
        // One entry per class: the students' record ids are left out, so the set below keeps each
        // class once.
        val assessmentClasses: ArrayList<AssessmentClasse> = ArrayList()
        for (student in collectedStudents) {
            assessmentClasses.add(AssessmentClasse(student.classId, null))
        }
        val set = HashSet(assessmentClasses)
        val temporaryClasses = set.toList()
        // Classes that already existed in the stored assessment get their stored record id back,
        // matched on classId, while new classes keep a null id. Example: stored A with id 7 and B
        // with id 9, plus current students in A and C, give A with id 7 and C with null, and B is
        // not sent.
        for (classe in temporaryClasses) {
            val classSelected = assessment.assessmentClasses?.firstOrNull { classe.classId == it?.classId }
            if (classe.classId == classSelected?.classId) {
                // This changes the element inside temporaryClasses itself, which is the list the
                // model receives.
                classe.id = classSelected?.id
            }
        }
        // Unlike postAssessment, the first field carries the existing assessment id.
        val assessmentModel = Assessment(
            id,
            null,
            intent.getStringExtra(DATE),
            intent.getStringExtra(DESC),
            intent.getStringExtra(ASPECT),
            intent.getIntExtra(SCORE, 0),
            temporaryClasses,
            collectedStudents
        )
        val postModel =
            AttitudeAssessmentBody(
                assessmentModel,
                "full"
            )

        // Edits go through the same presenter call as creation; only the id set in the model tells
        // them apart.
        presenter.postAssessment(postModel)
    }

    private fun getEditModeSelectedClasses() {
        assessment.assessmentClasses?.forEach {
            // Stored classes keep their record ids here; it!! throws if the stored list holds a
            // null entry.
            collectedClasses.add(it!!)
        }

        selectedClassAdapter = SelectedClassAssessAdapter(deleteClassListener)
        collectedClasses.forEach { x ->
            if (selectedClassAdapter != null) {
                // AssessmentClasse has no name, so the display item borrows className from the
                // first stored student of the same class; a class with no stored student shows no
                // name.
                selectedClassAdapter!!.addItem(Class(null, null, null, x.classId,
                    assessment.userAttitudes?.firstOrNull{it?.classId == x.classId}?.className, null, null, null))
            }
        }

        rvSelectedClasses.adapter = selectedClassAdapter
        rvSelectedClasses.isEnabled = false
        rvSelectedClasses.isNestedScrollingEnabled = false
    }

    private fun getEditModeSelectedStudents() {
        assessment.userAttitudes?.forEach {
            // Stored students keep their record id, unlike those picked in the dialog, so saving
            // without reopening the student dialog sends them back with their ids.
            collectedStudents.add(UserAttitude(it?.classId, it?.id, it?.userId))
        }

        selectedStudentAdapter = SelectedStudentAssessAdapter(deleteStudentListener)
        collectedStudents.forEach { x ->
            if (selectedStudentAdapter != null) {
                // The display Entry uses the user id as its id, which deleteStudentListener
                // matches against userId. Names come from the stored attitudes: the class name is
                // matched by class and the full name by user.
                selectedStudentAdapter!!.addItem(Entry(
                    classId = x.classId, className = assessment.userAttitudes?.firstOrNull{it?.classId == x.classId}?.className,
                    fullName = assessment.userAttitudes?.firstOrNull{it?.userId == x.userId}?.fullName,
                    id = x.userId))
            }
        }

        rvSelectedStudents.adapter = selectedStudentAdapter
        rvSelectedStudents.isEnabled = true
        rvSelectedStudents.isNestedScrollingEnabled = true
    }

    /**
     * One listener serves both dialogs, and each save replaces the matching selection wholesale.
     */
    private val listener = object : AssessCollectionContract.StudentUserListener {
        override fun onSaveStudentClicked(students: ArrayList<Entry>?) {
            collectStudentUsers(students)
        }

        override fun onSaveClassClicked(data: ArrayList<Class>?) {
            collectClasses(data)
        }
    }

    private val deleteClassListener = object : RVListener<Class> {
        override fun onClick(data: Class) {
            selectedClassAdapter?.removeItem(data)
            // Removing a class also drops all of its students from both the list and the adapter.
            collectedClasses.firstOrNull{ it.classId == data.id }?.let { collectedClasses.remove(it) }
            // filter returns a new list, so removing from collectedStudents inside the loop does
            // not disturb the iteration. Each pass removes the first remaining adapter entry of
            // that class, and the !! calls throw if the adapter holds fewer such entries than
            // collectedStudents.
            collectedStudents.filter{it.classId == data.id}.forEach {
                val studentItem = selectedStudentAdapter?.getData()!!.firstOrNull{x -> x.classId == data.id}!!
                selectedStudentAdapter!!.removeItem(studentItem)
                collectedStudents.remove(it)
            }
        }
    }

    private val deleteStudentListener = object : RVListener<Entry> {
        override fun onClick(data: Entry) {
            selectedStudentAdapter?.removeItem(data)
            // Students are matched by userId, the value that both collectStudentUsers and
            // getEditModeSelectedStudents store from the entry id.
            collectedStudents.firstOrNull{ it.userId == data.id}?.let { collectedStudents.remove(it) }

            // once no student of that class is left, the class is dropped as well
            if (collectedStudents.filter{it.classId == data.classId}.isEmpty()) {
                // The class entry is found by its id matching the removed student's classId.
                val classItem = selectedClassAdapter?.getData()!!.firstOrNull{x -> x.id == data.classId}
                selectedClassAdapter?.removeItem(classItem)
                collectedClasses.firstOrNull{ it.classId == data.classId }?.let { collectedClasses.remove(it) }
            }
        }
    }

    /**
     * Shared selection state: collectedClasses scopes the student dialog, and collectedStudents
     * becomes the saved students and, through them, the saved classes. They are declared after the
     * listeners, but Kotlin runs every property initializer at construction, before onCreate
     * touches them.
     */
    private var collectedClasses: ArrayList<AssessmentClasse> = arrayListOf()
    private var collectedStudents: ArrayList<UserAttitude> = arrayListOf()

    override fun onSuccessAssess(response: GeneralSuccessResponse) {

        statusDialog = DialogBuilder.messageSuccess(this,
            getString(R.string.success_title),
            getString(R.string.success_saved_assessment),
            getString(R.string.done),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Subscribers on the default EventBus receive this string when an assessment
                    // is saved, and RESULT_OK then reports success to the launching activity.
                    EventBus.getDefault().post("Created/Updated")
                    statusDialog.dismiss()
                    val intent = getIntent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        statusDialog.show()
    }


    override fun onFailure(errorMessages: String) {
        // Shows a dismiss-only error dialog with generic text and leaves the selections intact, so
        // saving can be tried again.
        statusDialog = DialogBuilder.errorDialog(this,
            getString(R.string.error_message_title),
            getString(R.string.error_general),
            getString(R.string.back),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    statusDialog.dismiss()
                }
            })
        statusDialog.show()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the attach call in onCreate.
        presenter.detach()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventAddAttitudeAssess2Back()
    }
}
