/*
 * Holds the app's analytics vocabulary as compile-time String constants in three nested objects,
 * with no logic and no state. EventName gives compact underscore keys, EventValue gives a readable
 * sentence for the same action under the same constant name, and ScreenName gives screen keys that
 * mostly appear as the text before the first underscore of the event keys. Because const val
 * strings are inlined into every place that reads them, editing one changes what each caller sends
 * only after those callers are recompiled. Adding an event means adding a same-named constant to
 * both EventName and EventValue; constants are matched by name, not by position.
 */
package co.evlenia.teacher.utils

// All EventName, EventValue & ScreenName Key Analytic will live here so it easy to manage and read later
object AnalyticKey {
    // Important Note:
    // EventName & Event Value must be same for easy to manage

    object EventValue {
        /**
         * Values are free text with spaces, page names and often an 'Android Teacher App' suffix.
         * The EventName twin carries the compact key. The whitespace and wording inside the quotes
         * are part of the string, so copying a neighbor and editing it changes only the words you
         * touch.
         */
        const val LOGIN_BUTTON_BACK = "Button Back at Login Page clicked "
        const val LOGIN_FORGOT_PASSWORD = "Forgot Password clicked at Login Page"
        /**
         * The EventName twin of this constant sits in that object's Login & Register Result
         * region, not beside the login buttons. Pair constants by searching for the same name
         * rather than by their order in the two objects.
         */
        const val LOGIN_VERIFICATION = "Verification button clicked at Login Page"
        const val LOGIN_INPUT_EMAIL = "User typing on email field at Login Page"
        const val LOGIN_INPUT_PASSWORD = "User typing on password field at Login Page"
        const val LOGIN_ENTER = "Button Login at Login Page clicked"
        const val REGISTER_UID_LOGIN_BUTTON = "Button Login at Register Page clicked"
        const val REGISTER_UID_REGISTER_BUTTON = "Button Register at Register Page clicked"
        const val REGISTER_UID_INPUT_UID = "User typing on UID field at Register Page"
        /**
         * The readable text says Multiple Login Page, but the matching keys use the lowercase
         * 'loginmultiple' prefix that ScreenName.LOGIN_MULTIPLE also uses.
         */
        const val LOGIN_MULTIPLE_SELECT_SCHOOL = "User selecting a school at Multiple Login Page"
        const val LOGIN_MULTIPLE_BUTTON_BACK = "Back button clicked at Multiple Login Page"
        const val FORGOT_PASSWORD_INPUT_EMAIL = "User typing on email field at Forgot Password Page"
        const val FORGOT_PASSWORD_SEND = "Send button clicked at Forgot Password Page"
        const val FORGOT_PASSWORD_BUTTON_BACK = "Back button clicked at Forgot Password Page"
        /**
         * The '#' here is literal text. It appears the same way in EventName.ONBOARDING_X_SWIPE
         * and ONBOARDING_X_BUTTON_NEXT and in ScreenName.ON_BOARDING_X, and nothing in this object
         * replaces it. Keep it identical in all of them if editing.
         */
        const val ONBOARDING_X_BUTTON_NEXT = "Onboarding # Next Clicked"
        const val ONBOARDING_X_SWIPE = "Onboarding # Swiped"
        /**
         * Page 5 is the only onboarding page given numbered constants here. Its keys use the
         * 'onboarding5' prefix from ScreenName.ON_BOARDING_5.
         */
        const val ONBOARDING_5_LOGIN = "Onboarding 5 Login Button Clicked"
        const val ONBOARDING_5_REGISTER = "Onboarding 5 Register Button Clicked"

        /**
         * From the home menu onward, most values end with 'Android Teacher App', while the
         * login-flow values above do not. The suffix is part of each string, so keep it when
         * adding a constant next to these.
         */
        const val HOME_LESSON = "Lesson menu clicked Android Teacher App"
        const val HOME_ATTENDANCE = "Attendance menu clicked Android Teacher App"
        const val HOME_ASSESSMENT = "Attitude Assessment menu clicked Android Teacher App"
        const val HOME_SCORE_LIST = "Score List menu clicked Android Teacher App"
        const val HOME_STUDENT_LIST = "Student List menu clicked Android Teacher App"
        const val DAILY_PRESENCE = "Success Daily Presence Android Teacher App"
        const val SUBJECT_PRESENCE = "Success Subject Presence Android Teacher App"
        const val VERIFY_PERMISSION = "Success Verify Permission from Parent Android Teacher App"

