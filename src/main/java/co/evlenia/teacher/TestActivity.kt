/*
 * Shows an HTML string, handed over through the "DATA" intent extra, in a WebView; startIntent
 * builds the intent that carries it.
 */
package co.evlenia.teacher

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test)

        val data = intent.getStringExtra("DATA")
        // The charset is given in the MIME type, and the encoding argument is null.
        webView.loadData(data, "text/html; charset=UTF-8", null)
    }

    companion object {
        fun startIntent(context: Context, data: String): Intent {
            val intent = Intent(context, TestActivity::class.java)
            intent.putExtra("DATA", data)
            return intent
        }
    }
}
