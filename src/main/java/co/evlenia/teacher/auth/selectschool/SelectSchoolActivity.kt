/*
 * Lets a signed-in teacher choose a school and then finishes the login for that school. The school
 * list comes from PreferencesHelper. Choosing a school, or having only one, sends its id to the
 * presenter, which answers through onSuccessUserAttribute or onFailure. On success the user is set
 * up in MessagingApp and a push token is requested. Only when that token request succeeds are the
 * user, school, homeroom and period data saved and MainActivity opened.
 */
package co.evlenia.teacher.auth.selectschool

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.School
import co.evlenia.teacher.model.UserAttributeResponse
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_select_school.*

import org.koin.android.ext.android.inject

class SelectSchoolActivity : BaseActivity(), SelectSchoolContract.View {

    override val presenter: SelectSchoolContract.Presenter by inject()

    private val preferencesHelper: PreferencesHelper by inject()
    /**
     * Assigned in onFailure just before it is shown. The dismiss listener reads it only after that
     * assignment.
     */
    private lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is attached before setSchoolList runs, because a single-school account
        // sends its request straight away.
        presenter.attach(this)

        setSchoolList()

    }

    private fun setSchoolList() {
        val listSchool = preferencesHelper.schools
        // With two or more schools the list screen is shown and the user picks one. Otherwise no
        // layout is inflated and the first entry is requested at once.
        if(listSchool.size > 1) {
            setContentView(R.layout.activity_select_school)

            val adapter = SelectSchoolAdapter()
            adapter.submitList(listSchool)
            // The listener is set before the adapter goes into the RecyclerView, so every holder
            // it creates receives this listener.
            adapter.setOnClickListener(object : RVListener<School> {
                override fun onClick(item: School) {
                    analytics.eventLoginMultipleSelectSchool()
                    presenter.getUserAttribute(item.id!!)
                }
            })
            rvSelectSchool.adapter = adapter
            rvSelectSchool.layoutManager = LinearLayoutManager(this)
            adapter.notifyDataSetChanged()
        }else {
            presenter.getUserAttribute(listSchool[0].id!!)
        }
    }

    override fun onSuccessUserAttribute(userAttributeResponse: UserAttributeResponse) {
        analytics.eventLoginMultipleSuccess()
        // The response must contain a user, a school id, the user's id and a full name. If any of
        // them is null, the !! operators below throw.
        val userInfo = userAttributeResponse.data?.user!!
        val messagingApp = MessagingApp.getInstance(this)
        messagingApp.initUser(
                preferencesHelper.token!!,
                userInfo.id!!,
                userInfo.fullName!!,
                userAttributeResponse.data!!.school?.id!!,
                userInfo.asset?.docAwsUrl)


        // All saving and navigation waits for this callback. Until the token arrives, the
        // selection is not stored.
        messagingApp.getToken(object : InboxContract.MessagingListener {
            override fun onSuccessRegister(firebaseToken: FirebaseToken) {
                Log.d("TOKEN", "---------------------> REGISTER SUCCESS")
                preferencesHelper.saveFirebaseToken(firebaseToken!!)

                val userAttribute = userAttributeResponse.data

                userAttribute?.let { it ->
                    preferencesHelper.saveCurrentUser(it.user!!)
                    preferencesHelper.setSelectedSchool(it.school!!)
                    preferencesHelper.setHomeroomTeacher(it.isHomeroomClass!!)
                    // The version name is read from the installed package, so it matches the
                    // running build.
                    preferencesHelper.setCurrentVersion(packageManager.getPackageInfo(packageName, 0).versionName)

                    // The homeroom class is saved only when the flag is true. The period and
                    // school year are saved only when they are non-null.
                    if (it.isHomeroomClass!!) {
                        preferencesHelper.setHomeroomClass(it.homeroomClass!!)
                    }
                    if (it.currentPeriod != null) {
                        preferencesHelper.setCurrentPeriod(it.currentPeriod!!)
                    }
                    if (it.currentSchoolYear != null) {
                        preferencesHelper.setCurrentSchoolYear(it.currentSchoolYear!!)
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    // Calling finish after starting MainActivity takes this screen out of the back
                    // stack.
                    startActivity(MainActivity.startIntent(this@SelectSchoolActivity))
                    finish()
                }
            }

            override fun onSuccessUnregister() {
            }

            // On a token error only a toast is shown, nothing is saved, and the user stays on this
            // screen.
            override fun onError(message: String) {
                Log.d("TOKEN", "---------------------> REGISTER ERROR")
                Toast.makeText(this@SelectSchoolActivity, R.string.error_general, Toast.LENGTH_SHORT)
                        .show()
            }
        })

    }


    override fun onFailure(errorMessages: String) {
        analytics.eventLoginMultipleFailed()
        dialog = DialogBuilder.errorDialog(this, getString(R.string.error_message_title),
                errorMessages,
                getString(R.string.back), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
        dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventLoginMultipleBack()
    }


    companion object {
        /**
         * Builds an intent with both CLEAR_TASK and CLEAR_TOP set. The second assignment ORs its
         * flag onto the first instead of replacing it.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, SelectSchoolActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                this.flags = this.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }
}
