/*
 * Builds a form for composing a counseling message. A radio group chooses student or parent as
 * recipient, a tappable view opens a searchable student picker, and a button opens a
 * picture-source dialog. Checking the parent option shows the parent selector, and any other
 * outcome hides it, while a shared listener recolors each option's text. The picked student is
 * kept in selectedStudent and passed back to the picker as its preselection the next time it
 * opens.
 */
package co.evlenia.teacher.main.counseling.create

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.model.UserSpinnerModel
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_create_counseling.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CreateCounselingActivity : CollapsingToolbarActivity() {

    private lateinit var studentDialog: Dialog
    private lateinit var pictDialog: Dialog
    /**
     * Null until the first pick in the student dialog, and held only for the life of this activity
     * instance because it is not written to the saved-state Bundle.
     */
    private var selectedStudent: UserSpinnerModel? = null

    // Checked option gets white text, unchecked gets dark gray
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            // buttonView is a nullable parameter here, hence the safe call.
            buttonView?.setTextColor(Color.WHITE)
        } else {
            buttonView?.setTextColor(Color.DKGRAY)
        }
    }

    companion object {

        fun startIntent(context: Context): Intent =
                Intent(context, CreateCounselingActivity::class.java)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_counseling)

        setToolbarTitle(getString(R.string.create_counseling_message))
        initRadioButton()
        initView()
    }

    private fun initRadioButton() {
        rbStudent.setOnCheckedChangeListener(checkedListener)
        rbParent.setOnCheckedChangeListener(checkedListener)
        // Only R.id.rbParent shows the parent selector; every other id hides it, including -1,
        // which RadioGroup reports when its check is cleared.
        rgCounseling.setOnCheckedChangeListener { radioGroup, idButton ->
            Log.d("BUTTON ID", "-----------> $idButton")
            if (idButton == R.id.rbParent) svParentCounseling.visibility = View.VISIBLE
            else svParentCounseling.visibility = View.GONE
        }
    }

    private fun initView() {

        svClassCounseling.setText("Pilih Kelas")
        etCustomSelectView.setText("Pilih Murid")
        svParentCounseling.setText("Pilih Orang Tua/Wali")

        layoutSelectView.onClick {
            showSelectStudentDialog()
        }

        btnSelectPicture.onClick {
            showSelectPict()
        }

    }

    private fun showSelectStudentDialog() {
        // The list is rebuilt with new objects on each open, so the earlier choice has to be
        // matched by id rather than by object identity.
        val list = ArrayList<UserSpinnerModel>()
        list.add(UserSpinnerModel("x001", "https://sdl-stickershop.line.naver.jp/products/0/0/9/718/LINEStorePC/main.png?__=20161019", "Dadang Yopmail", "XI IPA 1"))
        list.add(UserSpinnerModel("x002", "https://sdl-stickershop.line.naver.jp/products/0/0/9/718/LINEStorePC/main.png?__=20161019", "Dudung Gmail", "XI IPA 3"))
        list.add(UserSpinnerModel("x003", "https://sdl-stickershop.line.naver.jp/products/0/0/9/718/LINEStorePC/main.png?__=20161019", "Diding Yahoo", "XI IPA 3"))

        // Preselect the list entry matching the previously chosen student
        var select: UserSpinnerModel? = null
        selectedStudent?.let { student ->
            for (item in list) {
                // The ids are compared as strings. A previous pick with id "x002" matches the
                // second entry, which becomes select. If no entry matches, select stays null and
                // the dialog opens with nothing preselected.
                if (item.id == student.id.toString()) {
                    select = item
                    break
                }
            }
        }

        // The listener stores the tapped item before dismissing. studentDialog has already been
        // assigned by the time any click arrives, because show() is only called after this
        // assignment.
        studentDialog = DialogSpinner.selectionUserWithSearchDialog(this, getString(R.string.student_name),
                list, select, object : RVListener<UserSpinnerModel> {
            override fun onClick(item: UserSpinnerModel) {
                selectedStudent = item
                studentDialog.dismiss()
            }
        })
        studentDialog.show()
    }

    private fun showSelectPict() {
        // Like the detail screen's attachment dialog, both options here only dismiss.
        pictDialog = DialogBuilder.selectPictureSource(this, View.OnClickListener {
            pictDialog.dismiss()
        }, View.OnClickListener {
            pictDialog.dismiss()
        })
        pictDialog.show()
    }
}
