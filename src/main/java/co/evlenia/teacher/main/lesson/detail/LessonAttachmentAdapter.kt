/*
 * Lists lesson attachments. Each row shows the filename, a download button that hands the
 * attachment to listener, and an icon chosen from a format table. Rows are appended with addItem,
 * which refreshes the whole list. Every view holder reads and parses file-formats.json from assets
 * when it is created, so the table is loaded once per holder rather than once per bind.
 */
package co.evlenia.teacher.main.lesson.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.evlenia.teacher.R
import co.evlenia.teacher.model.FileFormats
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.widget.loadmore.RVListener
import com.google.gson.Gson
import org.jetbrains.anko.sdk25.coroutines.onClick

class LessonAttachmentAdapter: RecyclerView.Adapter<LessonAttachmentAdapter.VH>() {

    private val items = arrayListOf<Lesson.Attachment>()
    /**
     * While this is null, download taps do nothing because of the safe call.
     */
    var listener: RVListener<Lesson.Attachment>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lesson_attachment_file, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindView(items[position])
    }

    fun addItem(item: Lesson.Attachment) {
        items.add(item)
        notifyDataSetChanged()
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val strFormats = StringUtils.getJsonDataFromAsset(itemView.context, "file-formats.json")
        /**
         * A null result here leaves every row bound by this holder without a format icon.
         */
        private val formats: FileFormats? = Gson().fromJson(strFormats, FileFormats::class.java)

        fun bindView(item: Lesson.Attachment) {
            with(itemView) {
                findViewById<TextView>(R.id.tvAttachmentFileName).text = item.filename
                // Each bind sets a new handler that captures the current item, so a recycled row
                // reports the attachment it now shows.
                findViewById<ImageView>(R.id.imgDownloadLearningAttachment).onClick { listener?.onClick(item) }
                // The format is matched by name against the attachment's content type. With no
                // match the row shows no format icon.
                formats?.data?.let {
                    // find returns the first entry whose name equals contentType, so among
                    // duplicate names the earlier one wins.
                    it.formats?.find { format ->
                        format?.name == item.contentType
                    }
                }.let { format ->
                    val drawableId = format?.drawable?.let { resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
                    // With an id of 0 the ImageView is cleared, so a recycled row does not keep
                    // the previous file's icon.
                    findViewById<ImageView>(R.id.imgAttachmentFormat).setImageResource(drawableId)
                }
            }
        }
    }
}
