// Stand-in for Anko (org.jetbrains.anko:anko-support-v4-commons): not served from the registries here.
package org.jetbrains.anko.support.v4

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Nothing is shown once the fragment is detached. */
fun Fragment.toast(message: CharSequence) {
    val context = context ?: return
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
