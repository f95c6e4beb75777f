/*
 * Shows one category's student scores in a list and opens a detail screen when a student is
 * tapped. The host calls getScore with a class and subject, which stores them and asks the
 * presenter for scores. The presenter answers through onSuccessScores or onError. onViewCreated
 * attaches the presenter and builds the adapter, so the view must exist before getScore is called,
 * and getScore must run before any tap.
 */
package co.evlenia.teacher.main.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseFragment
import co.evlenia.teacher.main.score.detail.ScoreDetailActivity
import co.evlenia.teacher.model.ClassSubjectResponse
import co.evlenia.teacher.model.Score
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.fragment_score_list.*

import org.koin.android.ext.android.inject

class ScoreListFragment(private val category: String) : BaseFragment(), ScoreListContract.View {
    private lateinit var adapter: ScoreAdapter
    /**
     * One list object is reused for every result; it is emptied and refilled, never replaced.
     */
    private val scores = arrayListOf<Score.User>()
    private lateinit var classId: String
    private lateinit var subjectId: String

    override val presenter: ScoreListContract.Presenter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_score_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        initRV()
    }

    private fun initRV() {
        adapter = ScoreAdapter()
        adapter.setOnClickListener(object : RVListener<Score.User> {
            override fun onClick(item: Score.User) {
                // Only the exact value "knowledge" logs the knowledge event; any other category
                // logs the skill event.
                if (category == "knowledge") {
                    analytics.eventScoreListKnowledgeSelectStudent()
                } else {
                    analytics.eventScoreListSkillSelectStudent()
                }
                // classId and subjectId are lateinit, so a tap before getScore has run throws. A
                // student with a null id also throws here.
                startActivity(
                        ScoreDetailActivity.startIntent(context!!, item.id!!, category,
                                classId, subjectId)
                )
            }
        })
        rvScoreList.adapter = adapter
        rvScoreList.layoutManager = LinearLayoutManager(context)
    }


    fun getScore(classId: String, subjectId: String) {
        this.classId = classId                                                                       
        this.subjectId = subjectId                                                                  
        // The name filter is always empty and the type is fixed to "kd".
        presenter.getScores(category, this.classId, this.subjectId, "", "kd")
    }



    override fun onSuccessScores(response: Score.ScoreResponse) {
        // Clearing first makes each response replace the rows rather than add to them. A response
        // with no data or no users leaves the list empty.
        scores.clear()
        response.data?.users?.let {
            for (user in it) {
                scores.add(user!!)
            }
        }

        // The same list object goes to the adapter on every result; notifyDataSetChanged then
        // redraws all rows.
        adapter.submitList(scores)
        adapter.notifyDataSetChanged()

    }

    override fun onSuccessFilter(response: ClassSubjectResponse) {

    }


    override fun onError(error: String) {
        // requireActivity throws if the fragment is no longer attached when the error arrives.
        Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
    }

}