        /**
         * The register email and set-password values share this block. Their keys split across two
         * prefixes, 'registerEmail' and 'registerSetPWD', which are ScreenName.REGISTER_EMAIL and
         * REGISTER_PASSWORD.
         */
        const val REGISTER_EMAIL_INPUT_EMAIL = "User typing at email field at Register Email Android Teacher App"
        const val REGISTER_EMAIL_BUTTON_NEXT = "Next Button clicked at Register Email Android Teacher App"
        const val REGISTER_EMAIL_BUTTON_BACK = "Back Button clicked at Register Email Android Teacher App"
        const val REGISTER_PASSWORD_INPUT_PASSWORD = "User typing  at password field at Register Email Android Teacher App"
        const val REGISTER_PASSWORD_INPUT_PASSWORD_CONFIRM = "User typing at password confirm field at Register Email Android Teacher App"
        const val REGISTER_PASSWORD_SEND_BUTTON = "Back Send clicked at Register Password Android Teacher App"
        const val REGISTER_PASSWORD_BUTTON_BACK = "Back Button clicked at Register Password Android Teacher App"
        /**
         * The email send results live in this block rather than in the Login & Register Result
         * region below. The EventName twins follow the same placement.
         */
        const val REGISTER_EMAIL_SUCCESS = "Success send email at Register Email Android Teacher App"
        const val REGISTER_EMAIL_FAILED = "Failed send email at Register Email Android Teacher App"
        /**
         * The overlay and OK values belong to the completion dialog. Their keys use
         * 'registerSetPWDDone', which is ScreenName.REGISTER_PASSWORD_COMPLETE, not the plain
         * set-password prefix.
         */
        const val REGISTER_PASSWORD_OVERLAY = "Overlay clicked when register complete dialog Android Teacher App"
        const val REGISTER_PASSWORD_SUBMIT = "OK Button clicked when register complete dialog Android Teacher App"

        // region Main Menu
        const val MAIN_SCHEDULE = "Schedule menu clicked Android Teacher App"
        /**
         * Main menu entries pair with 'main_' keys. The prefix is ScreenName.MAIN, which is
         * separate from ScreenName.HOME used by the HOME_ constants.
         */
        const val MAIN_INBOX = "Inbox menu clicked Android Teacher App"
        const val MAIN_PROFILE = "Profile menu clicked Android Teacher App"
        // endregion

        // region Login & Register Result
        const val LOGIN_SUCCESS = "Success Login Android Teacher App"
        /**
         * These values describe outcomes rather than taps. The multiple-login pair is worded
         * without the app suffix that the other results in this region carry.
         */
        const val LOGIN_FAILED = "Failed Login Android Teacher App"
        const val LOGIN_MULTIPLE_SUCCESS = "Login Multiple Success"
        const val LOGIN_MULTIPLE_FAILED = "Login Multiple Failed"
        const val REGISTER_UID_SUCCESS = "Success Register Android Teacher App"
        const val REGISTER_UID_FAILED = "Failed Register Android Teacher App"
        // endregion

        // region Schedule Additional & Subject Schedule
        //Schedule Screen
        const val SCHEDULE_LIST_SELECT_DATE = "User selecting a date at Schedule List Android Teacher App"
        /**
         * Schedule list keys use the 'scheduleList' prefix. For example,
         * SCHEDULE_LIST_SHOW_CALENDAR_TOP pairs with 'scheduleList_showCalendarTop'.
         */
        const val SCHEDULE_LIST_SHOW_CALENDAR_TOP = "Calendar icon clicked at Schedule List Android Teacher App"
        const val SCHEDULE_LIST_SELECT_SCHEDULE = "An schedule item selected at Schedule List Android Teacher App"

        //Subject Schedule
        const val SCHEDULE_SUBJECT_NOTE_OVERLAY = "Overlay clicked at add notes Subject Schedule Android Teacher App"
        /**
         * The constant names say SUBJECT_NOTE, but the keys use the shorter 'scheduleNote' prefix,
         * which is ScreenName.SCHEDULE_ADD_NOTE_SUBJECT.
         */
        const val SCHEDULE_SUBJECT_NOTE_CLOSE = "Icon close clicked at add notes Subject Schedule Android Teacher App"
        const val SCHEDULE_SUBJECT_NOTE_DESC = "User typing at description field to add notes into Subject Schedule Android Teacher App"
        const val SCHEDULE_SUBJECT_NOTE_SAVE = "Button save clicked to add a notes into Subject Schedule Android Teacher App"
        //Additional Schedule
        const val SCHEDULE_ADD_ADD_CLASS = "User selecting a class to create Additional Schedule Android Teacher App"
        /**
         * The doubled ADD_ADD comes from ScreenName.SCHEDULE_ADD_ADD, whose key 'scheduleAdd_add'
         * already holds an underscore. Adding a field name gives keys such as
         * 'scheduleAdd_add_title', which have two underscores.
         */
        const val SCHEDULE_ADD_ADD_TITLE = "User typing at title field to create Addition Schedule Android Teacher App"
        const val SCHEDULE_ADD_ADD_START_TIME = "User add start time to create Additional Schedule Android Teacher App"
        const val SCHEDULE_ADD_ADD_END_TIME = "User add end time to create Additional Schedule Android Teacher App"
        const val SCHEDULE_ADD_ADD_DESC = "User typing at description field to create Addition Schedule Android Teacher App"
        const val SCHEDULE_ADD_ADD_SAVE = "Save button clicked at Addition Schedule Android Teacher App"
        const val SCHEDULE_ADD_ADD_BACK = "Back button clicked at Addition Schedule Android Teacher App"
        //Personal Notes
        const val SCHEDULE_ADD_PN_SAVE  = "Save button clicked at Personal Notes Android Teacher App"
        /**
         * PN constants pair with keys under ScreenName.SCHEDULE_ADD_PN, 'scheduleAdd_PN'. This set
         * has no class or title entry, unlike the ADD_ADD block above.
         */
        const val SCHEDULE_ADD_PN_BACK = "Back button clicked at Personal Notes Android Teacher App"
        const val SCHEDULE_ADD_PN_START_TIME = "User add start time to create Personal Notes Android Teacher App"
        const val SCHEDULE_ADD_PN_END_TIME = "User add end time to create Personal Notes Android Teacher App"
        const val SCHEDULE_ADD_PN_DESC = "User typing at description field to create Personal Notes Android Teacher App"
        // endregion

