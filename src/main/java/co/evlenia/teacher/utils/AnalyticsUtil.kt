/*
 * Sends Firebase Analytics events for the screens and controls of a teacher app. Each public
 * method fixes three strings and passes them to one of two private helpers. The helper event logs
 * at once: the third string is the Firebase event name, and the first is the key of a single
 * String parameter whose value is the second. The helper eventInput builds the same kind of bundle
 * but waits to log until the given EditText gains focus, and it logs again on every later focus
 * gain. Both helpers use the FirebaseAnalytics instance fetched in init, which runs before any
 * method can be called.
 */
package co.evlenia.teacher.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.EditText

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Uses the Context only to fetch the analytics instance. Public methods take no state from earlier
 * calls, so they can be called any number of times: plain methods send one event per call, and
 * input methods register a focus listener instead of sending.
 */
class AnalyticsUtil(val context: Context) {

    /**
     * Nullable, so every log call goes through the safe-call operator. init assigns it before any
     * method can run; if it were null, logging would silently do nothing instead of throwing.
     */
    private var analytics: FirebaseAnalytics? = null

    init {
        // The property was just initialised to null, so this check always passes and each
        // AnalyticsUtil calls getInstance(context) exactly once, during construction.
        if (this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(context)
        }
    }

    /**
     * Logs immediately. screenName becomes the Firebase event name, and the bundle carries exactly
     * one String parameter mapping eventName to eventValue. For example, eventLoginEnter sends an
     * event named login with parameter login_send set to "Button Login at Login Page clicked".
     * Events from the same screen therefore share one event name and differ only in the parameter
     * key.
     */
    private fun event(eventName: String, eventValue: String, screenName: String) {
        // A fresh Bundle on every call keeps one event's parameter from being carried into the
        // next.
        val bundle = Bundle()
        bundle.putString(eventName, eventValue)
        analytics?.logEvent(screenName, bundle)
    }

    /**
     * Does not log right away; it attaches a listener so an event is sent each time the field
     * gains focus, not on each keystroke as the value texts suggest. setOnFocusChangeListener
     * holds a single listener. Calling this replaces any focus listener the screen set earlier on
     * that EditText, and calling two input methods on the same field leaves only the last one
     * active.
     */
    private fun eventInput(eventName: String, eventValue: String, screenName: String, editText: EditText) {
        // The bundle is built once here and captured by the lambda, so every focus gain sends the
        // same key and value.
        val bundle = Bundle()
        bundle.putString(eventName, eventValue)

        // Losing focus sends nothing. Entering and leaving the field repeatedly sends one event
        // per entry.
        editText.setOnFocusChangeListener { _, focused ->
            if (focused) {
                analytics?.logEvent(screenName, bundle)
            }
        }
    }

    /**
     * Treats position as zero-based and replaces every "#" in the three templates with position +
     * 1. For position 0 the event name is onboarding1, the key is onboarding1_swipe and the value
     * is "Onboarding 1 Swiped". Position 2 gives onboarding3 and onboarding3_swipe. A negative
     * position puts zero or a negative number into the strings.
     */
    fun eventOnBoardingSwipe(position: Int) {
        // The key is held in a variable so the same computed string can also be written to logcat
        // below.
        val replacedEventName = "onboarding#_swipe".replace("#", "${position + 1}")
        event(
            replacedEventName, "Onboarding # Swiped".replace("#", "${position + 1}"),
            "onboarding#".replace("#", "${position + 1}")
        )
        // Debug log of the computed key. The "$" before ONBOARDING is followed by a space, so
        // Kotlin does not treat it as a template and prints it literally.
        Log.d("EVENT ONBOARDING", "---------------> $ ONBOARDING EVENT NAME == $replacedEventName")
    }

    /**
     * Numbers pages the same way as eventOnBoardingSwipe but uses the _next suffix. For example,
     * position 3 sends event onboarding4 with key onboarding4_next and value "Onboarding 4 Next
     * Clicked".
     */
    fun eventOnBoardingNext(position: Int) {
        val replacedEventName = "onboarding#_next".replace("#", "${position + 1}")
        event(
            replacedEventName, "Onboarding # Next Clicked".replace("#", "${position + 1}"),
            "onboarding#".replace("#", "${position + 1}")
        )
        Log.d("EVENT ONBOARDING", "---------------> $ ONBOARDING EVENT NAME == $replacedEventName")
    }

