/*
 * Shows the counseling list screen. It fills the adapter with three entries built in code, opens
 * the detail screen when a row is tapped, and opens the create screen from the button. All setup
 * runs once in onCreate after setContentView, since the synthetic view references need the
 * inflated layout.
 */
package co.evlenia.teacher.main.counseling

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.counseling.create.CreateCounselingActivity
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_counseling.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CounselingActivity : CollapsingToolbarActivity() {

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, CounselingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counseling)
        setToolbarTitle(getString(R.string.counseling))
        initCounseling()
    }

    private fun initCounseling() {
        val inbox = CounselingAdapter.DummyModel(
            id = "xxxx1",
            text1 = "Jarjit Solihun - XI Multimedia 1",
            text2 = "Pak, saya butuh bantuan.",
            text3 = "Pak, punya waktu luangan tidak? Saya butuh b…"

        )
        // copy on the data class gives equal objects with the same id, so all three rows show the
        // same text.
        val inbox2 = inbox.copy()
        val inbox3 = inbox.copy()
        val counselings: MutableList<CounselingAdapter.DummyModel> = mutableListOf(inbox, inbox2, inbox3)

        val counselingAdapter = CounselingAdapter()
        // The listener must be set before rows are created, because onCreateViewHolder hands the
        // adapter's current onClickListener to each new holder.
        counselingAdapter.onClickListener = object : RVListener<CounselingAdapter.DummyModel> {
            override fun onClick(item: CounselingAdapter.DummyModel) {
                startActivity(CounselingDetailActivity.startIntent(this@CounselingActivity))
            }
        }
        counselingAdapter.submitList(counselings)

        rvCounseling.adapter = counselingAdapter
        rvCounseling.layoutManager = LinearLayoutManager(this)
        counselingAdapter.notifyDataSetChanged()
        // The empty-state layout is hidden outright, since the list here always holds three
        // entries.
        layoutEmptyState.visibility = View.GONE
        btnCreateCounseling.onClick {
            startActivity(CreateCounselingActivity.startIntent(this@CounselingActivity))
        }
    }
}