        // region Score List Menu
        const val SCORE_LIST_FILTER = "Filter class & subject selected Score List Android Teacher App"
        /**
         * The PGN and KTR constants run in parallel: each has a student selection, an assessment
         * detail and a KD close entry. The PGN values speak of knowledge and the KTR values of
         * skill. In the keys, PGN or KTR follows straight after 'scoreList'.
         */
        const val SCORE_LIST_PGN_STUDENT  = "Student detail knowledge selected at Score List Android Teacher App"
        const val SCORE_DETAIL_KNOWLEDGE_ASSESS_DETAIL    = "Assessment detail knowledge selected at Score Detail Knowledge Android Teacher App"
        const val SCORE_KNOWLEDGE_DETAIL_KD_CLOSE     = "Close button clicked at Detail Knowledge KD/BC Android Teacher App"
        const val SCORE_LIST_KTR_STUDENT     = "Student detail skill selected at Score List Android Teacher App"
        const val SCORE_DETAIL_SKILL_ASSESS_DETAIL    = "Assessment detail skill selected at Score Detail Skill Android Teacher App"
        const val SCORE_SKILL_DETAIL_KD_CLOSE  = "Close button clicked at Detail Skill KD/BC Android Teacher App"
        // endregion

        // region Assessment
        const val ASSESS_LIST_ATT = "Item attitude assessment clicked at Attitude Assessment History Android Teacher App"
        /**
         * Keys for the attitude history screen use 'assessListAtt', and the detail screen adds a
         * lowercase 'detail', giving 'assessListAttdetail'.
         */
        const val ASSESS_LIST_ATT_BACK = "Back button clicked at Attitude Assessment History Android Teacher App"
        const val ASSESS_LIST_ATT_DETAIL_DELETE = "Delete button clicked  at Attitude Assessment History Detail Android Teacher App"
        const val ASSESS_LIST_ATT_DETAIL_EDIT = "Edit button clicked  at Attitude Assessment History Detail Android Teacher App"
        const val ASSESS_LIST_ATT_DETAIL_BACK = "Back button clicked  at Attitude Assessment History Detail Android Teacher App"
        // endregion

        // region Add Attitude Assessment Step 1
        const val ADD_ATTITUDE_ASSESS_1_ASPECT = "Attitude aspect selected at Add Attitude Assessment Step 1 Android Teacher App"
        /**
         * Step 1 and Step 2 constants differ only by their digit. Their screen keys are
         * ScreenName.ADD_ATTITUDE_ASSESS_1 and ADD_ATTITUDE_ASSESS_2.
         */
        const val ADD_ATTITUDE_ASSESS_1_DATE= "Date selected at Add Attitude Assessment Step 1 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_1_RESPONSE= "Attitude response selected at Add Attitude Assessment Step 1 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_1_DESC= "User typing at description field Add Attitude Assessment Step 1 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_1_NEXT= "Next button clicked at Add Attitude Assessment Step 1 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_1_BACK= "Back button clicked at Add Attitude Assessment Step 1 Android Teacher App"
        // endregion

        // region Add Attitude Assessment Step 2
        const val ADD_ATTITUDE_ASSESS_2_STUDENT = "Student list showed at Add Attitude Assessment Step 2 Android Teacher App"
        /**
         * These Step 2 values describe something being shown rather than tapped, unlike the save
         * and back entries beside them.
         */
        const val ADD_ATTITUDE_ASSESS_2_CLASS = "Filter class showed at Add Attitude Assessment Step 2 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_2_SAVE = "Save button clicked at Add Attitude Assessment Step 2 Android Teacher App"
        const val ADD_ATTITUDE_ASSESS_2_BACK = "Back button clicked at Add Attitude Assessment Step 2 Android Teacher App"
        // endregion