    /**
     * Hard-codes onboarding5, the event name the two positional methods produce for position 4.
     * Login and register clicks are therefore grouped with that page's swipe and next events.
     */
    fun eventOnBoardingLogin() {
        event("onboarding5_login", "Onboarding 5 Login Button Clicked", "onboarding5")
    }

    fun eventOnBoardingRegister() {
        event("onboarding5_register", "Onboarding 5 Register Button Clicked", "onboarding5")
    }

    /**
     * Every login-screen method logs under the event name login; only the parameter key separates
     * send, back, forgot password, verification and the two input fields.
     */
    fun eventLoginEnter() {
        event("login_send", "Button Login at Login Page clicked", "login")
    }

    /**
     * Call this once the email EditText exists; the event is sent each time that field gains
     * focus.
     */
    fun eventLoginInputEmail(editText: EditText) {
        eventInput("login_inputEmail", "User typing on email field at Login Page", "login", editText)
    }

    fun eventLoginInputPassword(editText: EditText) {
        eventInput("login_inputPWD", "User typing on password field at Login Page", "login", editText)
    }

    /**
     * The key here is button_back, without a login_ prefix, so it is grouped with the other login
     * events only through the event name. The value text, including its trailing space, is sent as
     * written.
     */
    fun eventLoginButtonBack() {
        event("button_back", "Button Back at Login Page clicked ", "login")
    }

    fun eventLoginForgotPassword() {
        event("login_forgotPWD", "Forgot Password clicked at Login Page", "login")
    }

    fun eventLoginVerification() {
        event("login_verification", "Verification button clicked at Login Page", "login")
    }

    /**
     * Register-by-UID screen: every method logs under registerUID, with keys prefixed
     * registerUID_.
     */
    fun eventRegisterUIDLoginButton() {
        event("registerUID_login", "Button Login at Register Page clicked", "registerUID")
    }

    fun eventRegisterUIDRegisterButton() {
        event("registerUID_regis", "Button Register at Register Page clicked", "registerUID")
    }

    fun eventRegisterUIDInputUID(editText: EditText) {
        eventInput("registerUID_inputUID", "User typing on UID field at Register Page", "registerUID", editText)
    }

    /**
     * Success and failure are not tied to any view; the caller picks the moment, typically after
     * the registration result arrives.
     */
    fun eventRegisterUIDSuccess() {
        event("registerUID_success", "Success Register Android Teacher App", "registerUID")
    }

    fun eventRegisterUIDFailed() {
        event("registerUID_failed", "Failed Register Android Teacher App", "registerUID")
    }

    /**
     * Register-email step: every method logs under registerEmail, and success and failure again
     * depend on the caller deciding when the send finished.
     */
    fun eventRegisterEmailButtonBack() {
        event("registerEmail_back", "Back Button clicked at Register Email Android Teacher App", "registerEmail")
    }

    fun eventRegisterEmailInputEmail(editText: EditText) {
        eventInput("registerEmail_inputEmail", "User typing at email field at Register Email Android Teacher App", "registerEmail", editText)
    }

    fun eventRegisterEmailButtonNext() {
        event("registerEmail_next", "Next Button clicked at Register Email Android Teacher App", "registerEmail")
    }

    fun eventRegisterEmailSuccess() {
        event("registerEmail_success", "Success send email at Register Email Android Teacher App", "registerEmail")
    }

    fun eventRegisterEmailFailed() {
        event("registerEmail_failed", "Failed send email at Register Email Android Teacher App", "registerEmail")
    }

    /**
     * Set-password step of registration: every method logs under registerSetPWD.
     */
    fun eventRegisterSetPWDBack() {
        event("registerSetPWD_back", "Back Button clicked at Register Password Android Teacher App", "registerSetPWD")
    }

    fun eventRegisterPWDInputPWD(editText: EditText) {
        eventInput("registerSetPWD_inputPWD", "User typing  at password field at Register Email Android Teacher App", "registerSetPWD", editText)
    }

    /**
     * The password and confirmation fields each need their own EditText, because each call
     * replaces the field's single focus listener.
     */
    fun eventRegisterPWDInputPWDC(editText: EditText) {
        eventInput("registerSetPWD_inputPWDC", "User typing at password confirm field at Register Email Android Teacher App", "registerSetPWD", editText)
    }

    fun eventRegisterSetPWDSend() {
        event("registerSetPWD_send", "Back Send clicked at Register Password Android Teacher App", "registerSetPWD")
    }

