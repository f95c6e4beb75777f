/*
 * Checks that the manifest routes the Firebase messaging event to MessagingServiceManager, and
 * that a new token delivered to it is stored only for a signed-in user. deliver builds the service
 * with the intent, creates it and runs one start command.
 */
package co.evlenia.teacher.inbox

import android.content.Intent
import co.evlenia.teacher.Backend
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.messaging.MessagingServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest : OwnServerTest() {

    /**
     * Limited to this app's package, so the query finds only services this app declares.
     */
    private val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().packageName)

    private fun deliver(intent: Intent) = Robolectric.buildService(MessagingServiceManager::class.java, intent).create().startCommand(0, 1)

    @Test
    fun declaredServiceRegistersANewTokenForTheSignedInUser() {
        val found = RuntimeEnvironment.getApplication().packageManager.queryIntentServices(event, 0).map { it.serviceInfo.name }
        assertEquals(listOf(MessagingServiceManager::class.java.name), found)
        val pref = rina()
        deliver(Intent(event).putExtra("token", "fcm-token-2"))
        // Registration is asynchronous; the preferences end up holding the new token as the only
        // entry.
        await { pref.firebaseTokens?.firebase == listOf("fcm-token-2") }
    }

    @Test
    fun signedOutTokenIsNotRegisteredAndAMessageIsOnlyReceived() {
        // Prepares the backend without signing anyone in.
        Backend.use()
        deliver(Intent(event).putExtra("token", "fcm-token-3"))
        deliver(Intent(event).putExtra("from", "/topics/teacher"))
        // A condition that is already true still lets queued main-looper work run for one 20 ms
        // step before the check below.
        await { true }
        assertNull(PreferencesHelper(RuntimeEnvironment.getApplication()).firebaseTokens)
    }
}