        // region Profile Page
        const val PROFILE_BASIC_INFO = "Basic Info menu clicked at Profile Page Android Teacher App"
        /**
         * PROFILE_SK and PROFILE_PP keep the same short forms in their keys, 'profile_SK' and
         * 'profile_PP'. Search for them by those letters.
         */
        const val PROFILE_ADDRESS = "Address menu clicked at Profile Page Android Teacher App"
        const val PROFILE_SK = "SK/T&C menu clicked at Profile Page Android Teacher App"
        const val PROFILE_CHANGE_PASSWORD = "Change Password menu clicked at Profile Page Android Teacher App"
        const val PROFILE_PP = "Privacy & Policy clicked at Profile Page Android Teacher App"
        const val PROFILE_HELP = "Help menu clicked at Profile Page Android Teacher App"
        const val PROFILE_LOGOUT = "Logout button clicked at Profile Page Android Teacher App"
        const val PROFILE_SWITCH_ACCOUNT = "User switched their account at Profile Page Android Teacher App"
        // endregion

        // region Basic Information
        const val PROFILE_INFO_NAME = "User typing at name field Basic Information Android Teacher App"
        /**
         * Basic information keys use the 'profileInfo' prefix, ScreenName.PROFILE_INFO. The
         * picture dialog below uses the longer 'profileInfoPic'.
         */
        const val PROFILE_INFO_EMAIL = "User typing at email field Basic Information Android Teacher App"
        const val PROFILE_INFO_PHONE = "User typing at phone field Basic Information Android Teacher App"
        const val PROFILE_INFO_POB = "User selecting Place of Birth Basic Information Android Teacher App"
        const val PROFILE_INFO_DOB = "User typing Date of Birth field Basic Information Android Teacher App"
        const val PROFILE_INFO_RELIGION = "User seleting religion Basic Information Android Teacher App"
        const val PROFILE_INFO_SAVE = "Button save clicked Basic Information Android Teacher App"
        // endregion

        // region Profile Info Picture
        const val PROFILE_INFO_PICT_OVERLAY = "Overlay clicked profile picture Android Teacher App"
        /**
         * Overlay and close are recorded as separate events, so a dismissal by tapping outside is
         * told apart from one by the close button.
         */
        const val PROFILE_INFO_PICT_CLOSE = "Close button clicked profile picture Android Teacher App"
        const val PROFILE_INFO_PICT_UPLOAD_CAM = "User select camera to upload profile picture Android Teacher App"
        const val PROFILE_INFO_PICT_UPLOAD_GAL = "User select gallery to upload profile picture Android Teacher App"
        // endregion

        // region Address
        const val PROFILE_ADDRESS_EDIT = "Edit button clicked at Address Page Android Teacher App"
        /**
         * In EventName these two appear in the opposite order. Order inside the objects carries no
         * meaning; only the constant names must match.
         */
        const val PROFILE_ADDRESS_BACK = "Back button clicked at Address Page Android Teacher App"
        // endregion

        // region Address Text
        const val PROFILE_ADDRESS_TEXT_ADDRESS = "User typing at search address field Maps Activity Android Teacher App"
        /**
         * The readable values all mention Maps Activity, while the keys split that screen into
         * three prefixes: 'profileAddressText', 'profileAddressMap' and 'profileAddressMapDone'.
         */
        const val PROFILE_ADDRESS_TEXT_SEL_ADDRESS = "User selecting an address after search address Maps Activity Android Teacher App"
        const val PROFILE_ADDRESS_TEXT_SEL_MAP = "Select via maps button clicked Maps Activity Android Teacher App"
        const val PROFILE_ADDRESS_TEXT_BACK = "Button back clicked Maps Activity Android Teacher App"
        // endregion

        // region Address Map
        const val PROFILE_ADDRESS_MAP_DESC = "User typing at address description field Maps Activity Android Teacher App"
        const val PROFILE_ADDRESS_MAP_SAVE = "Button save clicked at Maps Activity Android Teacher App"
        // endregion

        // region Address Map Done
        const val PROFILE_ADDRESS_MAP_DONE_SAVE = "Button done clicked after finish save address Android Teacher App"
        // endregion