    /**
     * The register-complete dialog has its own event name, registerSetPWDDone, separate from the
     * registerSetPWD step. Submit and overlay differ only in their key.
     */
    fun eventRegisterCompleteSubmit() {
        event(
            "registerSetPWDDone_submit", "OK Button clicked when register complete dialog Android Teacher App",
            "registerSetPWDDone"
        )
    }

    fun eventRegisterCompleteOverlay() {
        event(
            "registerSetPWDDone_overlay", "Overlay clicked when register complete dialog Android Teacher App",
            "registerSetPWDDone"
        )
    }

    /**
     * Multiple-login page: the event name is the all-lowercase loginmultiple, and success and
     * failure are sent when the caller chooses.
     */
    fun eventLoginMultipleBack() {
        event("loginmultiple_back", "Back button clicked at Multiple Login Page", "loginmultiple")
    }

    fun eventLoginMultipleSelectSchool() {
        event("loginmultiple_selectSchool", "User selecting a school at Multiple Login Page", "loginmultiple")
    }

    fun eventLoginMultipleSuccess() {
        event("loginmultiple_success", "Login Multiple Success", "loginmultiple")
    }

    fun eventLoginMultipleFailed() {
        event("loginmultiple_failed", "Login Multiple Failed", "loginmultiple")
    }

    /**
     * Forgot-password page: every method logs under forgotPWD.
     */
    fun eventForgotPasswordBack() {
        event("forgotPWD_back", "Back button clicked at Forgot Password Page", "forgotPWD")
    }

    fun eventForgotPasswordInputEmail(editText: EditText) {
        eventInput("forgotPWD_inputEmail", "User typing on email field at Forgot Password Page", "forgotPWD", editText)
    }

    fun eventForgotPasswordSend() {
        event("forgotPWD_send", "Send button clicked at Forgot Password Page", "forgotPWD")
    }

