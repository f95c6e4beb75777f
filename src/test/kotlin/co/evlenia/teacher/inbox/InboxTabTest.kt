/*
 * Robolectric tests of the inbox tab in MainActivity. Each test signs in as rina on its own stub
 * server, inherited from OwnServerTest, optionally seeded with extra inbox entries, and must call
 * openInboxTab after that sign-in. The tests read the list through the shared titles and row
 * helpers and drive its filter buttons, search box, scrolling and pull listener. They then check
 * the result on screen, in the intents the tab starts, and on the server through the same
 * Koin-provided services the app uses.
 */
package co.evlenia.teacher.inbox

import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.MainActivity
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailActivity
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * titles reads only attached child views, so a very tall screen gives every seeded row room to be
 * laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class InboxTabTest : OwnServerTest() {

    /**
     * Set only by openInboxTab; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up on each access because the list exists only once the inbox tab's view is attached;
     * before that it is null.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.rvInbox)
    /**
     * The six titles rina's seed shows: two announcements and four attendance letters, as the
     * filter test splits them.
     */
    private val all = setOf("Jadwal Penilaian Tengah Semester", "Rapat guru bulanan", "Izin sakit Andi Pratama",
            "Izin acara keluarga Bunga Lestari", "Izin sakit Bunga Lestari", "Izin Citra Ayu")

    private fun openInboxTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navInbox).performClick()
        // Elvis binds tighter than the comparison, so this reads (childCount or 0) > 0, and a list
        // not yet attached counts as empty.
        await { list?.childCount ?: 0 > 0 }
    }

    /**
     * Reads the first page of up to 50 inbox entries for sch-1 with the saved token and returns
     * the read flag of the entry with this id; an absent id throws NoSuchElementException.
     */
    private fun readOnServer(id: String) = appGet(CoreService::class.java).coreModule
            .getInboxes(appGet(PreferencesHelper::class.java).token!!, "sch-1", 1, 50, null, null)
            .blockingFirst().data!!.first { it!!.id == id }!!.isRead!!

    /**
     * Sets the text, then sends a single Enter key-down, which is where this tab is expected to
     * start the search.
     */
    private fun search(text: String) = main.findViewById<EditText>(R.id.etSearch).run {
        requestFocus()
        setText(text)
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun inboxTabListsMessagesAndATapMarksReadAndOpensByCategory() {
        rina()
        openInboxTab()
        // Compared as sets, so row order does not matter.
        assertEquals(all, titles(list).toSet())

        row(list, "Jadwal Penilaian Tengah Semester").performClick()
        // nextStartedActivity pops the intent Robolectric recorded for the click, so each check
        // reads the intent of the tap just made.
        val announcement = shadowOf(main).nextStartedActivity
        assertEquals(AnnouncementDetailActivity::class.java.name, announcement.component?.className)
        assertEquals("inb-1", announcement.getStringExtra(AnnouncementDetailActivity.INBOX_ID))
        row(list, "Izin sakit Andi Pratama").performClick()
        val letter = shadowOf(main).nextStartedActivity
        assertEquals(PermissionDetailActivity::class.java.name, letter.component?.className)
        assertEquals("inb-3", letter.getStringExtra(PermissionDetailActivity.INBOX_ID))
        // Marking read reaches the server asynchronously, so both flags are polled rather than
        // asserted once.
        await { readOnServer("inb-1") && readOnServer("inb-3") }
    }

    @Test
    fun filterShowsOnlyTheChosenCategory() {
        rina()
        openInboxTab()
        main.findViewById<View>(R.id.rbInboxAttendance).performClick()
        // The attendance filter keeps exactly the four letters; each filter change reloads, hence
        // the waits.
        await { titles(list).toSet() == setOf("Izin sakit Andi Pratama", "Izin acara keluarga Bunga Lestari",
                "Izin sakit Bunga Lestari", "Izin Citra Ayu") }
        main.findViewById<View>(R.id.rbInboxAnnouncement).performClick()
        await { titles(list).toSet() == setOf("Jadwal Penilaian Tengah Semester", "Rapat guru bulanan") }
        main.findViewById<View>(R.id.rbInboxAll).performClick()
        await { titles(list).toSet() == all }
    }

    @Test
    fun searchRunsOnEnterAndAnEmptyResultShowsTheEmptyState() {
        rina()
        openInboxTab()
        search("rapat")
        // "rapat" matches "Rapat guru bulanan", so the match ignores case.
        await { titles(list) == listOf("Rapat guru bulanan") }
        // Matches no title, so the empty state shows its message and the list container goes GONE.
        search("tidak ada")
        await { Backend.texts(main.findViewById(R.id.layoutEmptyInbox)).contains(main.getString(R.string.no_available_message)) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutInbox).visibility)
        main.findViewById<View>(R.id.imgCloseSearch).performClick()
        // Closing the search brings back both the list container and the full unfiltered set.
        await { main.findViewById<View>(R.id.layoutInbox).isShown && titles(list).toSet() == all }
    }

    @Test
    fun scrollingLoadsTheNextPageAndPullingReloadsTheFirst() {
        // Fifteen extra read announcements, enough with the seed to need more than two pages of
        // ten.
        rina(*(1..15).map { """{"id": "x$it", "uid": "mx$it", "recipient_id": "usr-t1", "school_id": "sch-1",
            "category": "announcement", "title": "Pengumuman $it", "body": "Isi", "created_at": "today-${10 + it}T01:00",
            "read": true, "attachments": [], "metadata": {}}""" }.toTypedArray())
        openInboxTab()
        // Only the first page of 10 is loaded when the tab opens.
        assertEquals(10, list.adapter!!.itemCount)
        // Each poll scrolls another 2000 px until reaching the end loads the second page and the
        // count becomes 20.
        await { list.scrollBy(0, 2000); list.adapter!!.itemCount == 20 }
        await { list.scrollBy(0, 2000); "Pengumuman 15" in titles(list) }

        // The pull gesture ends in the layout's refresh listener.
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh replaces the loaded pages with the first page only, so the count falls back to
        // 10 once the spinner stops.
        await { list.adapter!!.itemCount == 10 && !refresh.isRefreshing }
    }

    @Test
    fun aPullShowsAMessageReadElsewhereAndAFailedLoadEndsTheSpinner() {
        // A sender without a photo whose name starts with a digit gets a letter avatar too.
        rina("""{"id": "inb-x", "uid": "msg-x", "recipient_id": "usr-t1", "school_id": "sch-1", "category": "announcement",
            "title": "Iuran kelas", "body": "Isi", "attachments": [], "created_at": "today-0T02:00", "read": false, "metadata": {},
            "sender": {"name": "7A Komite Kelas", "photo": null, "role": "Komite"}}""")
        openInboxTab()
        // With no photo, the avatar shows the name's first character, here the digit 7.
        assertEquals("7", row(list, "Iuran kelas").findViewById<TextView>(R.id.tvAvatarView).text.toString())
        // Unread titles are drawn bold, so a non-bold typeface means the row is read.
        fun bold() = row(list, "Jadwal Penilaian Tengah Semester").findViewById<TextView>(R.id.tvInboxTitle).typeface?.style == Typeface.BOLD
        assertTrue(bold())
        val pref = appGet(PreferencesHelper::class.java)
        // Marks inb-1 read directly on the server, outside the app's UI, so only a reload can show
        // the change.
        appGet(CoreService::class.java).coreModule.updateinbox(pref.token!!, "sch-1", "inb-1").execute()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called
        // the way a finished pull would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        pull.onRefresh()
        await { !refresh.isRefreshing && !bold() }

        // An invalid token makes the next load fail; the test then only requires that the spinner
        // still stops.
        pref.saveToken("expired")
        pull.onRefresh()
        await { !refresh.isRefreshing }
    }
}