        // region Change Password
        const val PROFILE_PASSWORD_INPUT_PWD = "User typing at input password field Change Password Android Teacher App"
        /**
         * The constant suffixes PWD, NEW_PWD and NEW_PWDC become 'inputPWD', 'inputNewPWD' and
         * 'inputNewPWDC' in the keys, under the 'profilePWD' prefix.
         */
        const val PROFILE_PASSWORD_INPUT_NEW_PWD = "User typing at input new password field Change Password Android Teacher App"
        const val PROFILE_PASSWORD_INPUT_NEW_PWDC = "User typing at input password confirmation field Change Password Android Teacher App"
        const val PROFILE_PASSWORD_SAVE = "Save button clicked at Change Password Android Teacher App"
        const val PROFILE_PASSWORD_BACK = "Back button clicked at Change Password Android Teacher App"
        // endregion

        // region Daily Presence
        const val ATTENDANCE_DAILY_SELECT_DATE = "Date selected at Attendance Daily Page"
        /**
         * The attendance values name their page but carry no 'Android Teacher App' suffix, unlike
         * most values since the home menu block.
         */
        const val ATTENDANCE_DAILY_START = "Start button clicked at Attendance Daily Page"
        const val ATTENDANCE_DAILY_BACK = "Back button clicked at Attendance Daily Page"
        // endregion

        // region Subject Presence
        const val ATTENDANCE_SUBJECT_SELECT_SUBJECT = "Subject selected at Attendance Subject Page"
        /**
         * Subject attendance keys use 'attendSubject', ScreenName.ATTENDANCE_SUBJECT. Only the
         * subject and class selections keep 'select' in the key text.
         */
        const val ATTENDANCE_SUBJECT_SELECT_DATE = "Date selected at Attendance Subject Page"
        const val ATTENDANCE_SUBJECT_SELECT_CLASS = "Class selected at Attendance Subject Page"
        const val ATTENDANCE_SUBJECT_SEND = "Send button clicked at Attendance Subject Page"
        // endregion
    }

    /**
     * Keys are built as a screen key, an underscore, then an action. For example,
     * ScreenName.FORGOT_PASSWORD 'forgotPWD' plus '_send' gives 'forgotPWD_send'. Case is part of
     * the key, so 'login_inputPWD' and 'login_inputpwd' are different strings. Any change here
     * alters the identifier every caller sends.
     */
    object EventName {

        /**
         * Unlike its neighbors, this key has no screen prefix. It is the generic string
         * 'button_back', not one starting with 'login_'.
         */
        const val LOGIN_BUTTON_BACK = "button_back"
        const val LOGIN_FORGOT_PASSWORD = "login_forgotPWD"
        const val LOGIN_INPUT_EMAIL = "login_inputEmail"
        const val LOGIN_INPUT_PASSWORD = "login_inputPWD"
        const val LOGIN_SEND = "login_send"
        const val REGISTER_UID_LOGIN_BUTTON = "registerUID_login"
        const val REGISTER_UID_REGISTER_BUTTON = "registerUID_regis"
        const val REGISTER_UID_INPUT_UID = "registerUID_inputUID"
        const val LOGIN_MULTIPLE_SELECT_SCHOOL = "loginmultiple_selectSchool"
        const val LOGIN_MULTIPLE_BUTTON_BACK = "loginmultiple_back"
        const val FORGOT_PASSWORD_INPUT_EMAIL = "forgotPWD_inputEmail"
        const val FORGOT_PASSWORD_SEND = "forgotPWD_send"
        const val FORGOT_PASSWORD_BUTTON_BACK = "forgotPWD_back"
        /**
         * The '#' is kept exactly as in ScreenName.ON_BOARDING_X, 'onboarding#', so the key still
         * reads as that screen key plus '_next'.
         */
        const val ONBOARDING_X_BUTTON_NEXT = "onboarding#_next"
        const val ONBOARDING_X_SWIPE = "onboarding#_swipe"
        const val ONBOARDING_5_LOGIN = "onboarding5_login"
        const val ONBOARDING_5_REGISTER = "onboarding5_register"

        const val HOME_LESSON = "home_lesson"
        const val HOME_ATTENDANCE = "home_attendance"
        const val HOME_ASSESSMENT = "home_assessment"
        const val HOME_SCORE_LIST = "home_scoreList"
        const val HOME_STUDENT_LIST = "home_studentList"

        /**
         * The register email results sit here next to the inputs, matching where their EventValue
         * twins are declared.
         */
        const val REGISTER_EMAIL_INPUT_EMAIL = "registerEmail_inputEmail"
        const val REGISTER_EMAIL_BUTTON_NEXT = "registerEmail_next"
        const val REGISTER_EMAIL_BUTTON_BACK = "registerEmail_back"
        const val REGISTER_EMAIL_SUCCESS = "registerEmail_success"
        const val REGISTER_EMAIL_FAILED = "registerEmail_failed"
        const val REGISTER_PASSWORD_INPUT_PASSWORD = "registerSetPWD_inputPWD"
        const val REGISTER_PASSWORD_INPUT_PASSWORD_CONFIRM = "registerSetPWD_inputPWDC"
        const val REGISTER_PASSWORD_SEND_BUTTON = "registerSetPWD_send"
        const val REGISTER_PASSWORD_BUTTON_BACK = "registerSetPWD_back"
        /**
         * These two keys take 'registerSetPWDDone' as their prefix, so they share text with the
         * set-password keys above but belong to a different screen key.
         */
        const val REGISTER_PASSWORD_OVERLAY = "registerSetPWDDone_overlay"
        const val REGISTER_PASSWORD_SUBMIT = "registerSetPWDDone_submit"

