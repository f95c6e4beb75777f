/*
 * Shows a lesson's comments as rows of a load-more RecyclerView list, each row inflated from
 * item_lesson_comment and filled by VH.bindView from a LessonComment.Comment. The subjects given
 * to the constructor are shared by every row and label comments whose author is the creator.
 * removeItem and addItem edit the adapter's data directly and then call notifyDataSetChanged, so
 * every visible row is rebound. Items are matched by id through LessonCommentAdapterDiff.
 */
package co.evlenia.teacher.main.lesson.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.LessonComment
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.RecyclerItemTouchHelper
import co.evlenia.teacher.widget.loadmore.LoadMoreAdapter

import kotlinx.android.synthetic.main.item_lesson_comment.view.*

class LessonCommentAdapter (val subjects: List<Lesson.Subject?>?) : LoadMoreAdapter<LessonComment.Comment, LessonCommentAdapter.VH>(LessonCommentAdapterDiff()) {
  // Lateinit, so it must be assigned before anything reads it, or the read throws.
  lateinit var swipeListener: RecyclerItemTouchHelper.RecyclerItemTouchHelperListener

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_lesson_comment, parent, false))
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    holder.bindView(getItem(position))
  }

  inner class VH(view: View) : RecyclerView.ViewHolder(view) {
    fun bindView(item: LessonComment.Comment) {
      // The `!!` makes a comment with no user or no full name throw while binding.
      itemView.avLessonComment.loadAvatar(item.user?.asset?.docAwsUrl, item.user?.fullName!!)
      itemView.tvLessonCommentName.text = item.user?.fullName
      // Creators are described by their subjects, other commenters by their class
      item.isCreator?.let {
        // One subject gives "Guru Math"; several are joined, e.g. [Math, Art] gives "Guru Math,
        // Art", and none gives "Guru". The one-subject branch expects a first subject with a name.
        val desc = if (it) if (subjects?.size == 1) "Guru ${subjects!![0]?.subjectName ?: throw NullPointerException()}"
        else subjects.orEmpty().foldIndexed("Guru", { index, acc, subject -> acc + if (index > 0) ", ${subject?.subjectName}" else " ${subject?.subjectName}" })
        else "${itemView.resources.getString(R.string.classroom)} ${item.classs?.name ?: throw NullPointerException()}"
        itemView.tvLessonCommentDesc.text = desc
      }
      // A comment without createdAt throws here.
      itemView.tvLessonCommentDate.text = DateUtil.getFormattedTodayAndPast(item.createdAt!!)
      itemView.tvLessonCommentBody.text = item.description
    }
  }

  // Removes only the first comment whose id matches.
  fun removeItem(commentId: String) {
    val comment = data.firstOrNull { it.id == commentId }
    data.remove(comment)
    notifyDataSetChanged()
  }

  fun addItem(comment: LessonComment.Comment) {
    // With no data yet, a fresh one-item list is submitted; otherwise the comment is appended at
    // the end.
    if (getData().isNullOrEmpty()) {
      submitList(arrayListOf(comment))
      notifyDataSetChanged()
    } else {
      data.add(comment)
      notifyDataSetChanged()
    }
  }

  // Both checks compare only ids, so a comment whose text changes but keeps its id counts as
  // unchanged.
  class LessonCommentAdapterDiff : DiffUtil.ItemCallback<LessonComment.Comment>() {
    override fun areItemsTheSame(oldItem: LessonComment.Comment, newItem: LessonComment.Comment): Boolean {
      return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: LessonComment.Comment, newItem: LessonComment.Comment): Boolean {
      return oldItem.id == newItem.id
    }
  }
}
