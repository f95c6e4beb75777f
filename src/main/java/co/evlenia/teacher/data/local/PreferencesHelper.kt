/*
 * Persists the signed-in teacher's session and school context in one private SharedPreferences
 * file. Flags and strings are stored directly. Objects such as the user, schools, classes and
 * periods are written as JSON by a fresh Gson and parsed back on each read, so a getter reflects
 * the last setter call. Setters use apply, which updates memory at once and writes to disk in the
 * background; clear uses commit instead.
 */
package co.evlenia.teacher.data.local

import android.content.Context
import android.content.SharedPreferences

import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.CurrentPeriod
import co.evlenia.teacher.model.CurrentSchoolYear
import co.evlenia.teacher.model.DataClass
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.HomeroomClass
import co.evlenia.teacher.model.School
import co.evlenia.teacher.model.SchoolData
import co.evlenia.teacher.model.User

import com.google.gson.Gson

import org.json.JSONException

class PreferencesHelper(var context: Context) {
    /**
     * MODE_PRIVATE keeps the file to this app; every member reads and writes this single instance.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun setUserIsLogin(isLogin: Boolean) {
        preferences.edit().putBoolean(PREF_USER_ISLOGIN, isLogin).apply()
    }

    /**
     * Stores the token with the prefix already attached, so saveToken("abc") makes token return
     * "Bearer abc"; with nothing saved it returns an empty string.
     */
    fun saveToken(token: String) {
        val TOKEN_PREFIX = "Bearer "
        preferences.edit().putString(PREF_TOKEN, TOKEN_PREFIX + token).apply()
    }

    /**
     * Replaces any previously stored token set in full with its JSON form.
     */
    fun saveFirebaseToken(tokens: FirebaseToken) {
        val s = Gson().toJson(tokens)
        preferences.edit().putString(PREF_FIREBASE_TOKEN, s).apply()
    }

    fun destroyFirebaseToken() {
        preferences.edit().remove(PREF_FIREBASE_TOKEN).apply()
    }

    val isUserLogin: Boolean
        get() = preferences.getBoolean(PREF_USER_ISLOGIN, false)

    val token: String?
        get() = preferences.getString(PREF_TOKEN, "")

    /**
     * Gson parses an empty string to null, so this is null until saveFirebaseToken runs, or after
     * destroyFirebaseToken.
     */
    val firebaseTokens: FirebaseToken?
        get() {
            val json = preferences.getString(PREF_FIREBASE_TOKEN, "")
            return Gson().fromJson(json, FirebaseToken::class.java)
        }

    fun saveSchools(schools: SchoolData) {
        preferences.edit().putString(PREF_SCHOOLS, Gson().toJson(schools)).apply()
    }

    fun saveCurrentUser(user: User) {
        preferences.edit().putString(PREF_USER, Gson().toJson(user)).apply()
    }

    val currentUser: User
        get() = Gson().fromJson(preferences.getString(PREF_USER, ""), User::class.java)

    /**
     * Expects saveSchools to have run: the stored SchoolData must exist and have a non-null
     * schools list for the dereference to succeed.
     */
    val schools: List<School>
        get() {
            val json = preferences.getString(PREF_SCHOOLS, "")
            val data = Gson().fromJson(json, SchoolData::class.java)
            return data.schools!!
        }

    /**
     * A null argument writes nothing, so the previously stored classes stay readable.
     */
    fun saveClasses(classes: DataClass?) {
        if (classes != null)
            preferences.edit().putString(PREF_CLASSES, Gson().toJson(classes)).apply()
    }

    val classes: List<Class>?
        get() {

            val gson = Gson()
            val json = preferences.getString(PREF_CLASSES, "")
            val obj = gson.fromJson(json, DataClass::class.java)
            return obj.classes

        }

    fun setSelectedSchool(school: School) {

        preferences.edit().putString(PREF_SELECTED_SCHOOL, Gson().toJson(school)).apply()
    }