        // region Main Menu
        const val MAIN_SCHEDULE = "main_schedule"
        const val MAIN_INBOX = "main_inbox"
        const val MAIN_PROFILE = "main_profile"
        // endregion

        // region Login & Register Result
        const val LOGIN_SUCCESS = "login_success"
        const val LOGIN_FAILED = "login_failed"
        const val LOGIN_MULTIPLE_SUCCESS = "loginmultiple_success"
        const val LOGIN_MULTIPLE_FAILED = "loginmultiple_failed"
        /**
         * LOGIN_VERIFICATION is declared in this result region, while its EventValue twin sits
         * among the login buttons. Both share the constant name.
         */
        const val LOGIN_VERIFICATION = "login_verification"
        const val REGISTER_UID_SUCCESS = "registerUID_success"
        const val REGISTER_UID_FAILED = "registerUID_failed"
        // endregion

        // region Schedule Additional & Subject Schedule
        //Schedule List
        const val SCHEDULE_LIST_SELECT_DATE = "scheduleList_selectDate"
        const val SCHEDULE_LIST_SHOW_CALENDAR_TOP = "scheduleList_showCalendarTop"
        const val SCHEDULE_LIST_SELECT_SCHEDULE = "scheduleList_selectSchedule"

        //Subject Schedule
        const val SCHEDULE_SUBJECT_NOTE_OVERLAY = "scheduleNote_overlay"
        const val SCHEDULE_SUBJECT_NOTE_CLOSE = "scheduleNote_close"
        const val SCHEDULE_SUBJECT_NOTE_DESC = "scheduleNote_description"
        const val SCHEDULE_SUBJECT_NOTE_SAVE = "scheduleNote_save"

        //Additional Schedule
        const val SCHEDULE_ADD_ADD_CLASS = "scheduleAdd_add_class"
        const val SCHEDULE_ADD_ADD_TITLE = "scheduleAdd_add_title"
        const val SCHEDULE_ADD_ADD_START_TIME = "scheduleAdd_add_startTime"
        const val SCHEDULE_ADD_ADD_END_TIME = "scheduleAdd_add_endTime"
        const val SCHEDULE_ADD_ADD_DESC = "scheduleAdd_add_descrip"
        const val SCHEDULE_ADD_ADD_SAVE= "scheduleAdd_add_save"
        const val SCHEDULE_ADD_ADD_BACK= "scheduleAdd_add_back"
        // Personal Notes
        const val SCHEDULE_ADD_PN_SAVE = "scheduleAdd_PN_save"
        const val SCHEDULE_ADD_PN_BACK = "scheduleAdd_PN_back"
        const val SCHEDULE_ADD_PN_START_TIME = "scheduleAdd_PN_startTime"
        const val SCHEDULE_ADD_PN_END_TIME = "scheduleAdd_PN_endTime"
        const val SCHEDULE_ADD_PN_DESC = "scheduleAdd_PN_descrip"
        // endregion

        // region Score List Menu
        const val SCORE_LIST_FILTER = "scoreList_clasSub"
        /**
         * PGN and KTR keys differ only in those letters. 'scoreListPGN_studentScore' and
         * 'scoreListKTR_studentScore' are one example, and the detail keys add 'Detail' or
         * 'DetailKD' after them.
         */
        const val SCORE_LIST_PGN_STUDENT = "scoreListPGN_studentScore"
        const val SCORE_DETAIL_KNOWLEDGE_ASSESS_DETAIL = "scoreListPGNDetail_detailAss"
        const val SCORE_KNOWLEDGE_DETAIL_KD_CLOSE = "scoreListPGNDetailKD_close"
        const val SCORE_LIST_KTR_STUDENT = "scoreListKTR_studentScore"
        const val SCORE_DETAIL_SKILL_ASSESS_DETAIL = "scoreListKTRDetail_detailAss"
        const val SCORE_SKILL_DETAIL_KD_CLOSE = "scoreListKTRDetailKD_close"
        // endregion