    /**
     * Profile menu items all log under profile, with keys prefixed profile_.
     */
    fun eventProfileSwitchAccount() {
        event("profile_switchAcc", "User switched their account at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileBasicInfo() {
        event("profile_basicInfo", "Basic Info menu clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileAddress() {
        event("profile_address", "Address menu clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileHelp() {
        event("profile_help", "Help menu clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileSK() {
        event("profile_SK", "SK/T&C menu clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfilePP() {
        event("profile_PP", "Privacy & Policy clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileChangePassword() {
        event("profile_changePassword", "Change Password menu clicked at Profile Page Android Teacher App", "profile")
    }

    fun eventProfileLogout() {
        event("profile_logout", "Logout button clicked at Profile Page Android Teacher App", "profile")
    }

    /**
     * Basic-information fields also log under the event name profile, the same as the profile menu
     * items, but their keys are prefixed profileInfo_. Only the key separates the two groups.
     */
    fun eventProfileInfoName(editText: EditText) {
        eventInput("profileInfo_name", "User typing at name field Basic Information Android Teacher App", "profile", editText)
    }

    fun eventProfileInfoPhone(editText: EditText) {
        eventInput("profileInfo_phone", "User typing at phone field Basic Information Android Teacher App", "profile", editText)
    }

    fun eventProfileInfoEmail(editText: EditText) {
        eventInput("profileInfo_email", "User typing at email field Basic Information Android Teacher App", "profile", editText)
    }

    /**
     * Place of birth and religion are picked from a selection, so they log immediately. Date of
     * birth below uses eventInput and logs when its field gains focus.
     */
    fun eventProfileInfoPOB() {
        event("profileInfo_POB", "User selecting Place of Birth Basic Information Android Teacher App", "profile")
    }

    fun eventProfileInfoDOB(editText: EditText) {
        eventInput("profileInfo_DOB", "User typing Date of Birth field Basic Information Android Teacher App", "profile", editText)
    }

    fun eventProfileInfoReligion() {
        event("profileInfo_religion", "User seleting religion Basic Information Android Teacher App", "profile")
    }

    fun eventProfileInfoSave() {
        event("profileInfo_save", "Button save clicked Basic Information Android Teacher App", "profile")
    }

    /**
     * Address search screen: every method logs under profileAddressText. The search field logs on
     * focus, and the selection methods log on each call.
     */
    fun eventProfileAddressInputAddress(editText: EditText) {
        eventInput("profileAddressText_address", "User typing at search address field Maps Activity Android Teacher App", "profileAddressText", editText)
    }

    fun eventProfileAddressSelectViaMaps() {
        event("profileAddressText_selMaps", "Select via maps button clicked Maps Activity Android Teacher App", "profileAddressText")
    }

    fun eventProfileAddressSelectAddress() {
        event("profileAddressText_selAddress", "User selecting an address after search address Maps Activity Android Teacher App", "profileAddressText")
    }

    fun eventProfileAddressTextBack() {
        event("profileAddressText_back", "Button back clicked Maps Activity Android Teacher App", "profileAddressText")
    }

    /**
     * Map-based address entry logs under profileAddressMap. The confirmation after saving has its
     * own event name, profileAddressMapDone.
     */
    fun eventProfileAddressMapDesc(editText: EditText) {
        eventInput("profileAddressMap_description", "User typing at address description field Maps Activity Android Teacher App", "profileAddressMap", editText)
    }

    fun eventProfileAddressMapSave() {
        event("profileAddressMap_save", "Button save clicked at Maps Activity Android Teacher App", "profileAddressMap")
    }

    fun eventProfileAddressMapDoneSave() {
        event("profileAddressMapDone_save", "Button done clicked after finish save address Android Teacher App", "profileAddressMapDone")
    }

    /**
     * Address overview page: back and edit log under profileAddress, separate from the search and
     * map screens.
     */
    fun eventProfileAddressBack() {
        event("profileAddress_back", "Back button clicked at Address Page Android Teacher App", "profileAddress")
    }

    fun eventProfileAddressEdit() {
        event("profileAddress_edit", "Edit button clicked at Address Page Android Teacher App", "profileAddress")
    }

    fun eventProfilePasswordBack() {
        event("profilePWD_back", "Back button clicked at Change Password Android Teacher App", "profilePWD")
    }

    /**
     * Change-password screen: the current, new and confirmation fields each need a distinct
     * EditText so that all three focus listeners stay active. All three log under profilePWD.
     */
    fun eventProfilePasswordInputPWD(editText: EditText) {
        eventInput("profilePWD_inputPWD", "User typing at input password field Change Password Android Teacher App", "profilePWD", editText)
    }

    fun eventProfilePasswordInputNPWD(editText: EditText) {
        eventInput("profilePWD_inputNewPWD", "User typing at input new password field Change Password Android Teacher App", "profilePWD", editText)
    }

    fun eventProfilePasswordInputNPWDC(editText: EditText) {
        eventInput("profilePWD_inputNewPWDC", "User typing at input password confirmation field Change Password Android Teacher App", "profilePWD", editText)
    }

    fun eventProfilePasswordSave() {
        event("profilePWD_save", "Save button clicked at Change Password Android Teacher App", "profilePWD")
    }

    /**
     * Schedule list: calendar, item and date selections log under scheduleList, and each call
     * sends one event.
     */
    fun eventScheduleListShowCalendar() {
        event("scheduleList_showCalendarTop", "Calendar icon clicked at Schedule List Android Teacher App", "scheduleList")
    }

    fun eventScheduleListSelectSchedule() {
        event("scheduleList_selectSchedule", "An schedule item selected at Schedule List Android Teacher App", "scheduleList")
    }

    fun eventScheduleListSelectDate() {
        event("scheduleList_selectDate", "User selecting a date at Schedule List Android Teacher App", "scheduleList")
    }

    /**
     * Additional-schedule form: the event name is scheduleAdd_add and the keys are
     * scheduleAdd_add_ followed by a field, so the event name itself contains an underscore.
     */
    fun eventScheduleAddTitle(editText: EditText) {
        eventInput("scheduleAdd_add_title", "User typing at title field to create Addition Schedule Android Teacher App", "scheduleAdd_add", editText)
    }

    fun eventScheduleAddClass() {
        event("scheduleAdd_add_class", "User selecting a class to create Additional Schedule Android Teacher App", "scheduleAdd_add")
    }

    fun eventScheduleAddStartTime() {
        event("scheduleAdd_add_startTime", "User add start time to create Additional Schedule Android Teacher App", "scheduleAdd_add")
    }

    fun eventScheduleAddEndTime() {
        event("scheduleAdd_add_endTime", "User add end time to create Additional Schedule Android Teacher App", "scheduleAdd_add")
    }

    fun eventScheduleAddDesc(editText: EditText) {
        eventInput("scheduleAdd_add_descrip", "User typing at description field to create Addition Schedule Android Teacher App", "scheduleAdd_add", editText)
    }

    fun eventScheduleAddSave() {
        event("scheduleAdd_add_save", "Save button clicked at Addition Schedule Android Teacher App", "scheduleAdd_add")
    }

    fun eventScheduleAddBack() {
        event("scheduleAdd_add_back", "Back button clicked at Addition Schedule Android Teacher App", "scheduleAdd_add")
    }

    /**
     * Personal-notes form works like the additional-schedule form under scheduleAdd_PN, but has
     * methods only for times, description and save.
     */
    fun eventSchedulePNStartTime() {
        event("scheduleAdd_PN_startTime", "User add start time to create Personal Notes Android Teacher App", "scheduleAdd_PN")
    }

    fun eventSchedulePNEndTime() {
        event("scheduleAdd_PN_endTime", "User add end time to create Personal Notes Android Teacher App", "scheduleAdd_PN")
    }

    fun eventSchedulePNDesc(editText: EditText) {
        eventInput("scheduleAdd_PN_descrip", "User typing at description field to create Personal Notes Android Teacher App", "scheduleAdd_PN", editText)
    }

    fun eventSchedulePNSave() {
        event("scheduleAdd_PN_save", "Save button clicked at Personal Notes Android Teacher App", "scheduleAdd_PN")
    }

    /**
     * Adding a note to a subject schedule logs under scheduleNote. Close icon and overlay taps are
     * separate keys, so dismiss paths can be told apart.
     */
    fun eventScheduleSubjectNoteDesc(editText: EditText) {
        eventInput("scheduleNote_description", "User typing at description field to add notes into Subject Schedule Android Teacher App", "scheduleNote", editText)
    }

    fun eventScheduleSubjectNoteSave() {
        event("scheduleNote_save", "Button save clicked to add a notes into Subject Schedule Android Teacher App", "scheduleNote")
    }

    fun eventScheduleSubjectNoteClose() {
        event("scheduleNote_close", "Icon close clicked at add notes Subject Schedule Android Teacher App", "scheduleNote")
    }

    fun eventScheduleSubjectNoteOverlay() {
        event("scheduleNote_overlay", "Overlay clicked at add notes Subject Schedule Android Teacher App", "scheduleNote")
    }

    /**
     * Score list: the filter and both student selections share the event name scoreList. Knowledge
     * keys contain PGN and skill keys contain KTR, as written.
     */
    fun eventScoreListKnowledgeFilter() {
        event("scoreList_clasSub", "Filter class & subject selected Score List Android Teacher App", "scoreList")
    }

    fun eventScoreListKnowledgeSelectStudent() {
        event("scoreListPGN_studentScore", "Student detail knowledge selected at Score List Android Teacher App", "scoreList")
    }

    fun eventScoreListSkillSelectStudent() {
        event("scoreListKTR_studentScore", "Student detail skill selected at Score List Android Teacher App", "scoreList")
    }

    /**
     * Each score-detail screen has its own event name, scoreListPGNDetail or scoreListKTRDetail,
     * with the same PGN/KTR split as the list.
     */
    fun eventScoreDetailKnowledgeAssess() {
        event("scoreListPGNDetail_detailAss", "Assessment detail knowledge selected at Score Detail Knowledge Android Teacher App", "scoreListPGNDetail")
    }

    fun eventScoreDetailSkillAssess() {
        event("scoreListKTRDetail_detailAss", "Assessment detail skill selected at Score Detail Skill Android Teacher App", "scoreListKTRDetail")
    }

    /**
     * The KD/BC detail dialogs each log under their own event name, one for knowledge and one for
     * skill.
     */
    fun eventScoreKnowledgeDetailKDClose() {
        event("scoreListPGNDetailKD_close", "Close button clicked at Detail Knowledge KD/BC Android Teacher App", "scoreListPGNDetailKD")
    }

    fun eventScoreSkillDetailKDClose() {
        event("scoreListKTRDetailKD_close", "Close button clicked at Detail Skill KD/BC Android Teacher App", "scoreListKTRDetailKD")
    }

    /**
     * Step 1 of adding an attitude assessment: date, aspect and response log on each call, and the
     * description field logs on focus, all under addAttitudeAssess1.
     */
    fun eventAddAttitudeAssess1Date() {
        event("addAttitudeAssess1_date", "Date selected at Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1")
    }

    fun eventAddAttitudeAssess1Aspect() {
        event("addAttitudeAssess1_aspect", "Attitude aspect selected at Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1")
    }

    fun eventAddAttitudeAssess1Response() {
        event("addAttitudeAssess1_response", "Attitude response selected at Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1")
    }

    fun eventAddAttitudeAssess1Desc(editText: EditText) {
        eventInput("addAttitudeAssess1_description", "User typing at description field Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1", editText)
    }

    fun eventAddAttitudeAssess1Next() {
        event("addAttitudeAssess1_next", "Next button clicked at Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1")
    }

    fun eventAddAttitudeAssess1Back() {
        event("addAttitudeAssess_back", "Back button clicked at Add Attitude Assessment Step 1 Android Teacher App", "addAttitudeAssess1")
    }

    /**
     * Step 2 logs under addAttitudeAssess2. The class and student values describe something shown
     * rather than clicked, so the caller decides when to send them.
     */
    fun eventAddAttitudeAssess2Class() {
        event("addAttitudeAssess2_class", "Filter class showed at Add Attitude Assessment Step 2 Android Teacher App", "addAttitudeAssess2")
    }

    fun eventAddAttitudeAssess2Student() {
        event("addAttitudeAssess2_student", "Student list showed at Add Attitude Assessment Step 2 Android Teacher App", "addAttitudeAssess2")
    }

    fun eventAddAttitudeAssess2Save() {
        event("addAttitudeAssess2_save", "Save button clicked at Add Attitude Assessment Step 2 Android Teacher App", "addAttitudeAssess2")
    }

    fun eventAddAttitudeAssess2Back() {
        event("addAttitudeAssess2_back", "Back button clicked at Add Attitude Assessment Step 2 Android Teacher App", "addAttitudeAssess2")
    }

    /**
     * Attitude assessment history list logs under assessListAtt. Its detail screen uses the
     * separate event name assessListAttdetail for back, delete and edit.
     */
    fun eventAttitudeAssessHistoryItem() {
        event("assessListAtt_detail", "Item attitude assessment clicked at Attitude Assessment History Android Teacher App", "assessListAtt")
    }

    fun eventAttitudeAssessHistoryBack() {
        event("assessListAtt_back", "Back button clicked at Attitude Assessment History Android Teacher App", "assessListAtt")
    }

    fun eventAttitudeAssessDetailBack() {
        event("assessListAttdetail_back", "Back button clicked  at Attitude Assessment History Detail Android Teacher App", "assessListAttdetail")
    }

    fun eventAttitudeAssessDetailDelete() {
        event("assessListAttdetail_delete", "Delete button clicked  at Attitude Assessment History Detail Android Teacher App", "assessListAttdetail")
    }

    fun eventAttitudeAssessDetailEdit() {
        event("assessListAttdetail_edit", "Edit button clicked  at Attitude Assessment History Detail Android Teacher App", "assessListAttdetail")
    }

    /**
     * Home menu shortcuts log under home, one key per menu entry.
     */
    fun eventHomeAttendance() {
        event("home_attendance", "Attendance menu clicked Android Teacher App", "home")
    }

    fun eventHomeLesson() {
        event("home_lesson", "Lesson menu clicked Android Teacher App", "home")
    }

    fun eventHomeAssessment() {
        event("home_assessment", "Attitude Assessment menu clicked Android Teacher App", "home")
    }

    fun eventHomeScoreList() {
        event("home_scoreList", "Score List menu clicked Android Teacher App", "home")
    }

    fun eventHomeStudentList() {
        event("home_studentList", "Student List menu clicked Android Teacher App", "home")
    }

    /**
     * Bottom-level navigation logs under main, one key per tab.
     */
    fun eventMainSchedule() {
        event("main_schedule", "Schedule menu clicked Android Teacher App", "main")
    }

    fun eventMainInbox() {
        event("main_inbox", "Inbox menu clicked Android Teacher App", "main")
    }

    fun eventMainProfile() {
        event("main_profile", "Profile menu clicked Android Teacher App", "main")
    }

    /**
     * Despite the Main prefix in the method names, these profile-picture chooser events log under
     * profileInfoPic. The keys separate camera, gallery, close and overlay.
     */
    fun eventMainProfilePictureCam() {
        event("profileInfoPic_uploadCam", "User select camera to upload profile picture Android Teacher App", "profileInfoPic")
    }

    fun eventMainProfilePictureGal() {
        event("profileInfoPic_uploadGal", "User select gallery to upload profile picture Android Teacher App", "profileInfoPic")
    }

    fun eventMainProfilePictureClose() {
        event("profileInfoPic_close", "Close button clicked profile picture Android Teacher App", "profileInfoPic")
    }

    fun eventMainProfilePictureOverlay() {
        event("profileInfoPic_overlay", "Overlay clicked profile picture Android Teacher App", "profileInfoPic")
    }

}
