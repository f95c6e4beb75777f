/*
 * Shows one lesson's detail screen and its class-filtered comments. The learning id from the
 * launching intent is sent to the presenter, and once onSuccessLessonDetail stores the lesson,
 * initView fills the title, classes, subjects, attachments and lesson-plan web view. The classes
 * collected there feed the comment class filter, which loads the first comment page; "see more"
 * then fetches later pages using pageNumber and totalData. Posting, swipe-to-delete and paging all
 * go through the presenter, and its success callbacks update the comment adapter and the count
 * label, while attachment taps download through FileDownloader after a storage permission request
 * when needed.
 */
package co.evlenia.teacher.main.lesson.detail

import android.Manifest
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.model.CommonSpinnerModel
import co.evlenia.teacher.model.Lesson
import co.evlenia.teacher.model.LessonComment
import co.evlenia.teacher.model.LessonCommentBody
import co.evlenia.teacher.model.LessonCommentResponse
import co.evlenia.teacher.utils.FileDownloader
import co.evlenia.teacher.utils.isExternalStoragePermissionGranted
import co.evlenia.teacher.utils.RecyclerItemTouchHelper
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.widget.SimpleWrapContentAdapter
import co.evlenia.teacher.widget.dialog.DialogBuilder
import co.evlenia.teacher.widget.dialog.DialogSpinner
import co.evlenia.teacher.widget.loadmore.RVListener

import kotlinx.android.synthetic.main.activity_lesson_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

/**
 * Implements the View side of LessonDetailContract; the presenter is injected by Koin, attached in
 * onCreate and detached in both onPause and onDestroy.
 */
class LessonDetailActivity : CollapsingToolbarActivity(), LessonDetailContract.View{

    /**
     * Set only in onSuccessLessonDetail; initView and onSuccessLessonComment read it, so neither
     * may run before the detail response has arrived.
     */
    private lateinit var lesson: Lesson.LessonDetailResponse
    /**
     * Created on the first download together with broadcastReceiver; onDestroy unregisters that
     * receiver only if it was registered.
     */
    private var downloader: FileDownloader?= null
    private var broadcastReceiver: BroadcastReceiver?= null
    /**
     * Holds the tapped attachment while the permission dialog is open, so
     * onRequestPermissionsResult can start its download afterwards.
     */
    private var itemToDownload: Lesson.Attachment?= null

    /**
     * Next page to request from "see more": reset to 2 after every first-page load and incremented
     * after each extra page arrives.
     */
    private var pageNumber = 1
    /**
     * Server's total comment count from the response meta, 0 when meta has no totalEntries;
     * compared with the adapter size to decide whether "see more" shows.
     */
    private var totalData = 0

    private var learningId: String? = null

    /**
     * Holds only the first page of comments; deleteComment looks up a comment's class id here.
     */
    private val comments = ArrayList<LessonComment.Comment>()
    private var commentAdapter: LessonCommentAdapter? = null

