/*
 * Opens the detail of announcement inb-1 for the teacher signed in by OwnServerTest's helper. It
 * checks the title, school, body and attachment count. Tapping the image attachment opens
 * ImagePreviewActivity with its server URL. Tapping the PDF first asks for write permission and
 * queues a download only once the permission result grants it. The completion broadcast opens a
 * PDF viewer on a content URI only when the download succeeded.
 */
package co.evlenia.teacher.inbox

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailActivity
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AnnouncementDetailTest : OwnServerTest() {

    @Test
    fun announcementShowsItsContentOpensImagesAndDownloadsAndOpensPdfs() {
        rina()
        val intent = AnnouncementDetailActivity.startIntent(RuntimeEnvironment.getApplication(), "inb-1")
        val screen = Robolectric.buildActivity(AnnouncementDetailActivity::class.java, intent).setup().get()
        val attachments = screen.findViewById<ViewGroup>(R.id.rvAnnouncementAttachment)
        // Attachments load later, as two rows: the image first, then the PDF.
        await { attachments.childCount == 2 }
        val shown = Backend.texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Jadwal Penilaian Tengah Semester", "SD Evlenia Nusantara",
                "Penilaian Tengah Semester dimulai minggu depan. Jadwal lengkap dan surat edaran terlampir.", "2 Attachments")))
        // The date format is not fixed here, only that a date is shown.
        assertTrue(screen.findViewById<TextView>(R.id.tvAnnouncementDate).text.isNotBlank())

        attachments.getChildAt(0).performClick()
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component?.className)
        assertEquals("$baseUrl/files/announcements/jadwal-pts.png", preview.getStringExtra("image"))

        // On a device the public Downloads folder lies under the external storage root; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // Queried anew on each call, so the count reflects the queue at that moment.
        val downloads = { screen.getSystemService(DownloadManager::class.java).query(DownloadManager.Query()) }
        attachments.getChildAt(1).performClick()
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        // The tap only asks for permission and queues nothing yet.
        assertEquals(0, downloads().count)
        // Takes any started activity off the queue, so later checks see only what the download's
        // completion starts.
        shadowOf(screen).nextStartedActivity
        shadowOf(screen.application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // The grant is delivered through the activity's own request code. The download is then
        // queued with the PDF's URL.
        screen.onRequestPermissionsResult(AnnouncementDetailActivity.WRITE_EXT_STORAGE_REQ_CODE,
                arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val enqueued = downloads().apply { moveToFirst() }
        assertEquals(1, enqueued.count)
        assertEquals("$baseUrl/files/announcements/edaran-pts.pdf", enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_URI)))

        // The download ends. A device hands the receiver the activity that registered it, as done here;
        // Robolectric's sendBroadcast would hand it the activity's base context. A failed one opens nothing.
        val manager = shadowOf(screen.getSystemService(DownloadManager::class.java))
        // The request's id is not exposed, so the first id from 0 to 9 that has a request is used.
        val request = shadowOf((0L..9L).firstNotNullOf { manager.getRequest(it) })
        // Calls the last receiver registered for the completion action, the one the activity added
        // when it queued the download.
        val completed = { shadowOf(screen.application).registeredReceivers.last { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
                .broadcastReceiver.onReceive(screen, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) }
        request.status = DownloadManager.STATUS_FAILED
        completed()
        assertNull(shadowOf(screen).nextStartedActivity)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        completed()
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The viewer gets a content URI from the app's provider that names the downloaded file,
        // not a file path.
        assertEquals("content://co.evlenia.teacher.provider/downloads/edaran-pts.pdf", viewer.data.toString())
    }
}