        // region Assessment
        const val ASSESS_LIST_ATT = "assessListAtt_detail"
        const val ASSESS_LIST_ATT_BACK = "assessListAtt_back"
        const val ASSESS_LIST_ATT_DETAIL_DELETE = "assessListAttdetail_delete"
        const val ASSESS_LIST_ATT_DETAIL_EDIT = "assessListAttdetail_edit"
        const val ASSESS_LIST_ATT_DETAIL_BACK = "assessListAttdetail_back"
        // endregion

        // region Add Attitude Assessment Step 1
        const val ADD_ATTITUDE_ASSESS_1_ASPECT = "addAttitudeAssess1_aspect"
        const val ADD_ATTITUDE_ASSESS_1_DATE= "addAttitudeAssess1_date"
        const val ADD_ATTITUDE_ASSESS_1_RESPONSE= "addAttitudeAssess1_response"
        const val ADD_ATTITUDE_ASSESS_1_DESC= "addAttitudeAssess1_description"
        const val ADD_ATTITUDE_ASSESS_1_NEXT= "addAttitudeAssess1_next"
        const val ADD_ATTITUDE_ASSESS_1_BACK= "addAttitudeAssess_back"
        // endregion

        // region Add Attitude Assessment Step 2
        const val ADD_ATTITUDE_ASSESS_2_STUDENT = "addAttitudeAssess2_student"
        const val ADD_ATTITUDE_ASSESS_2_CLASS = "addAttitudeAssess2_class"
        const val ADD_ATTITUDE_ASSESS_2_SAVE = "addAttitudeAssess2_save"
        const val ADD_ATTITUDE_ASSESS_2_BACK = "addAttitudeAssess2_back"
        // endregion

        // region Profile Page
        const val PROFILE_BASIC_INFO = "profile_basicInfo"
        const val PROFILE_ADDRESS = "profile_address"
        /**
         * The key keeps the constant's short letters, 'profile_SK', unchanged.
         */
        const val PROFILE_SK = "profile_SK"
        const val PROFILE_CHANGE_PASSWORD = "profile_changePassword"
        const val PROFILE_PP = "profile_PP"
        const val PROFILE_HELP = "profile_help"
        const val PROFILE_LOGOUT = "profile_logout"
        const val PROFILE_SWITCH_ACCOUNT = "profile_switchAcc"
        // endregion

        // region Basic Information
        const val PROFILE_INFO_NAME = "profileInfo_name"
        const val PROFILE_INFO_EMAIL = "profileInfo_email"
        const val PROFILE_INFO_PHONE = "profileInfo_phone"
        const val PROFILE_INFO_POB = "profileInfo_POB"
        const val PROFILE_INFO_DOB = "profileInfo_DOB"
        const val PROFILE_INFO_RELIGION = "profileInfo_religion"
        const val PROFILE_INFO_SAVE = "profileInfo_save"
        // endregion

        // region Profile Info Picture
        const val PROFILE_INFO_PICT_OVERLAY = "profileInfoPic_overlay"
        const val PROFILE_INFO_PICT_CLOSE = "profileInfoPic_close"
        const val PROFILE_INFO_PICT_UPLOAD_CAM = "profileInfoPic_uploadCam"
        const val PROFILE_INFO_PICT_UPLOAD_GAL = "profileInfoPic_uploadGal"
        // endregion

        // region Address
        const val PROFILE_ADDRESS_BACK = "profileAddress_back"
        /**
         * This region lists BACK before EDIT, the reverse of EventValue. Only the names have to
         * match.
         */
        const val PROFILE_ADDRESS_EDIT = "profileAddress_edit"
        // endregion

        // region Address Text
        const val PROFILE_ADDRESS_TEXT_BACK = "profileAddressText_back"
        /**
         * The constant suffixes SEL_ADDRESS and SEL_MAP become 'selAddress' and 'selMaps' in the
         * key text.
         */
        const val PROFILE_ADDRESS_TEXT_ADDRESS = "profileAddressText_address"
        const val PROFILE_ADDRESS_TEXT_SEL_ADDRESS = "profileAddressText_selAddress"
        const val PROFILE_ADDRESS_TEXT_SEL_MAP = "profileAddressText_selMaps"
        // endregion

        // region Address Map
        const val PROFILE_ADDRESS_MAP_DESC = "profileAddressMap_description"
        const val PROFILE_ADDRESS_MAP_SAVE = "profileAddressMap_save"
        // endregion

        // region Address Map Done
        const val PROFILE_ADDRESS_MAP_DONE_SAVE = "profileAddressMapDone_save"
        // endregion

        // region Change Password
        const val PROFILE_PASSWORD_INPUT_PWD = "profilePWD_inputPWD"
        const val PROFILE_PASSWORD_INPUT_NEW_PWD = "profilePWD_inputNewPWD"
        const val PROFILE_PASSWORD_INPUT_NEW_PWDC = "profilePWD_inputNewPWDC"
        const val PROFILE_PASSWORD_SAVE = "profilePWD_save"
        const val PROFILE_PASSWORD_BACK = "profilePWD_back"
        // endregion