    /**
     * Class whose comments are shown and to which new comments are posted; defaults to the first
     * class of the lesson.
     */
    private var selectedClassCommentFilter: CommonSpinnerModel? = null
    private lateinit var commentClassFilterDialog: Dialog
    private lateinit var deleteCommentConfirmationDialog: Dialog
    override val presenter: LessonDetailContract.Presenter by inject()
    /**
     * Filled by initListClasses and read by setCommentClassFilter, which is why initView calls
     * them in that order.
     */
    private val classes = ArrayList<Lesson.Classe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_detail)
        supportScrollToolbar = true
        setToolbarTitle(getString(R.string.lesson_detail))

        presenter.attach(this)

        // getStringExtra returns null when the extra is missing, so the !! throws unless the
        // activity was started with the LEARNING_ID extra that startIntent puts in.
        learningId = intent.getStringExtra(LEARNING_ID)
        presenter.getLessonDetail(learningId!!)

        // postComment ignores blank text, so tapping with an empty field sends nothing.
        imgPostComment.onClick {
            postComment()
        }
    }

    override fun onSuccessLessonDetail(response: Lesson.LessonDetailResponse) {
        lesson = response

        initView()
    }

    private fun initView() {
        tvLearningDetailTitle.text = lesson.information?.title

        // Thematic lessons show their theme; any other lesson type shows its subjects text
        // instead.
        val theme = if (lesson.information?.lessonType == THEMATIC) {
            lesson.information?.theme
        } else {
            lesson.information?.subjects
        }
        // The subtitle is set only when the chosen value is non-null, as "<lessonTypeText> -
        // <theme>".
        theme?.let {
            tvLearningDetailSubtitle.text = "${lesson.information?.lessonTypeText} - $theme"
        }


        // The label is pluralised by the number of classes; the !! requires information.classes to
        // be non-null.
        tvLabelClass.text = "${StringUtils.singlePluralES(getString(R.string.classroom), lesson.information?.classes!!.size)} :"
        tvLabelLearningActivityDesc.text = "${getString(R.string.lesson_activity_description)} :"
        // The web view fragment is added only when the lesson plan has a description, but it
        // receives the lesson id, not the description text.
        lesson.lessonPlans?.description?.let {
            loadDataWebView()
        }

        initListClasses()
        initSubjectBasicCompetency()
        setAttachment()
        setCommentClassFilter()
    }

    private fun loadDataWebView() {
        // replace keeps at most one fragment in contentWebView even if this runs again.
        val webViewFragment = WebViewFragment(lesson.id!!)

        supportFragmentManager.beginTransaction()
            .replace(R.id.contentWebView, webViewFragment).commit()
    }

    private fun initListClasses() {
        val adapter = SimpleWrapContentAdapter()
        adapter.setBackground(R.drawable.bg_solid_rounded_gray_xsmall,
            LinearLayout.LayoutParams(20, 5))

        lesson.information?.classes?.let {
            for (classItem in it) {
                adapter.addItem(SimpleWrapContentAdapter.Data(classItem?.id, classItem?.name))
                // Each class is also copied into classes for the comment filter; a null entry
                // throws at the !!.
                classes.add(classItem!!)
            }
        }

        rvLearningDetailClasses.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initSubjectBasicCompetency() {
        tvLabelSubjectKD.text = "${getString(R.string.subject)} & ${getString(R.string.basic_competency)}"
        val adapter = SubjectLessonAdapter()
        lesson.subjects?.let {
            for (subject in it) {
                adapter.addItem(subject!!)
            }
        }

        rvSubjectBC.adapter = adapter
        rvSubjectBC.layoutManager = LinearLayoutManager(this)

        adapter.notifyDataSetChanged()
    }

    private fun setAttachment() {
        tvAttachmentLabel.text = "${getString(R.string.attachment)} :"
        val attachment = lesson.lessonPlans?.attachment
        val adapter = LessonAttachmentAdapter()
        attachment?.let {
            for (attachmentItem in attachment) {
                adapter.addItem(attachmentItem!!)
            }
        }

        // The attachment label is hidden when there are no attachments.
        if (adapter.itemCount == 0) {
            tvAttachmentLabel.visibility = View.GONE
        }

        adapter.listener = object: RVListener<Lesson.Attachment> {
            override fun onClick(item: Lesson.Attachment) {
                // Without storage permission the item is parked in itemToDownload and read and
                // write permission are requested on API 23 and above; the download then starts
                // from onRequestPermissionsResult.
                if (!this@LessonDetailActivity.isExternalStoragePermissionGranted()) {
                    itemToDownload = item
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            WRITE_EXT_STORAGE_REQ_CODE
                        )
                } else {
                    downloadFile(item.docAwsUrl, item.filename)
                }
            }
        }

        rvLearningAttachment.adapter = adapter
        rvLearningAttachment.layoutManager = LinearLayoutManager(this)

        adapter.notifyDataSetChanged()
    }

    /**
     * The first call creates the downloader and registers its onComplete receiver for
     * ACTION_DOWNLOAD_COMPLETE once; later calls reuse both, and fileName must be non-null.
     */
    private fun downloadFile(url: String?, fileName: String?) {
        if (downloader == null) {
            downloader = FileDownloader(this)
            broadcastReceiver = downloader?.onComplete
            registerReceiver(broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

        downloader?.startDownload(url, fileName!!)
    }

    /**
     * With no classes this does nothing: no comments load and the filter views get no click
     * handlers.
     */
    private fun setCommentClassFilter() {
        val classesSpinner = ArrayList<CommonSpinnerModel>()
        if (classes.isNotEmpty()) {

            for (classItem in classes)
                classesSpinner.add(CommonSpinnerModel(classItem.id, classItem.name, classItem.classType))

            // An existing selection is kept; only the first call falls back to the first class.
            if (selectedClassCommentFilter == null) {
                selectedClassCommentFilter = classesSpinner[0]
            }

            tvCommentClassFilter.text = "${getString(R.string.classroom)} ${selectedClassCommentFilter?.text}"

            // The first comment page for the selected class is requested right away.
            getComments(learningId!!, selectedClassCommentFilter?.id)

            // The dialog is rebuilt on each open so the current selection is passed in as the
            // checked item.
            val showDialog = {
                commentClassFilterDialog = DialogSpinner.selectionDialog(
                    this,
                    getString(R.string.classroom),
                    classesSpinner,
                    selectedClassCommentFilter,
                    object : RVListener<CommonSpinnerModel> {
                        // Choosing a class relabels the filter and reloads page one for it, which
                        // also resets paging in onSuccessLessonComment.
                        override fun onClick(item: CommonSpinnerModel) {
                            selectedClassCommentFilter = item
                            tvCommentClassFilter.text = "${getString(R.string.classroom)} ${item.text}"
                            getComments(learningId!!, selectedClassCommentFilter?.id)
                            commentClassFilterDialog.dismiss()
                        }

                    })
                commentClassFilterDialog.show()
            }

            imgCommentClassFilter.onClick {
                showDialog()
            }

            tvCommentClassFilter.onClick {
                showDialog()
            }
        }
    }

    /**
     * Shows the progress bar; the success callbacks hide it again.
     */
    internal fun getComments(lessonId: String, classId: String?) {
        pgComments.visibility = View.VISIBLE
        presenter.getLessonComments(lessonId, classId)
    }

    private fun postComment() {
        val comment = etWriteComment.text.toString()
        if (comment.isNotBlank()) {
            val commentBody = LessonCommentBody(LessonCommentBody.Comment(comment))
            // The comment goes to the currently selected class; the input is cleared only in
            // onSuccessCreateComment.
            presenter.createLessonComment(learningId!!, selectedClassCommentFilter?.id, commentBody)
        }
    }

    /**
     * Shared by the adapter and the ItemTouchHelper callback attached in onSuccessLessonComment.
     */
    private val swipeListener = object : RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
        override fun onClicked(holder: RecyclerView.ViewHolder, position: Int) {

        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int, position: Int) {
            // Only the creator's own comments open the delete dialog; any other swiped row comes back.
            commentAdapter?.data?.get(position).let {
                // isCreator must be non-null here, or the !! throws.
                if (it?.isCreator!!) {
                    showDeleteConfirmationDialog(it.id!!)
                } else {
                    // Redrawing the row slides the swiped item back into place.
                    commentAdapter?.notifyItemChanged(position)
                }
            }
        }

    }

    /**
     * The dialog is kept in a field so its own listener can dismiss it; cancelling redraws the
     * whole list to restore the swiped row.
     */
    private fun showDeleteConfirmationDialog(commentId: String) {
        deleteCommentConfirmationDialog = DialogBuilder.deleteCommentConfirmationDialog(this, object : DialogBuilder.ConfirmationListener {
            override fun onNegativeClicked() {
                deleteCommentConfirmationDialog.dismiss()
                commentAdapter?.notifyDataSetChanged()
            }

            override fun onPositiveClicked() {
                deleteCommentConfirmationDialog.dismiss()
                deleteComment(commentId)
            }

        })

        deleteCommentConfirmationDialog.show()
    }

    private fun deleteComment(commentId: String) {
        // The class id comes from the comment found in comments; for an id not found there, null
        // is passed as the class id.
        val comment = comments.firstOrNull{it.id == commentId}
        val classId = comment?.classs?.id
        presenter.deleteLessonComment(learningId!!, classId, commentId)
    }

    /**
     * Handles a first-page load: it clears the list, reads the total and builds a fresh adapter,
     * which needs lesson.subjects to be non-null.
     */
    override fun onSuccessLessonComment(response: LessonComment) {
        comments.clear()
        response.meta?.let {
            totalData = it.totalEntries ?: 0
        }
        commentAdapter = LessonCommentAdapter(lesson.subjects!!)
        rvLessonComment.adapter = commentAdapter
        rvLessonComment.layoutManager = LinearLayoutManager(this)
        rvLessonComment.itemAnimator = DefaultItemAnimator()
        rvLessonComment.isEnabled = false
        rvLessonComment.isNestedScrollingEnabled = false

        // When the response has no comment list, none of the steps below run, including hiding
        // pgComments.
        response.data?.comments.let { comments ->
            comments?.let {
                if (it.isNotEmpty()) {
                    for (comment in it) {
                        this.comments.add(comment!!)
                    }

                    val commentString = StringUtils.singlePluralS(getString(R.string.comment), this.comments.size)
                    tvCommentCount.text = "${this.comments.size} $commentString"

                    commentAdapter?.submitList(this.comments)
                    commentAdapter?.swipeListener = swipeListener
                    commentAdapter?.notifyDataSetChanged()
                    // The callback allows only left swipes and no drag; a new helper is attached
                    // on each non-empty load.
                    val itemTouchHelperCallback: ItemTouchHelper.Callback = RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, swipeListener)
                    ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvLessonComment)
                } else {
                    val commentString = StringUtils.singlePluralS(getString(R.string.comment), 0)
                    tvCommentCount.text = "${commentAdapter?.data?.size ?: 0} $commentString"

                }

                // The first page has just loaded, so "see more" asks for page 2 next, also after
                // the class filter changed.
                pageNumber = 2
                pgComments.visibility = View.GONE
                // For example, 10 loaded of 25 total shows the button; 25 of 25 hides it.
                if ((commentAdapter?.data?.size ?: 0) < totalData) {
                    btnSeeMoreComments.visibility = View.VISIBLE
                    btnSeeMoreComments.onClick { getMoreLessonComment() }
                } else {
                    btnSeeMoreComments.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The button stays hidden until onSuccessMoreLessonComment decides again whether more pages
     * remain.
     */
    internal fun getMoreLessonComment() {
        btnSeeMoreComments.visibility = View.GONE
        pgComments.visibility = View.VISIBLE
        presenter.getMoreLessonComments(learningId!!, selectedClassCommentFilter?.id, pageNumber)
    }

    override fun onSuccessMoreLessonComment(response: LessonComment) {
        // pageNumber advances only on a successful response, so the next request asks for the
        // following page.
        pageNumber++
        pgComments.visibility = View.GONE
        val comments = ArrayList<LessonComment.Comment>()

        response.data?.comments.let {
            if (it != null && it.isNotEmpty()) {
                for (comment in it) {
                    comments.add(comment!!)
                }

                // These extra comments go only to the adapter, not to the activity's comments
                // list.
                commentAdapter?.submitLoadMoreData(comments)
                commentAdapter?.notifyDataSetChanged()
            }
        }
        // The button hides only when the adapter size equals totalData exactly; for example 20 of
        // 25 keeps it visible.
        if (commentAdapter?.data?.size == totalData) {
            btnSeeMoreComments.visibility = View.GONE
        } else {
            btnSeeMoreComments.visibility = View.VISIBLE
        }

        val commentCount = commentAdapter?.data?.size
        val commentString = StringUtils.singlePluralS(getString(R.string.comment), commentCount!!)
        tvCommentCount.text = "$commentCount $commentString"
    }

    override fun onSuccessCreateComment(response: LessonCommentResponse) {
        Log.d("onSuccessCreateComment", "-----------> $response")
        val comment = response.data?.comment
        // The returned comment is appended to the adapter; a response without a comment throws at
        // the !!.
        commentAdapter?.addItem(comment!!)

        etWriteComment.setText("")

        val commentCount = commentAdapter?.data?.size
        val commentString = StringUtils.singlePluralS(getString(R.string.comment), commentCount!!)
        tvCommentCount.text = "$commentCount $commentString"
    }

    override fun onSuccessDeleteComment(response: LessonCommentResponse) {
        commentAdapter?.let {
            // The comment is removed by the id echoed back in the response, not by the id that was
            // swiped.
            val commentId = response.data?.comment?.id
            commentId.let { id ->
                it.removeItem(id!!)
            }
        }

        val commentCount = commentAdapter?.data?.size
        val commentString = StringUtils.singlePluralS(getString(R.string.comment), commentCount!!)
        tvCommentCount.text = "$commentCount $commentString"
    }

    /**
     * Only this activity's request code is handled; when the first result is granted the parked
     * attachment downloads, and a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            WRITE_EXT_STORAGE_REQ_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(itemToDownload?.docAwsUrl, itemToDownload?.filename)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        broadcastReceiver?.let {
            unregisterReceiver(it)
        }
        presenter.detach()
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun onFailure(errorMessages: String) {
        Toast.makeText(this, errorMessages, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Links requestPermissions in setAttachment to the matching branch in
         * onRequestPermissionsResult.
         */
        private const val WRITE_EXT_STORAGE_REQ_CODE = 1321
        private const val LEARNING_ID = "learning_id"
        private const val THEMATIC = "thematic"
        /**
         * Builds the launch intent carrying the learning id that onCreate requires.
         */
        fun startIntent(context: Context, learningId: String): Intent {
            val intent = Intent(context, LessonDetailActivity::class.java)
            intent.putExtra(LEARNING_ID, learningId)
            return intent
        }
    }
}
