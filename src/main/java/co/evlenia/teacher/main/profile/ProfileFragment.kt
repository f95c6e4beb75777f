/*
 * Shows the signed-in teacher's profile screen. It renders the name, photo and selected school,
 * draws a profile-completion bar, and handles school switching and logout. On view creation it
 * reads the user and school from preferences, then asks the presenter for progress, whose callback
 * draws the bar and wires the remaining taps. Picking another school requests that school's user
 * attributes; success re-initialises messaging and requests a token. Only when the token registers
 * are the new user, school, homeroom and period data saved. Logout shares the same listener:
 * unregistering the token clears it and then logs out.
 */
package co.evlenia.teacher.main.profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import co.evlenia.teacher.R
import co.evlenia.teacher.auth.password.ChangePasswordActivity
import co.evlenia.teacher.base.CollapsingToolbarProfileFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.main.profile.address.AddressActivity
import co.evlenia.teacher.main.profile.basicinformation.BasicInformationActivity
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.ProfileProgressResponse
import co.evlenia.teacher.model.School
import co.evlenia.teacher.model.User
import co.evlenia.teacher.model.UserAttributeData
import co.evlenia.teacher.model.UserAttributeResponse
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.Logout
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.fragment_profile.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.toast
import org.koin.android.ext.android.inject

class ProfileFragment : CollapsingToolbarProfileFragment(), ProfileContract.View {

    //Preferences.
    private val preferences: PreferencesHelper by inject()

    //Presenter.
    override val presenter: ProfileContract.Presenter by inject()

    /**
     * Null until onSuccessUserAttribute; messagingListener.onSuccessRegister reads it to decide
     * what to persist.
     */
    private var userAttribute: UserAttributeData? = null
    private var switchSchoolDialog: Dialog? = null
    /**
     * Set by the progress callback; while it or its address is null, the address tap opens
     * nothing.
     */
    private var progress: ProfileProgressResponse.ProfileStatus? = null

    /**
     * Both are assigned in setProfile, so they must not be read before onViewCreated has run.
     */
    private lateinit var selectedSchool: School
    private lateinit var user: User

    //Logout.
    private lateinit var logout: Logout

    companion object {
        /**
         * Synchronized so concurrent first calls cannot create two fragments; once created, every
         * later call returns that same object.
         */
        @Synchronized
        fun getInstance(): ProfileFragment {
            return instance ?: ProfileFragment().apply {
                instance = this
            }
        }

        private var instance: ProfileFragment? = null
    }

    override fun onFailure(errorMessages: String) = toast(errorMessages)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attach before setProfile, because setProfile ends by calling
        // presenter.getProfileProgress.
        presenter.attach(this)
        setProfile()

        //Change Password
        layoutPassword.onClick {
            analytics.eventProfileChangePassword()
            startActivity(ChangePasswordActivity.startIntent(context!!))
        }

        //Help
        btnHelp.onClick {
            analytics.eventProfileHelp()
        }
        btnTC.onClick {
            analytics.eventProfileSK()
        }
        btnPP.onClick {
            analytics.eventProfilePP()
        }

