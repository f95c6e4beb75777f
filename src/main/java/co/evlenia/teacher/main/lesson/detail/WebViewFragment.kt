/*
 * Shows a lesson's server-rendered page in a WebView and sends identifying values as request
 * headers: the stored token, the selected school's id, this device's id and fixed app and platform
 * values. The secondary constructor puts the lesson id into the fragment arguments. Once the view
 * exists, loadWithUrl reads the id back, builds the address and starts loading.
 */
package co.evlenia.teacher.main.lesson.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.data.api.baseUrl
import co.evlenia.teacher.utils.getDeviceId

import kotlinx.android.synthetic.main.fragment_web_view.view.*

import org.koin.android.ext.android.inject

class WebViewFragment() : BaseFragment() {

    constructor(lessonId: String) : this() {
        arguments = Bundle().apply { putString("lessonId", lessonId) }
    }

    /** Kept in the arguments, so a fragment that the system recreates shows the same lesson. */
    private val lessonId get() = requireArguments().getString("lessonId")

    private val pref: PreferencesHelper by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadWithUrl()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadWithUrl() {
        // The lesson path is appended to whatever base address baseUrl returns for this context.
        val url = baseUrl(context!!, "https://service.school-platform.example/") + "/v1/lessons/$lessonId/webview"

        val headerMap = HashMap<String, String>()
        // A token and a selected school must already be stored; if either is null, the !!
        // assertion throws before anything loads.
        headerMap["Authorization"] = pref.token!!
        headerMap["School-ID"] = pref.selectedSchool?.id!!
        headerMap["App-ID"] = "ta"
        headerMap["Device-ID"] = getDeviceId(context!!)
        headerMap["Device-Type"] = "android"

        // Uses the view from onCreateView, so this must run after that view exists and before it
        // is destroyed.
        view!!.webView?.settings?.javaScriptEnabled = true
        view!!.webView?.settings?.setSupportZoom(true)
        view!!.webView?.loadUrl(url, headerMap)
    }

}
