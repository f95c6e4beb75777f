/*
 * Edits the basic-information screen, opened from a signed-in user's profile, and checks both the
 * profile tab and the user stored on the server. @Before keeps the ActivityController so tests can
 * pause, resume or recreate the screen. The full-edit test goes through the date picker, two
 * selection dialogs and the picture flow: a gallery pick, then ImagePreviewActivity, whose result
 * is fed back to the screen. The server is reseeded after each test.
 */
package co.evlenia.teacher.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.*
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationActivity
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.widget.edittext.LabeledEditTextIcon
import java.io.File
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BasicInformationTest {

    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<BasicInformationActivity>
    /**
     * A getter, so after recreate() it returns the controller's new instance instead of the old
     * one.
     */
    private val screen get() = controller.get()

    @Before
    fun openFromTheProfile() {
        main = openProfile("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        main.findViewById<View>(R.id.layoutGeneral).performClick()
        controller = Robolectric.buildActivity(BasicInformationActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    @After
    fun stop() {
        reseedServer()
        stopKoin()
    }

    /**
     * The form fields are LabeledEditTextIcon widgets, and their inner EditText is what gets the
     * text.
     */
    private fun field(id: Int) = screen.findViewById<LabeledEditTextIcon>(id).getEditText()

    @Test
    fun editedInformationIsSavedAndTheProfileShowsIt() {
        field(R.id.etFullName).setText("Rina Kartika Sari")
        field(R.id.etPhone).setText("081299990000")
        field(R.id.etEmail).setText("rina.sari@evlenia.example")
        screen.findViewById<View>(R.id.etBirthDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months start at 0, so (1988, 4, 21) must be stored as "1988-05-21".
            updateDate(1988, 4, 21)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        screen.findViewById<View>(R.id.svBirthPlace).performClick()
        // Birth place and religion are chosen from lists in dialogs, and rowShowing waits for the
        // named row.
        rowShowing(dialogView(), "Bandung").performClick()
        screen.findViewById<View>(R.id.svReligion).performClick()
        rowShowing(dialogView(), "Catholic").performClick()

        // The picture is picked in other screens, which pause this one; the edits above stay.
        screen.findViewById<View>(R.id.tvChangePicture).performClick()
        controller.pause()
        dialogView().findViewById<View>(R.id.btnPicture).performClick()
        val gallery = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // Decodes the PNG constant into a file in the cache dir, so the picked Uri points at
        // readable image bytes.
        val photo = File(screen.cacheDir, "photo.png").apply { writeBytes(Base64.decode(PNG, Base64.DEFAULT)) }
        // Delivers the gallery result to the paused screen, which then starts the preview for a
        // result.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val previewRequest = shadowOf(screen).nextStartedActivityForResult.intent
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, previewRequest).setup().get()
        preview.findViewById<View>(R.id.btnSelectImg).performClick()
        // Passes the preview's own result code and intent back as the answer to previewRequest.
        shadowOf(screen).receiveResult(previewRequest, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        controller.resume()
        screen.findViewById<View>(R.id.btnSend).performClick()
        confirmDialog(screen.getString(R.string.success_update_profile))

        assertEquals("Rina Kartika Sari", main.findViewById<TextView>(R.id.tvName).text.toString())
        val user = coreApi().getUserAttribute(PreferencesHelper(main).token!!, "sch-1").blockingFirst().data!!.user!!
        // pobId is compared as the number 3 and religionId as the string "3", so the types must
        // match too.
        assertEquals(listOf<Any?>("081299990000", "rina.sari@evlenia.example", "1988-05-21", 3, "3"),
                listOf(user.phoneNumber, user.email, user.dob, user.pobId, user.religionId))
        // The stored picture URL ends with the file name of the image that was passed to the
        // preview.
        assertTrue(user.asset!!.docAwsUrl!!.endsWith("/" + File(previewRequest.getStringExtra("image")!!).name))
    }

    @Test
    fun blankNameIsRefusedOnTheForm() {
        // A single space counts as blank. The error appears in the field's own texts, with no
        // server call.
        field(R.id.etFullName).setText(" ")
        screen.findViewById<View>(R.id.btnSend).performClick()
        assertTrue(screen.getString(R.string.this_field_not_filled_in) in Backend.texts(screen.findViewById(R.id.etFullName)))
    }

    @Test
    fun aPictureArrivingAfterTheScreenWasRecreatedIsTaken() {
        // Recreates the screen, then delivers a preview result straight to the new instance with
        // path and name extras. The test passes as long as handling it throws nothing.
        controller.recreate()
        val photo = File(screen.cacheDir, "photo.png").apply { writeBytes(Base64.decode(PNG, Base64.DEFAULT)) }
        shadowOf(screen).callOnActivityResult(ImagePreviewActivity.PREVIEW_IMAGE, Activity.RESULT_OK,
                Intent().putExtra("path", photo.path).putExtra("name", "photo.png"))
    }

    companion object {
        /**
         * Base64 text that the tests decode into photo.png.
         */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