        //Logout.
        layoutLogout.onClick {
            analytics.eventProfileLogout()
            showLoading()
            // Assigned here, before destroyToken, because onSuccessUnregister calls
            // logout.logout() on this lateinit field.
            logout = Logout(activity!!)
            // The loading indicator shown above is hidden by onSuccessUnregister or onError.
            logout.destroyToken(messagingListener)
        }
    }

    private fun setProfile() {
        user = preferences.currentUser
        // Throws if no school has been saved.
        selectedSchool = preferences.selectedSchool!!

        user.let {
            // The photo and its preview tap are set only when a URL exists.
            it.asset?.docAwsUrl?.let { url ->
                Log.d("docAwsUrl", "---------> $url")
                setProfileImage(url)

                imgProfile.onClick {
                    startActivity(ImagePreviewActivity.startIntent(context!!, url, true))
                }
            }

            setProfileName(it.fullName)
        }

        setSelectedSchool(selectedSchool)

        presenter.getProfileProgress()
    }

    override fun onSuccessProfileProgress(response: ProfileProgressResponse) {
        response.let {
            it.data?.let { data ->
                data.profileStatus?.let { status ->
                    progress = status
                    setProfileProgress(status)
                }
            }
        }

        // These taps are wired only once a progress response arrives, so before that they do
        // nothing.
        layoutCustomSpinner?.onClick {
            showSwitchSchoolDialog()
        }

        layoutAddress?.onClick {
            analytics.eventProfileAddress()
            progress?.let {
                it.address?.let {address->
                    startActivity(AddressActivity.startIntent(context!!, address))
                }
            }
        }
        layoutGeneral?.onClick {
            analytics.eventProfileBasicInfo()
            startActivity(BasicInformationActivity.startIntent(context!!))
        }
    }

    private fun setProfileProgress(status: ProfileProgressResponse.ProfileStatus) {

        // Posting waits until layoutProgress has been measured, and isAdded guards against a
        // fragment that detached in the meantime.
        layoutProgress?.post {
            if(isAdded) {
                val completed = status.fullProfile
                tvProfilePercentage.text = "${getString(R.string.profile_progress)}: $completed%"
                // For fullProfile 60 and a 500 px container: 60 / 100 × 500 = 300 px. A null
                // percentage gives width 0.
                val width = completed?.toDouble()?.div(100)?.times(layoutProgress.width.toDouble())

                progressView.layoutParams = LinearLayout.LayoutParams((width ?: 0.0).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                // Only exactly 100 counts as complete.
                if (completed != null && completed == 100) {
                    tvProgressNotes.text = "${getString(R.string.your_profile_is_complete)}"
                } else {
                    tvProgressNotes.text = "${getString(R.string.please_complete_your_profile)}"
                }
            }
        }

        // A false flag shows the warning, a true flag hides it, and null leaves the icon as it
        // was.
        status.basicInformation?.let {
            if(!it) imgBasicInfoWarning?.visibility = View.VISIBLE else imgBasicInfoWarning?.visibility = View.GONE
        }
        status.address?.let {
            if(!it) imgAddressWarning?.visibility = View.VISIBLE else imgAddressWarning?.visibility = View.GONE
        }
    }

    private fun showSwitchSchoolDialog() {
        switchSchoolDialog = DialogBuilder.showSwitchSchoolBottomDialog(context!!,
                preferences.schools.toMutableList(), selectedSchool, object : RVListener<School> {
            override fun onClick(item: School) {
                analytics.eventProfileSwitchAccount()
                // Picking the school already selected only logs the analytics event.
                if (selectedSchool.id != item.id) {
                    // The UI and preferences switch immediately, before the attribute request
                    // returns.
                    setSelectedSchool(item)

                    // Throws if the chosen school has no id.
                    presenter.getUserAttribute(item.id!!)
                }
            }
        })
        switchSchoolDialog?.show()
    }

    private fun setSelectedSchool(school: School) {
        selectedSchool = school
        val asset = school.asset
        val url = asset?.docAwsUrl

        AppGlideModule.loadImage(url, imgSelectedSchoolLogo, false)
        tvSelectedSchoolName.text = school.name
        val fullAddress = school.fullAddress
        if(fullAddress != null){
            tvSelectedSchoolAddress.visibility = View.VISIBLE
            val subarea = fullAddress.subarea
            val city = fullAddress.city
            // Subarea "Kebayoran" and city "Jakarta" give "Kebayoran, Jakarta". A blank subarea
            // falls back to the city alone, and a blank city falls back to the subarea alone.
            var address = if(subarea.isNullOrBlank()){
                fullAddress.city
            }else{
                if(city.isNullOrBlank()){
                    fullAddress.subarea!!
                }else{
                    "${subarea}, $city"
                }
            }
            // The address is also hidden when both parts are blank or null.
            if(address.isNullOrBlank()){
                tvSelectedSchoolAddress.visibility = View.GONE
            }else{
                tvSelectedSchoolAddress.text = address
            }
        }else{
            tvSelectedSchoolAddress.visibility = View.GONE
        }

        // Runs on every call, including the first render from setProfile, which writes back the
        // school it just read.
        preferences.setSelectedSchool(selectedSchool)
    }

    override fun onSuccessUserAttribute(userAttributeResponse: UserAttributeResponse) {
        userAttribute = userAttributeResponse.data
        // Throws if the response has no data or no user.
        user = userAttribute?.user!!


        // Re-initialises messaging for the new user and school; getToken reports back through
        // messagingListener.onSuccessRegister.
        MessagingApp.getInstance(context?.applicationContext!!).apply{
            Log.d("onSuccess", "-----------------> USER ATRIBUTE ${userAttributeResponse.data?.user}")
            initUser(
                authToken = preferences.token!!,
                userId = user.id!!,
                userName = user.fullName!!,
                schoolId = userAttributeResponse.data?.school?.id!!,
                photo = user.asset?.docAwsUrl
            )

            getToken(messagingListener)
        }

        // The switch dialog is closed only after the attributes arrive successfully.
        switchSchoolDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * Shared by two flows: school switching (getToken) and logout (destroyToken). onError hides
     * the loading indicator and toasts in both cases.
     */
    private val messagingListener = object : InboxContract.MessagingListener{
        override fun onSuccessRegister(firebaseToken: FirebaseToken) {
            Log.d("onSuccess", "-----------------> FirebaseToken")
            preferences.saveFirebaseToken(firebaseToken!!)

            // When no school switch has happened, userAttribute is null and only the token is
            // saved.
            userAttribute?.let {
                preferences.saveCurrentUser(it.user!!)
                preferences.setSelectedSchool(it.school!!)
                preferences.setHomeroomTeacher(it.isHomeroomClass!!)
                // The homeroom class is stored only when the flag is true; a null flag throws at
                // either check.
                if(it.isHomeroomClass!!){
                    preferences.setHomeroomClass(it.homeroomClass!!)
                }

                // Period and school year are saved only when present, so earlier stored values
                // survive a response that lacks them.
                if(it.currentPeriod != null){
                    preferences.setCurrentPeriod(it.currentPeriod!!)
                }

                if(it.currentSchoolYear != null){
                    preferences.setCurrentSchoolYear(it.currentSchoolYear!!)
                }
            }
        }

        override fun onSuccessUnregister() {
            Log.d("destroyTokenListener", "-----------> OK")
            preferences.destroyFirebaseToken()

            // The stored token is cleared first, then the session is ended.
            logout.logout()
            hideLoading()
        }
        override fun onError(message: String){
            hideLoading()
            toast(message)
        }
    }

    @Subscribe
    fun onProfileUpdated(message:String){
        Log.d("onProfileUpdated", "---------> $message")
        // Without a view there is nothing to show; onViewCreated shows the profile when it returns.
        if (view == null) return

        // Re-attached because the event can arrive while paused, when onPause has detached the
        // presenter, and setProfile calls it.
        presenter.attach(this)
        setProfile()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration spans onAttach to onDestroy, so events also arrive while the view is gone;
        // onProfileUpdated checks for that.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()

        // Detached while paused; onResume attaches it again.
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()

        presenter.attach(this)
    }
}