        // Daily Presence
        const val ATTENDANCE_DAILY_SELECT_DATE = "attendDaily_date"
        /**
         * Key text does not always repeat the constant name word for word. SELECT_DATE becomes
         * '_date' and START becomes '_startAtt'.
         */
        const val ATTENDANCE_DAILY_START = "attendDaily_startAtt"
        const val ATTENDANCE_DAILY_BACK = "attendDaily_back"
        // endregion

        // Subject Presence
        const val ATTENDANCE_SUBJECT_SELECT_SUBJECT = "attendSubject_selectSubject"
        /**
         * As with the daily keys, SELECT_DATE shortens to '_date', while the subject and class
         * selections keep 'select' in the text.
         */
        const val ATTENDANCE_SUBJECT_SELECT_DATE = "attendSubject_date"
        const val ATTENDANCE_SUBJECT_SELECT_CLASS = "attendSubject_selectClass"
        const val ATTENDANCE_SUBJECT_SEND = "attendSubject_send"
        // endregion

    }

    /**
     * Screen keys carry no trailing underscore and are the leading part of the event keys. For
     * example, 'profilePWD' precedes '_save' in EventName.PROFILE_PASSWORD_SAVE. Constant names
     * here name screens, not actions, so they do not pair with EventName or EventValue by name.
     */
    object ScreenName {
        const val LOGIN = "login"
        const val LOGIN_MULTIPLE = "loginmultiple"
        const val HOME = "home"
        const val FORGOT_PASSWORD = "forgotPWD"
        const val REGISTER_UID = "registerUID"
        const val REGISTER_EMAIL = "registerEmail"
        const val REGISTER_PASSWORD = "registerSetPWD"
        const val REGISTER_PASSWORD_COMPLETE = "registerSetPWDDone"
        const val PROFILE = "profile"
        /**
         * The literal '#' here matches the '#' in the ONBOARDING_X keys and values, so the same
         * character must be kept in all of them.
         */
        const val ON_BOARDING_X = "onboarding#"
        const val ON_BOARDING_5 = "onboarding5"
        const val SCORE_LIST = "scoreList"
        const val SCORE_DETAIL_KNOWLEDGE = "scoreListPGNDetail"
        const val SCORE_KNOWLEDGE_DETAIL_KD = "scoreListPGNDetailKD"
        const val SCORE_DETAIL_SKILL = "scoreListKTRDetail"
        const val SCORE_SKILL_DETAIL_KD = "scoreListKTRDetailKD"
        const val SCHEDULE_LIST = "scheduleList"
        const val SCHEDULE_ADD_NOTE_SUBJECT = "scheduleNote"
        /**
         * This screen key already contains an underscore. Recovering it from an event key such as
         * 'scheduleAdd_PN_save' needs a prefix match against this value, not a split at the first
         * underscore.
         */
        const val SCHEDULE_ADD_PN = "scheduleAdd_PN"
        const val SCHEDULE_ADD_ADD = "scheduleAdd_add"
        const val MAIN = "main"
        const val ASSESS_ATTITUDE_LIST = "assessListAtt"
        /**
         * The lowercase 'detail' matches the event keys exactly, for example
         * 'assessListAttdetail_edit'. Changing case here alone would leave it out of line with
         * them.
         */
        const val ASSESS_ATTITUDE_DETAIL = "assessListAttdetail"
        const val ADD_ATTITUDE_ASSESS_1 = "addAttitudeAssess1"
        const val ADD_ATTITUDE_ASSESS_2 = "addAttitudeAssess2"
        const val PROFILE_ADDRESS_TEXT = "profileAddressText"
        const val PROFILE_ADDRESS_MAP = "profileAddressMap"
        const val PROFILE_ADDRESS_MAP_DONE = "profileAddressMapDone"
        /**
         * 'profileAddress' is also the start of 'profileAddressText', 'profileAddressMap' and
         * 'profileAddressMapDone'. A plain startsWith check with this value would match all four
         * screens.
         */
        const val PROFILE_ADDRESS = "profileAddress"
        const val PROFILE_CHANGE_PASSWORD = "profilePWD"
        const val PROFILE_INFO_PICT = "profileInfoPic"
        /**
         * 'profileInfo' is likewise the start of 'profileInfoPic' declared just above. Matching
         * screens by prefix has to test the longer key first.
         */
        const val PROFILE_INFO = "profileInfo"

        // Daily Presence
        const val ATTENDANCE_DAILY = "attendDaily"
        // endregion

        // Subject Presence
        const val ATTENDANCE_SUBJECT = "attendSubject"
        // endregion

        const val VERIFY_PERMISSION = "verify_permission_from_parent"

    }
}