    /**
     * Null when no school has been selected, because the empty default parses to null.
     */
    val selectedSchool: School?
        get() {
            var school: School? = null
            val json = preferences.getString(PREF_SELECTED_SCHOOL, "")
            try {
                school = Gson().fromJson(json, School::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return school
        }

    fun setHomeroomTeacher(value: Boolean) {
        preferences.edit().putBoolean(PREF_IS_HOMEROOM_TEACHER, value).apply()
    }

    val isHomeroomTeacher: Boolean
        get() = preferences.getBoolean(PREF_IS_HOMEROOM_TEACHER, false)

    fun setHomeroomClass(homeroomClass: HomeroomClass) {
        preferences.edit().putString(PREF_HOMEROOM_CLASS, Gson().toJson(homeroomClass)).apply()
    }

    /**
     * Uses null rather than an empty string as the default; Gson also returns null for that, so
     * this is null before setHomeroomClass.
     */
    val homeRoomClass: HomeroomClass?
        get() = Gson().fromJson(preferences.getString(PREF_HOMEROOM_CLASS, null), HomeroomClass::class.java)

    fun setCurrentPeriod(currentPeriod: CurrentPeriod) {
        preferences.edit().putString(PREF_CURRENT_PERIOD, Gson().toJson(currentPeriod)).apply()
    }

    fun getCurrentPeriod(): CurrentPeriod? {
        return Gson().fromJson(preferences.getString(PREF_CURRENT_PERIOD, ""), CurrentPeriod::class.java)
    }

    fun setCurrentSchoolYear(currentSchoolYear: CurrentSchoolYear) {
        preferences.edit().putString(PREF_CURRENT_SCHOOL_YEAR, Gson().toJson(currentSchoolYear)).apply()
    }

    fun setCurrentVersion(version: String) {
        preferences.edit().putString(PREF_BUILD_VERSION, version).apply()
    }

    val currentVersion: String?
        get() = preferences.getString(PREF_BUILD_VERSION, "")

    fun setFirstInstall(isFirstInstall: Boolean) {
        preferences.edit().putBoolean(PREF_FIRST_INSTALL, isFirstInstall).apply()
    }

    /**
     * Defaults to true, so a fresh install or a cleared store reads as a first install until
     * setFirstInstall(false) is stored.
     */
    fun isFirstInstall(): Boolean {
        return preferences.getBoolean(PREF_FIRST_INSTALL, true)
    }

    fun clear() {
        // commit writes the removal synchronously before the login flag is written back as false;
        // every other key, including first install, reverts to its getter default.
        preferences.edit().clear().commit()
        setUserIsLogin(false)
    }

    /**
     * Key names for the stored entries; changing one leaves existing data under the old key
     * unread.
     */
    companion object {
        const val PREF_NAME = "EVLENIA_TEACHER"
        const val PREF_USER = "USER"
        const val PREF_USER_ISLOGIN = "PREF_USER_ISLOGIN"
        const val PREF_TOKEN = "PREF_TOKEN"
        const val PREF_FIREBASE_TOKEN = "PREF_FIREBASE_TOKEN"
        const val PREF_SCHOOLS = "PREF_SCHOOLS"
        const val PREF_CLASSES = "PREF_CLASSES"
        const val PREF_SELECTED_SCHOOL = "PREF_SELECTED_SCHOOL"
        const val PREF_IS_HOMEROOM_TEACHER = "PREF_IS_HOMEROOM_TEACHER"
        const val PREF_HOMEROOM_CLASS = "PREF_HOMEROOM_CLASS"
        const val PREF_CURRENT_PERIOD = "PREF_CURRENT_PERIOD"
        const val PREF_CURRENT_SCHOOL_YEAR = "PREF_CURRENT_SCHOOL_YEAR"
        const val PREF_BUILD_VERSION = "PREF_BUILD_VERSION"
        const val PREF_FIRST_INSTALL = "PREF_FIRST_INSTALL"
    }

}
