package co.evlenia.teacher.inbox

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.inbox.OwnServer.await
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailActivity
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AnnouncementDetailTest {

    private lateinit var server: StubServer
    private lateinit var screen: AnnouncementDetailActivity
    private val attachments get() = screen.findViewById<ViewGroup>(R.id.rvAnnouncementAttachment)

    @Before
    fun openAnnouncement() {
        server = OwnServer.start()
        OwnServer.signIn(server, "rina.kartika@evlenia.example", "Rina1234", "sch-1")
        val intent = AnnouncementDetailActivity.startIntent(RuntimeEnvironment.getApplication(), "inb-1")
        screen = Robolectric.buildActivity(AnnouncementDetailActivity::class.java, intent).setup().get()
        await { attachments.childCount == 2 }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    private fun downloads() = (screen.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query())

    @Test
    fun announcementShowsItsContentAndAnImageOpensInThePreview() {
        val shown = Backend.texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Jadwal Penilaian Tengah Semester", "SD Evlenia Nusantara", "2 Attachments",
                "Penilaian Tengah Semester dimulai minggu depan. Jadwal lengkap dan surat edaran terlampir.")))
        assertTrue(screen.findViewById<TextView>(R.id.tvAnnouncementDate).text.isNotBlank())

        attachments.getChildAt(0).performClick()
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component?.className)
        assertEquals(server.baseUrl + "/files/announcements/jadwal-pts.png", preview.getStringExtra("image"))
    }

    @Test
    fun pdfDownloadsAfterStoragePermissionAndOpensThroughTheFileProvider() {
        // On a device the public Downloads folder lies under the external storage root; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        attachments.getChildAt(1).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        assertEquals(0, downloads().count)
        shadowOf(screen).nextStartedActivity

        shadowOf(screen.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(AnnouncementDetailActivity.WRITE_EXT_STORAGE_REQ_CODE,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val downloads = downloads()
        assertEquals(1, downloads.count)
        downloads.moveToFirst()
        assertEquals(server.baseUrl + "/files/announcements/edaran-pts.pdf",
                downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)))

        // The download completes. A device hands the receiver the activity that registered it, as done here;
        // Robolectric's sendBroadcast would hand it the activity's base context.
        shadowOf(screen.application).registeredReceivers.last { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
                .broadcastReceiver.onReceive(screen, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertEquals("content://co.evlenia.teacher.provider/downloads/edaran-pts.pdf", viewer.data.toString())
    }
}
