package co.evlenia.teacher.inbox

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.inbox.OwnServer.await
import co.evlenia.teacher.inbox.OwnServer.row
import co.evlenia.teacher.inbox.OwnServer.titles
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import co.evlenia.teacher.stubserver.StubServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class InboxTabTest {

    private lateinit var server: StubServer
    private lateinit var main: MainActivity
    private val list get() = main.findViewById<RecyclerView>(R.id.rvInbox)

    private val all = setOf("Jadwal Penilaian Tengah Semester", "Rapat guru bulanan", "Izin sakit Andi Pratama",
            "Izin acara keluarga Bunga Lestari")

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    private fun openInboxTab(extraInbox: List<JsonObject> = emptyList()) {
        server = OwnServer.start(extraInbox)
        OwnServer.signIn(server, "rina.kartika@evlenia.example", "Rina1234", "sch-1")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navInbox).performClick()
        await { main.findViewById<View>(R.id.rvInbox) != null && list.childCount > 0 }
    }

    private fun isReadOnServer(id: String): Boolean {
        val api = OwnServer.get(CoreService::class.java).coreModule
        return api.getInboxes(OwnServer.get(PreferencesHelper::class.java).token!!, "sch-1", 1, 50, null, null).blockingFirst().data!!.first { it!!.id == id }!!.isRead!!
    }

    private fun search(text: String) {
        val field = main.findViewById<EditText>(R.id.etSearch)
        field.requestFocus()
        field.setText(text)
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun inboxTabListsMessagesAndATapMarksReadAndOpensByCategory() {
        openInboxTab()
        assertEquals(all, titles(list).toSet())

        row(list, "Jadwal Penilaian Tengah Semester").performClick()
        val announcement = shadowOf(main).nextStartedActivity
        assertEquals(AnnouncementDetailActivity::class.java.name, announcement.component?.className)
        assertEquals("inb-1", announcement.getStringExtra(AnnouncementDetailActivity.INBOX_ID))
        await { isReadOnServer("inb-1") }

        row(list, "Izin sakit Andi Pratama").performClick()
        val letter = shadowOf(main).nextStartedActivity
        assertEquals(PermissionDetailActivity::class.java.name, letter.component?.className)
        assertEquals("inb-3", letter.getStringExtra(PermissionDetailActivity.INBOX_ID))
        await { isReadOnServer("inb-3") }
    }

    @Test
    fun filterShowsOnlyTheChosenCategory() {
        openInboxTab()
        main.findViewById<View>(R.id.rbInboxAttendance).performClick()
        await { titles(list).toSet() == setOf("Izin sakit Andi Pratama", "Izin acara keluarga Bunga Lestari") }
        main.findViewById<View>(R.id.rbInboxAnnouncement).performClick()
        await { titles(list).toSet() == setOf("Jadwal Penilaian Tengah Semester", "Rapat guru bulanan") }
        main.findViewById<View>(R.id.rbInboxAll).performClick()
        await { titles(list).toSet() == all }
    }

    @Test
    fun searchRunsOnEnterAndAnEmptyResultShowsTheEmptyState() {
        openInboxTab()
        search("rapat")
        await { titles(list) == listOf("Rapat guru bulanan") }

        search("tidak ada")
        val empty = main.findViewById<FrameLayout>(R.id.layoutEmptyInbox)
        await { Backend.texts(empty).contains(main.getString(R.string.no_available_message)) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutInbox).visibility)

        main.findViewById<View>(R.id.imgCloseSearch).performClick()
        await { main.findViewById<View>(R.id.layoutInbox).isShown && titles(list).toSet() == all }
    }

    @Test
    fun scrollingLoadsTheNextPageAndPullingReloadsTheFirst() {
        openInboxTab((1..15).map { n ->
            JsonObject().apply {
                addProperty("id", "inb-x$n"); addProperty("uid", "msg-x$n"); addProperty("recipient_id", "usr-t1")
                addProperty("school_id", "sch-1"); addProperty("category", "announcement"); addProperty("title", "Pengumuman $n")
                addProperty("body", "Isi $n"); addProperty("created_at", "today-${10 + n}T01:00"); addProperty("read", true)
                add("metadata", JsonObject())
            }
        })
        assertEquals(10, list.adapter!!.itemCount)
        await { list.scrollBy(0, 2000); list.adapter!!.itemCount == 19 }
        await { list.scrollBy(0, 2000); "Pengumuman 15" in titles(list) }

        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(main.findViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { list.adapter!!.itemCount == 10 }
        assertTrue(main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing.not())
    }
}
