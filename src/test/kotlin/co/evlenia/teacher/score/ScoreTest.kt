/*
 * Checks the score screens: a list activity whose two tabs are ScoreListFragments, a per-student
 * detail, and a per-assessment detail. Each screen is built directly by Robolectric. Where one
 * screen starts another, the test takes the started intent from the shadow and builds the next
 * activity from it, so screens are checked one at a time rather than stacked. Data arrives after
 * setup, so settle polls the main looper in 20 ms steps until a row count or text appears. Views
 * are reached through Kotlin synthetic properties.
 */
package co.evlenia.teacher.score

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.score.ScoreListActivity
import co.evlenia.teacher.main.score.ScoreListFragment
import co.evlenia.teacher.main.score.detail.ScoreDetailActivity
import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentActivity
import co.evlenia.teacher.widget.CustomPagerAdapter
import kotlinx.android.synthetic.main.activity_score_detail.*
import kotlinx.android.synthetic.main.activity_score_detail_assessment.*
import kotlinx.android.synthetic.main.activity_score_list.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ScoreTest {

    /**
     * The color a score below the KKM gets; it is compared with currentTextColor.
     */
    private val red = Color.parseColor("#db1f07")

    @Before
    fun signIn() {
        // Signs in before each test. The returned preferences are not kept here, and only the
        // server error test reads preferences itself.
        Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
    }

    @After
    fun stop() = stopKoin()

    /**
     * Runs the main looper 20 ms per poll before each check of the condition.
     */
    private fun settle(condition: () -> Boolean) = Backend.awaitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /**
     * setClass points the given intent at the activity and keeps its extras, so an intent taken
     * from a started-activity queue opens the same screen. The default is an empty intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    /**
     * Waits until each tab shows three rows, one per student.
     */
    private fun openList(): ScoreListActivity = open(ScoreListActivity::class.java).also { list ->
        settle { tab(list, 0).childCount == 3 && tab(list, 1).childCount == 3 }
    }

    /**
     * Takes the fragment of tab i from the pager adapter; view!! throws if that page has no view
     * yet.
     */
    private fun tab(list: ScoreListActivity, i: Int) =
            ((list.vpScoreList.adapter as CustomPagerAdapter).getItem(i) as ScoreListFragment).view!!.findViewById<RecyclerView>(R.id.rvScoreList)

    /**
     * Reads three texts per attached row, in the order name, score label, score, so three rows
     * give nine strings.
     */
    private fun RecyclerView.rowTexts() = (0 until childCount).map { getChildAt(it) }.flatMap { row ->
        listOf(R.id.tvStudentNameScore, R.id.tvScoreLabel, R.id.tvScore).map { row.findViewById<TextView>(it).text.toString() }
    }

    /**
     * Returns the first attached row whose texts contain the text; first throws if no row matches.
     */
    private fun RecyclerView.rowWith(text: String): View =
            (0 until childCount).map { getChildAt(it) }.first { text in Backend.texts(it) }

    /**
     * Removes the started intent from the queue, so each intent can be taken once.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /**
     * category is the tab index (0 or 1). The test waits until the user name is filled before
     * using the detail.
     */
    private fun openDetail(category: Int, student: String): ScoreDetailActivity {
        val list = openList()
        tab(list, category).rowWith(student).performClick()
        return open(ScoreDetailActivity::class.java, list.next()).also { settle { it.tvUserName.text.isNotEmpty() } }
    }

    @Test
    fun listChoosesClassSubjectAndShowsFinalScoresPerTab() {
        val list = openList()
        // The selector's last text is the chosen class and subject.
        assertEquals("1A - Matematika", Backend.texts(list.svClassSubjectScore).last())
        assertEquals(listOf("Andi Pratama", "NAH", "85", "Bunga Lestari", "NAH", "94", "Citra Ayu", "NAH", "62"), tab(list, 0).rowTexts())
        assertEquals(listOf("Andi Pratama", "NAH", "84", "Bunga Lestari", "NAH", "91", "Citra Ayu", "NAH", "72"), tab(list, 1).rowTexts())

        list.svClassSubjectScore.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val choices = dialog.findViewById<RecyclerView>(R.id.rvCommonSpinner)
        settle { choices.childCount == 3 }
        // The dialog's texts begin with the R.string.classx title, followed by the three class and
        // subject rows counted above.
        assertEquals(listOf(list.getString(R.string.classx), "1A - Matematika", "1A - Bahasa Indonesia", "2A - Matematika"), Backend.dialogTexts())
        choices.rowWith("1A - Bahasa Indonesia").performClick()
        val unscored = listOf("Andi Pratama", "NAH", "-", "Bunga Lestari", "NAH", "-", "Citra Ayu", "NAH", "-")
        // After the change, every score shows "-" on both tabs; both must match before the test
        // goes on.
        settle { tab(list, 0).rowTexts() == unscored && tab(list, 1).rowTexts() == unscored }
        assertEquals("1A - Bahasa Indonesia", Backend.texts(list.svClassSubjectScore).last())
        // Citra's row showed a failed score before; reused, it no longer shows red.
        assertNotEquals(red, tab(list, 0).rowWith("Citra Ayu").findViewById<TextView>(R.id.tvScore).currentTextColor)
    }

    @Test
    fun detailShowsOneStudentsScoresAndDailyAssessments() {
        // Citra Ayu's detail on tab 0, waited on until both daily assessment rows exist.
        val detail = openDetail(0, "Citra Ayu")
        settle { detail.rvScoreDetailDailyAssessment.childCount == 2 }
        assertEquals("Citra Ayu", detail.tvUserName.text.toString())
        assertEquals("${detail.getString(R.string.classroom)} - 1A", detail.tvUserDesc.text.toString())
        assertEquals("Matematika", detail.tvScoreDetailSubject.text.toString())
        // NAH, PTS, PAS and the final score, in that order.
        assertEquals(listOf("61", "60", "65", "62"),
                listOf(detail.tvScoreDetailNAH, detail.tvScoreDetailPTS, detail.tvScoreDetailPAS, detail.tvScoreDetailFinal).map { it.text.toString() })
        // Each daily assessment row gives four texts, so two rows give eight.
        assertEquals(listOf("Daily assessment 1", "Penilaian Harian 1", "Penilaian Harian - 05 August 2024", "58",
                "Daily assessment 2", "Penilaian Harian 2", "Penilaian Harian - 26 August 2024", "64"),
                Backend.texts(detail.rvScoreDetailDailyAssessment))
    }

    @Test
    fun assessmentDetailShowsItsBasicCompetencies() {
        val detail = openDetail(0, "Citra Ayu")
        settle { detail.rvScoreDetailDailyAssessment.childCount == 2 }
        detail.rvScoreDetailDailyAssessment.rowWith("Penilaian Harian 2").performClick()
        // The intent comes from the detail's own queue, after the second assessment row was
        // tapped.
        val screen = open(ScoreDetailAssessmentActivity::class.java, detail.next())
        settle { screen.rvScoreAssessmentBC.childCount == 2 }
        // Tab 0 gives the "Knowledge" title; the skill test checks "Skill" for tab 1.
        assertEquals("Score - Knowledge", screen.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals(listOf("Penilaian Harian 2", "Matematika", "26 August 2024", "70", "written", "Penilaian Harian", "64"),
                listOf(screen.tvScoreAssessmentTitle, screen.tvScoreAssessmentSubject, screen.tvScoreAssessmentDate, screen.tvScoreAssessmentKKM,
                        screen.tvScoreAssessmentType, screen.tvScoreAssessmentExamType, screen.tvDailyScoreDetail).map { it.text.toString() })
        // Each basic competency row shows its code, description, score and letter.
        assertEquals(listOf("3.1", "Menjelaskan makna bilangan cacah sampai dengan 99", "66", "D",
                "3.2", "Menjelaskan penjumlahan bilangan sampai 20", "62", "D"), Backend.texts(screen.rvScoreAssessmentBC))
    }

    @Test
    fun aScoreBelowTheKkmIsRedAndAPassingOneIsNot() {
        val list = openList()
        // Reads the score color of a student's row on tab 0.
        fun colorOf(student: String) = tab(list, 0).rowWith(student).findViewById<TextView>(R.id.tvScore).currentTextColor
        assertEquals(red, colorOf("Citra Ayu"))
        assertNotEquals(red, colorOf("Andi Pratama"))
        tab(list, 0).rowWith("Citra Ayu").performClick()
        val detail = open(ScoreDetailActivity::class.java, list.next())
        settle { detail.tvScoreDetailFinal.text.toString() == "62" }
        // All four figures on the detail are red for this student.
        assertEquals(listOf(red, red, red, red), listOf(detail.tvScoreDetailNAH, detail.tvScoreDetailPTS, detail.tvScoreDetailPAS, detail.tvScoreDetailFinal).map { it.currentTextColor })
    }

    @Test
    fun skillScoresHaveNoNahPtsPasSummary() {
        val detail = openDetail(1, "Andi Pratama")
        settle { detail.rvScoreDetailDailyAssessment.childCount == 1 }
        // On the skill tab, layoutScores is hidden while the final score still shows.
        assertEquals(View.GONE, detail.layoutScores.visibility)
        assertEquals("84", detail.tvScoreDetailFinal.text.toString())
        detail.rvScoreDetailDailyAssessment.getChildAt(0).performClick()
        val screen = open(ScoreDetailAssessmentActivity::class.java, detail.next())
        settle { screen.rvScoreAssessmentBC.childCount == 1 }
        assertEquals("Score - Skill", screen.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals(listOf("4.1", "Menyajikan bilangan cacah sampai 99 dengan benda konkret", "84", "B"), Backend.texts(screen.rvScoreAssessmentBC))
    }

    @Test
    fun serverErrorIsToastedByTheTabs() {
        // Replaces the stored current period's id with per-old before the list opens, so its
        // requests carry that id.
        val pref = PreferencesHelper(RuntimeEnvironment.getApplication())
        pref.setCurrentPeriod(pref.getCurrentPeriod()!!.copy(id = "per-old"))
        open(ScoreListActivity::class.java)
        settle { ShadowToast.getTextOfLatestToast() != null }
        // trim makes the comparison ignore whitespace around the toast text.
        assertEquals("Unknown school period", ShadowToast.getTextOfLatestToast().trim())
    }
}
