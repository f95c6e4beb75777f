package co.evlenia.teacher.assessment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.data.api.CoreService
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps the assessment and lesson tests share: frames, list rows, taps. */
object Screen {

    val api: CoreService.CoreApi get() = GlobalContext.get().koin.get<CoreService>(CoreService::class, null, null).coreModule

    /** Lets the frames run that a device would draw (layout passes of lists and dialogs). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun await(condition: () -> Boolean) = Backend.awaitUntil { settle(); condition() }

    /** What each laid-out row of the list shows. */
    fun rows(list: RecyclerView): List<String> {
        settle()
        return (0 until list.childCount).map { Backend.texts(list.getChildAt(it)).joinToString(" ") }
    }

    fun row(list: RecyclerView, text: String): View {
        settle()
        return (0 until list.childCount).map(list::getChildAt).first { r -> Backend.texts(r).any { it.contains(text) } }
    }

    /** Taps the row showing the text: the row itself, or the text in it when that is what listens. */
    fun tap(list: RecyclerView, text: String) {
        val row = row(list, text)
        (listOf(row) + views(row).filter { it is TextView && it.text.contains(text) }).first { it.hasOnClickListeners() }.performClick()
    }

    private fun views(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { listOf(v.getChildAt(it)) + views(v.getChildAt(it)) } else emptyList()

    fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
}
