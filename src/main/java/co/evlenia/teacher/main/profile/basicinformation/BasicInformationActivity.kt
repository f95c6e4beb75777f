/*
 * Lets the signed-in user edit their profile: the form is prefilled from the user held in
 * preferences, city and religion names are looked up in bundled JSON assets, and a newly chosen
 * picture is kept as Base64 text. A picture goes through a source dialog, then the image picker,
 * then a preview screen started for result, and only the path the preview returns replaces the
 * photo. The fields image, imageFileName, selectedCity and selectedReligion carry these picks
 * until saveProfile reads them. On send, validateForm must pass before an UpdateProfileBody goes
 * to the presenter, which answers through onSuccessEditProfile or onFailure.
 */
package co.evlenia.teacher.main.profile.basicinformation

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.model.City
import co.evlenia.teacher.model.CityModel
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.ReligionResponse
import co.evlenia.teacher.model.ReligionResponse.Religion
import co.evlenia.teacher.model.UpdateProfileBody
import co.evlenia.teacher.model.User
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.GlideApp
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.utils.TextWatcherListener
import co.evlenia.teacher.utils.customTextWatcher
import co.evlenia.teacher.utils.isEmailValid
import co.evlenia.teacher.widget.CustomSelectView
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.edittext.LabeledEditTextIcon
import co.evlenia.teacher.widget.loadmore.RVListener
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.gson.Gson
import java.util.Date
import kotlinx.android.synthetic.main.activity_basic_information.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class BasicInformationActivity : CollapsingToolbarActivity(), BasicInformationContract.View{

    private val preferences : PreferencesHelper by inject()
    override val presenter: BasicInformationContract.Presenter by inject()

    /**
     * Base64 of the newly chosen picture; empty means no new picture, which both the prefill in
     * setView and saveProfile test.
     */
    private var image : String = ""
    /**
     * Taken from the preview result's "name" extra and sent unchanged, so it can be null when that
     * extra is absent.
     */
    private var imageFileName : String? = ""
    /**
     * Set from the asset lookup of user.pobId or from the city dialog; null leaves pobId null in
     * the request.
     */
    private var selectedCity : City? = null
    private var selectedReligion : Religion? = null
    /**
     * Shared by both selection dialogs; each listener dismisses the dialog assigned last, which is
     * the one on screen.
     */
    private lateinit var spinnerDialog : Dialog
    /**
     * Reused for the success and error messages; the click listeners only read it after it has
     * been assigned.
     */
    private lateinit var dialog : Dialog
    /**
     * Snapshot of preferences.currentUser taken in setView; its id and assetId go into the save
     * request.
     */
    private lateinit var user : User
    /**
     * Built on each tap of tvChangePicture, so onActivityResult checks isInitialized before
     * dismissing it.
     */
    private lateinit var dialogPictureSource : Dialog

    companion object {
        /**
         * Carries no extras; the screen reads everything it shows from preferences.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, BasicInformationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_information)
        setToolbarTitle(getString(R.string.basic_information))
        setToolbarSubtitle(getString(R.string.fill_form_for_change_information))
        presenter.attach(this)
        setView()
    }

    /**
     * Runs once from onCreate, so edits and a picked city or religion stay when the screen returns
     * from the picture picker.
     */
    private fun setView(){
        user = preferences.currentUser
        Log.d("USER", "---------> $user" )
        if(user.fullName != null) etFullName.setText(user.fullName)
        if(user.phoneNumber != null) etPhone.setText(user.phoneNumber)
        if(user.email != null) etEmail.setText(user.email)
        if(user.dob != null) etBirthDate.setText(user.dob)
        // Parses cities.json only to turn pobId into a display name; if no city id matches, the
        // field stays empty, selectedCity stays null and validateForm will flag svBirthPlace.
        val cityJson = StringUtils.getJsonDataFromAsset(this, "cities.json")
        val cityResponse = Gson().fromJson(cityJson, CityModel::class.java)
        val city = cityResponse.data?.cities?.firstOrNull { it?.id == user.pobId}
        if (city != null) {
            svBirthPlace.setText(city.name)
            selectedCity = city
        }
        val religionJson = StringUtils.getJsonDataFromAsset(this, "religions.json")
        val religionResponse = Gson().fromJson(religionJson, ReligionResponse::class.java)
        val religion = religionResponse.data?.religions?.firstOrNull { it?.id == user.religionId }
        if (religion != null) {
            svReligion.setText(religion.name)
            selectedReligion = religion
        }

        // Marks the email format on every keystroke; validateForm checks it again on send.
        etEmail.getEditText().addTextChangedListener(customTextWatcher(object : TextWatcherListener {
            override fun onTextChanged(text: String) {
                etEmail.validateFormat(text.isEmailValid())
            }
        }))
        // Only show the stored picture when no new picture has been picked
        if (image.isBlank()) {
            if (user.asset != null){
                if(user.asset?.docAwsUrl != null){
                    AppGlideModule.loadImage(user.asset?.docAwsUrl!!, imgProfile)
                }
            }
        }
        tvChangePicture.onClick {
            onImageClicked()
        }

        svBirthPlace.onClick {
            showCitySpinnerDialog()
        }

        btnSend.onClick {
            analytics.eventProfileInfoSave()
            saveProfile()
        }

        svReligion.onClick {
            showReligionSpinnerDialog()
        }

        // With a stored dob the calendar opens at the date now in the field, parsed as yyyy-MM-dd,
        // so a date picked earlier in this session is reused; otherwise it opens at today.
        etBirthDate.onClick {
            if (user.dob != null) {
                val longDate = DateUtil.convertStringToLong(etBirthDate.getEditText().text.toString(), "yyyy-MM-dd")
                showCalendarDialog(Date(longDate))
            } else
                showCalendarDialog(Date())
        }
        analytics.eventProfileInfoName(etFullName.getEditText())
        analytics.eventProfileInfoPhone(etPhone.getEditText())
        analytics.eventProfileInfoEmail(etEmail.getEditText())
        analytics.eventProfileInfoDOB(etBirthDate.getEditText())

    }

    /**
     * The first listener opens the gallery picker for a single image, the second the camera; both
     * hide the dialog before launching, and onActivityResult dismisses it.
     */
    private fun onImageClicked() {
        dialogPictureSource = DialogBuilder.selectPictureSource(this, View.OnClickListener onClicked@{
            analytics.eventMainProfilePictureGal()
            dialogPictureSource.hide()
            ImagePicker.create(this)
                    .returnMode(ReturnMode.ALL)
                    .folderMode(false)
                    .single()
                    .enableLog(true)
                    .start()
        }, View.OnClickListener onClicked@{
            analytics.eventMainProfilePictureCam()
            dialogPictureSource.hide()
            ImagePicker.cameraOnly()
                    .start(this)
        })

        dialogPictureSource.setOnCancelListener {
            analytics.eventMainProfilePictureOverlay()
        }

        dialogPictureSource.show()
    }

    /**
     * The branch is chosen by whether ImagePicker finds images in the intent and by resultCode,
     * not by requestCode. A picker result with images opens the preview for the first image; a
     * later RESULT_OK from the preview brings "path" and "name" extras. A cancelled picker yields
     * no images and, without RESULT_OK, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A recreated screen has not built the dialog.
        if (::dialogPictureSource.isInitialized) dialogPictureSource.dismiss()
        val images = ImagePicker.getImages(data)
        if (images != null && images.isNotEmpty()) {
            val path = images[0].path
            startActivityForResult(ImagePreviewActivity.startIntent(this, path, false),
                    ImagePreviewActivity.PREVIEW_IMAGE)
        } else if (resultCode == Activity.RESULT_OK) {
            val imagePath = data?.getStringExtra("path")
            imageFileName = data?.getStringExtra("name")
            if (imagePath != null) {
                // If conversion returns null, image stays empty and saveProfile sends no asset,
                // while imgProfile still shows the chosen file.
                image = StringUtils.imageToBase64(imagePath) ?: ""
                Log.d("IMAGE PATH", "-----------> $imagePath")
                GlideApp.with(imgProfile)
                        .load(imagePath)
                        .centerCrop()
                        .placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                        .into(imgProfile)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun saveProfile(){
        if (validateForm()){
            val name = etFullName.getEditText().text.toString()
            val dob = etBirthDate.getEditText().text.toString()
            val phone = etPhone.getEditText().text.toString()
            val email = etEmail.getEditText().text.toString()
            var asset : UpdateProfileBody.Asset? = null

            // An asset is sent only for a new picture; it reuses the user's assetId, or an empty
            // id when there is none, with a fixed image/png type.
            if (image.isNotBlank()) {
                asset = UpdateProfileBody.Asset(
                        id = user.assetId ?: "",
                        fileName = imageFileName,
                        contentType = "image/png",
                        src = image
                )
            }
            Log.d("ASSET", "----------> $asset")
            // Fields are sent as typed; the city and religion ids come from the current
            // selections.
            val requestUser = UpdateProfileBody.User(
                    id = user.id,
                    fullName = name,
                    email = email,
                    dob = dob,
                    phoneNumber = phone,
                    pobId = selectedCity?.id,
                    religionId = selectedReligion?.id,
                    asset = asset
            )

            val body = UpdateProfileBody(requestUser)
            presenter.saveProfile(body)
        }
    }

    /**
     * The button closes the dialog, posts the "Profile Updated" string on the default EventBus for
     * any subscriber, and closes the screen.
     */
    override fun onSuccessEditProfile() {
        dialog = DialogBuilder.messageSuccess(this,
                getString(R.string.success_message_subtitle),
                getString(R.string.success_update_profile),
                getString(R.string.back),
                View.OnClickListener {
                    dialog.dismiss()
                    onBackPressed()
                    EventBus.getDefault().post("Profile Updated")
                    finish()
                })
        dialog.show()
    }

    /**
     * Not cancelable, so only its button closes it; the form keeps its values for another attempt.
     */
    override fun onFailure(errorMessages: String) {
        dialog = DialogBuilder.errorDialog(this,
                getString(R.string.error_message_title),
                errorMessages,
                getString(R.string.back),
                View.OnClickListener { dialog.dismiss() })
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Checks all six fields without stopping at the first error, so every error shows at once.
     * Example: with a blank phone and a malformed email both fields show errors, and focus goes to
     * etPhone because it comes first in the list.
     */
    private fun validateForm() : Boolean {
        // The order of this list decides which failing field receives focus.
        val foci = ArrayList<LinearLayout>(0).apply {
            add(etFullName)
            add(etPhone)
            add(etEmail)
            add(svBirthPlace)
            add(etBirthDate)
            add(svReligion)
        }

        val focusList = mutableListOf<View>()
        foci.forEach {
            // Views of any other type match no branch and are not checked.
            when (it) {
                is LabeledEditTextIcon -> {
                    if (it.getEditText().text!!.isBlank()) {
                        it.showError(getString(R.string.this_field_not_filled_in))
                        focusList.add(it)
                    } else {
                        // Email format is checked only when the field is not blank; a blank email
                        // gets the not-filled-in message instead.
                        if (it.id == etEmail.id && !it.getEditText().text.toString().isEmailValid()) {
                            it.showError(getString(R.string.invalid_email_format))
                            focusList.add(it)
                        } else {
                            it.clearError()
                        }
                    }
                }
                is CustomSelectView -> {
                    if (it.getText().isBlank()) {
                        it.showError(getString(R.string.this_field_not_filled_in))
                        focusList.add(it)
                    } else {
                        it.clearError()
                    }
                }
            }
        }

        if (focusList.isNotEmpty()) {
            val focus = focusList[0]
            // Lets the enclosing container bring the first failing field into view.
            focus.parent.requestChildFocus(focus, focus)
            return false
        }

        return true
    }

    /**
     * Shows day, month and year only; the result is written as yyyy-MM-dd, the same format parsed
     * when the calendar reopens and sent as dob.
     */
    private fun showCalendarDialog(date: Date) {
        var selectedDate = date
        SingleDateAndTimePickerDialog.Builder(this)
                .curved()
                .defaultDate(selectedDate)
                .titleTextColor(resources.getColor(R.color.colorWhite))
                .mainColor(resources.getColor(R.color.colorPrimary))
                .title(resources.getString(R.string.select_date))
                .listener {
                    selectedDate = it
                    etBirthDate.setText(DateUtil.dateFormatter(selectedDate, "yyyy-MM-dd"))
                }
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .display()
    }

    /**
     * Builds parallel lists of spinner models and City objects; ids become strings for the spinner
     * and are matched back with toString. Example: city id 12 becomes item id "12", and tapping it
     * finds city 12 again.
     */
    private fun showCitySpinnerDialog() {
        val cities = ArrayList<CommonSpinnerModel>()
        val cityData = ArrayList<City>()
        val json = StringUtils.getJsonDataFromAsset(this, "cities.json")
        val response = Gson().fromJson(json, CityModel::class.java).data
        response?.cities?.forEach {
            cities.add(CommonSpinnerModel(id = it?.id.toString(), text = it?.name, desc = it?.slug))
            cityData.add(it!!)
        }
        var selected: CommonSpinnerModel? = null
        if (selectedCity != null){
            // Preselects the current city so the dialog opens on it.
            selected = cities.firstOrNull { it.id == selectedCity!!.id.toString() }
        }
        spinnerDialog = DialogSpinner.selectionWithSearchDialog(this,
                getString(R.string.city_of_birth),
                cities,
                selected,
                object : RVListener<CommonSpinnerModel> {
            override fun onClick(item: CommonSpinnerModel) {
                analytics.eventProfileInfoPOB()
                selectedCity = cityData.firstOrNull { it.id.toString() == item.id }
                svBirthPlace.setText(selectedCity?.name)
                spinnerDialog.dismiss()
            }
        })
        spinnerDialog.show()
    }

    /**
     * Works like the city dialog but without search, and religion ids go into the spinner as they
     * are, so they are compared directly.
     */
    private fun showReligionSpinnerDialog() {
        val religions = ArrayList<CommonSpinnerModel>()
        val religionData = ArrayList<Religion>()
        val json = StringUtils.getJsonDataFromAsset(this, "religions.json")
        val response = Gson().fromJson(json, ReligionResponse::class.java).data
        response?.religions?.forEach {
            religions.add(CommonSpinnerModel(id = it?.id, text = it?.name, desc = it?.code))
            religionData.add(it!!)
        }
        var selected: CommonSpinnerModel? = null
        if (selectedReligion != null){
            selected = religions.firstOrNull { it.id == selectedReligion!!.id }
        }

        spinnerDialog = DialogSpinner.selectionDialog(
                this,
                getString(R.string.religion),
                religions, selected,
                object : RVListener<CommonSpinnerModel> {
            override fun onClick(item: CommonSpinnerModel) {
                analytics.eventProfileInfoReligion()
                // A tapped id that matches no religion sets selectedReligion to null and blanks
                // svReligion.
                selectedReligion = religionData.firstOrNull { it.id == item.id }
                svReligion.setText(selectedReligion?.name)
                spinnerDialog.dismiss()
            }
        })
        spinnerDialog.show()
    }
}
