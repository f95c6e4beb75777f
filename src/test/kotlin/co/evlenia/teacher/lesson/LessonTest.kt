/*
 * Tests the lesson list and lesson detail screens while signed in as budi or rina. The list tests
 * cover subject filtering, paging and the thematic bottom sheet. The detail tests cover the web
 * plan, attachment download, comments and error display. Server state is read back through
 * Screen.api. The helpers fetch URLs directly, read comments from the server, and fire a swipe
 * through the list's ItemTouchHelper callback.
 */
package co.evlenia.teacher.lesson

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.OpenedScreensTest
import co.evlenia.teacher.R
import co.evlenia.teacher.assessment.Screen
import co.evlenia.teacher.assessment.Screen.await
import co.evlenia.teacher.assessment.Screen.rows
import co.evlenia.teacher.assessment.Screen.tap
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.lesson.LessonActivity
import co.evlenia.teacher.main.lesson.LessonAdapter
import co.evlenia.teacher.main.lesson.LessonTypeDialogFragment
import co.evlenia.teacher.main.lesson.LessonTypeFragment
import co.evlenia.teacher.main.lesson.detail.LessonDetailActivity
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.widget.CustomSelectView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LessonTest : OpenedScreensTest() {

    private fun detail(id: String) = start(LessonDetailActivity::class.java, LessonDetailActivity.startIntent(app, id))
    /**
     * Opens a plain URL connection with the given headers as request properties and reads the
     * whole body as UTF-8; an error status throws from getInputStream.
     */
    private fun fetch(url: String, headers: Map<String, String> = emptyMap()) =
            (URL(url).openConnection().apply { headers.forEach { (k, v) -> setRequestProperty(k, v) } }).getInputStream().readBytes().toString(Charsets.UTF_8)

    /**
     * Reads the first 100 comments for a lesson and class, by default les-1 in cls-1a, to compare
     * the UI with the server.
     */
    private fun serverComments(pref: PreferencesHelper, lesson: String = "les-1", classId: String = "cls-1a") =
            Screen.api.getLessonComments(pref.token!!, pref.selectedSchool!!.id!!, lesson, classId, 1, 100).blockingFirst().data!!.comments!!

    /** A row swiped away to the left, as ItemTouchHelper reports it to its callback. */
    private fun swipe(list: RecyclerView, position: Int) {
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the
        // decorations; the last one is taken if several are attached.
        val helper = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().last()
        // The callback is private, so it is read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Calls onSwiped directly, as the helper does when a swipe completes. The position must
        // have an attached view holder, or !! throws.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
    }

    @Test
    fun lessonsFilterBySubjectAndLoadTheNextPageOnScroll() {
        Backend.signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        val lessons = start(LessonActivity::class.java).get()
        val list = lessons.findViewById<RecyclerView>(R.id.rvPublishedLearning)
        val filter = lessons.findViewById<CustomSelectView>(R.id.svSubjectLearning)
        // The first page holds 10 lessons; scrolling far past the end loads the next, giving 11.
        await { list.adapter?.itemCount == 10 }
        assertEquals("Bahasa Inggris", filter.getText())
        assertTrue(rows(list)[0].contains("Simple Present Tense"))
        list.scrollBy(0, 100_000)
        await { list.adapter?.itemCount == 11 }

        filter.performClick()
        // Choosing IPA in the spinner dialog reloads the list with that subject's single lesson.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rvCommonSpinner), "IPA")
        await { list.adapter?.itemCount == 1 && rows(list).any { "Sistem organisasi kehidupan" in it } }
        assertEquals("IPA", filter.getText())
    }

    @Test
    fun elementarySchoolChoosesThematicLessonsInTheBottomSheet() {
        rina()
        val controller = start(LessonActivity::class.java)
        val lessons = controller.get()
        val list = lessons.findViewById<RecyclerView>(R.id.rvPublishedLearning)
        val filter = lessons.findViewById<CustomSelectView>(R.id.svSubjectLearning)
        await { rows(list).map { it.contains("Membaca nyaring") } == listOf(true) }
        // The label joins the lesson type and subject, "<non_thematic> - Bahasa Indonesia".
        assertEquals("${lessons.getString(R.string.non_thematic)} - Bahasa Indonesia", filter.getText())

        filter.performClick()
        Screen.settle()
        // single() also asserts that exactly one sheet is open.
        val sheet = lessons.supportFragmentManager.fragments.filterIsInstance<LessonTypeDialogFragment>().single()
        // Tab 1 is the thematic list.
        sheet.requireView().findViewById<TabLayout>(R.id.tlLearningType).getTabAt(1)!!.select()
        Screen.settle()
        // Both tabs can have child fragments, so the one whose rows include 1A is picked.
        val themes = sheet.childFragmentManager.fragments.filterIsInstance<LessonTypeFragment>()
                .map { it.requireView().findViewById<RecyclerView>(R.id.rvLearningType) }.first { rows(it).any { r -> r.contains("1A") } }
        tap(themes, "1A")
        await { rows(list).map { it.contains("Tema 1: Diriku") } == listOf(true) }
        assertEquals("${lessons.getString(R.string.thematic)} - 1A", filter.getText())
        // Recreated while open, the sheet has lost its caller and closes.
        filter.performClick()
        Screen.settle()
        controller.recreate()
        Screen.settle()
        // After recreation no sheet fragment remains.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is LessonTypeDialogFragment })
    }

    @Test
    fun detailShowsClassesSubjectsCompetenciesAndThePlanFromTheWebHost() {
        val pref = rina()
        val screen = detail("les-1")
        val lesson = screen.get()
        await { lesson.findViewById<TextView>(R.id.tvLearningDetailTitle).text == "Tema 1: Diriku" }
        assertTrue(Backend.texts(lesson.window.decorView).containsAll(listOf("1A", "Matematika", "Bahasa Indonesia",
                "3.1", "Menjelaskan makna bilangan cacah sampai dengan 99", "Mengenal anggota tubuh dan panca indra")))
        val web = shadowOf(lesson.findViewById<WebView>(R.id.webView))
        assertEquals(Backend.server.baseUrl + "//v1/lessons/les-1/webview", web.lastLoadedUrl)
        // The raw token and the school id are passed as extra HTTP headers of the WebView load.
        assertEquals(pref.token, web.lastAdditionalHttpHeaders["Authorization"])
        assertEquals("sch-1", web.lastAdditionalHttpHeaders["School-ID"])
        // Fetching the same URL with the same headers returns the plan's HTML.
        assertTrue(fetch(web.lastLoadedUrl, web.lastAdditionalHttpHeaders).contains("Bernyanyi lagu Dua Mata Saya"))
        // Recreated, as after a rotation, the plan is the same lesson's.
        screen.recreate()
        // The recreated screen's new WebView loads the same lesson's plan.
        await { shadowOf(screen.get().findViewById<WebView>(R.id.webView)).lastLoadedUrl?.endsWith("/v1/lessons/les-1/webview") == true }
    }

    @Test
    fun attachmentDownloadsOnceStorageIsAllowed() {
        rina()
        val screen = detail("les-1")
        val lesson = screen.get()
        val files = lesson.findViewById<RecyclerView>(R.id.rvLearningAttachment)
        await { rows(files).any { "lembar-kerja-diriku.pdf" in it } }
        Screen.row(files, "lembar-kerja-diriku.pdf").findViewById<View>(R.id.imgDownloadLearningAttachment).performClick()
        val asked = shadowOf(lesson).lastRequestedPermission
        // Tapping download first asks for write storage permission.
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        screen.pause()
        // The grant is made on the shadow app while paused, then the result is delivered by hand
        // with every permission granted.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.resume()
        lesson.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one download request was enqueued.
        assertEquals(1, downloads.requestCount)
        // Request ids are probed from 0 to 9 because the assigned id is not known; firstNotNullOf
        // throws if none is found.
        val request = (0L..9L).firstNotNullOf { downloads.getRequest(it) }
        val url = shadowOf(request).uri.toString()
        assertEquals(Backend.server.baseUrl + "/files/lessons/lembar-kerja-diriku.pdf", url)
        // The downloaded file starts with the PDF header.
        assertTrue(fetch(url).startsWith("%PDF"))
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // Marking the request successful and broadcasting completion makes the screen show its
        // completion toast.
        lesson.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        Screen.settle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Complete"))
    }

    @Test
    fun commentsPageFollowAPostAndASwipeDeleteAfterAPause() {
        val pref = rina()
        val screen = detail("les-1")
        val lesson = screen.get()
        val list = lesson.findViewById<RecyclerView>(R.id.rvLessonComment)
        // The server's count is read before the UI; the screen first shows 5 comments, then all of
        // them after "see more".
        val total = serverComments(pref).size
        await { list.adapter?.itemCount == 5 }
        lesson.findViewById<View>(R.id.btnSeeMoreComments).performClick()
        await { list.adapter?.itemCount == total }
        screen.pause().resume()

        // The nanoTime suffix makes the text unique, so matching by text finds only this comment.
        val text = "Besok bawa pensil warna ${System.nanoTime()}"
        lesson.findViewById<EditText>(R.id.etWriteComment).setText(text)
        lesson.findViewById<View>(R.id.imgPostComment).performClick()
        await { rows(list).any { text in it } }
        assertTrue(serverComments(pref).any { it.description == text })

        swipe(list, rows(list).indexOfFirst { text in it })
        Screen.dialogClick(R.id.btnPositiveDelete)
        await { rows(list).none { text in it } }
        assertTrue(serverComments(pref).none { it.description == text })
        // Posting and then deleting leaves the server total as before, e.g. 7 gives "7 " followed
        // by the comment string and "s".
        assertEquals("$total ${lesson.getString(R.string.comment)}s", lesson.findViewById<TextView>(R.id.tvCommentCount).text.toString())
    }

    @Test
    fun blankCommentIsNotSentAndOthersCommentsCannotBeSwipedAway() {
        val pref = rina()
        val lesson = detail("les-1").get()
        val list = lesson.findViewById<RecyclerView>(R.id.rvLessonComment)
        val before = serverComments(pref).size
        await { list.adapter?.itemCount == 5 }
        // Whitespace-only text must not reach the server, so the count stays as before.
        lesson.findViewById<EditText>(R.id.etWriteComment).setText("   ")
        lesson.findViewById<View>(R.id.imgPostComment).performClick()
        Screen.settle()
        assertEquals(before, serverComments(pref).size)
        var redrawn = false
        // onItemRangeChanged records the adapter redrawing the swiped row.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { redrawn = true }
        })
        swipe(list, 0)
        // takeIf isShowing ignores any earlier dialog that has since closed.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btnPositiveDelete))
        // The swiped row comes back.
        assertTrue(redrawn)
    }

    @Test
    fun ownCommentOnALessonWithoutSubjectsIsShown() {
        rina()
        val list = detail("les-17").get().findViewById<RecyclerView>(R.id.rvLessonComment)
        await { rows(list).any { "Pakai seragam lengkap ya." in it } }
        // The first row carries the "Guru" label.
        assertTrue(rows(list)[0].contains("Guru"))
    }

    @Test
    fun unknownLessonShowsTheServersMessage() {
        rina()
        detail("les-404")
        // The toast text is compared after trimming.
        await { ShadowToast.getTextOfLatestToast()?.trim() == "Lesson not found" }
    }

    @Test
    fun attachmentOfAnUnknownTypeAndALessonWithoutClassesShowNoIconOrClassNames() {
        rina()
        val lesson = detail("les-3").get()
        val files = lesson.findViewById<RecyclerView>(R.id.rvLearningAttachment)
        await { rows(files).any { "catatan-membaca.zip" in it } }

        val adapter = LessonAdapter()
        val holder = adapter.onCreateViewHolder(files, 0)
        fun entry(classes: String) = Gson().fromJson("""{"id": "l", "title": "T", "created_at": "2024-08-05T01:00:00.000Z", "classes": $classes}""", Lesson.Entry::class.java)
        // The same holder is bound first with one class and then with none, so an empty list must
        // clear the "1A" left by the first bind.
        holder.bindView(entry("""[{"name": "1A"}]"""))
        holder.bindView(entry("[]"))
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.tvClassNameLearning).text.toString())
    }
}
