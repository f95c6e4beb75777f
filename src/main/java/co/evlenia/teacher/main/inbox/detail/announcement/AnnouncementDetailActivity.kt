/*
 * Shows one announcement that the presenter loads for the inbox id carried in the launching
 * intent, and fills in its title, date, body, sender logo, sender name and a row of attachment
 * thumbnails. Attachments ending in ".pdf" get a file icon that downloads through FileDownloader,
 * asking for storage permission first when it is missing. Any other attachment opens an image
 * preview. Each download replaces the previously registered DownloadManager completion receiver,
 * and onDestroy unregisters the last one.
 */
package co.evlenia.teacher.main.inbox.detail.announcement

import android.Manifest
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import co.evlenia.teacher.model.AnnouncementResponse
import co.evlenia.teacher.utils.AppGlideModule
import co.evlenia.teacher.utils.DateUtil
import co.evlenia.teacher.utils.FileDownloader
import co.evlenia.teacher.utils.StringUtils
import co.evlenia.teacher.utils.isExternalStoragePermissionGranted
import co.evlenia.teacher.widget.imageview.RoundedImageView
import co.evlenia.teacher.widget.loadmore.RVListener

import com.google.android.flexbox.FlexboxLayout

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class AnnouncementDetailActivity : CollapsingToolbarActivity(), AnnouncementDetailContract.View {

    /**
     * Injected by Koin, attached in onCreate, and detached in both onPause and onDestroy.
     */
    override val presenter by inject<AnnouncementDetailContract.Presenter>()
    private var inboxId: String? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    private var fileDownloader: FileDownloader? = null
    /**
     * Holds the URL tapped while storage permission was missing, so that
     * onRequestPermissionsResult can resume that download. It is cleared when the request is
     * denied.
     */
    private var itemToDownload: String? = null
    /**
     * Set on every PDF tap before any permission request, so it is already initialised when
     * onRequestPermissionsResult reads it.
     */
    private lateinit var fileName: String
    /**
     * Strings reported by the download listener on success. A tapped URL found here is opened by
     * file name instead of being downloaded again.
     */
    private var pdfs = ArrayList<String>()

    companion object {
        const val INBOX_ID = "inboxId"
        // Matched in onRequestPermissionsResult to recognise the storage request made from a PDF
        // tap.
        const val WRITE_EXT_STORAGE_REQ_CODE = 1224

        // The id is stored under INBOX_ID, which is the key onCreate reads back.
        fun startIntent(context: Context, inboxId: String): Intent {
            val intent = Intent(context, AnnouncementDetailActivity::class.java)
            intent.putExtra(INBOX_ID, inboxId)

            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement_detail)

        setToolbarTitle(getString(R.string.message_detail))
        supportScrollToolbar = true
        presenter.attach(this)

        // If the extra is absent, inboxId stays null and getAnnouncementDetail sends no request.
        inboxId = intent.getStringExtra(INBOX_ID)
        getAnnouncementDetail()
    }

    private fun getAnnouncementDetail() {
        inboxId?.let {
            presenter.getAnnouncementDetail(inboxId ?: "")
        }
    }

    override fun onSuccessAnnouncementDetail(response: AnnouncementResponse) {
        if (response == null) {
            return
        }

        response.data?.let { message ->
            findViewById<TextView>(R.id.tvAnnouncementTitle).text = message.title
            // createdAt is asserted non-null, so a message without it throws here.
            findViewById<TextView>(R.id.tvAnnouncementDate).text = DateUtil.getFormattedTodayAndPast(message.createdAt!!)
            findViewById<TextView>(R.id.tvAnnouncementBody).text = message.body
            AppGlideModule.loadImage(message.sender?.photo, findViewById<ImageView>(R.id.imgSchoolLogo))
            findViewById<TextView>(R.id.tvSchoolName).text = message.sender?.name

            //Init List of attachemnts
            message.attachments?.forEach { url ->
                val fileType = url?.substring(url.length - 4, url.length)
                Log.d("FILE TYPE", "------------------> $fileType")

                // The type is taken from the last four characters. For example "x/report.pdf"
                // yields ".pdf" and gets the PDF icon, while ".PDF" or "jpeg" fall through to the
                // image branch.
                if (fileType != ".pdf") {
                    findViewById<FlexboxLayout>(R.id.rvAnnouncementAttachment).addView(setImageAttachment(url))
                } else {
                    findViewById<FlexboxLayout>(R.id.rvAnnouncementAttachment).addView(setNonImageAttachment(R.drawable.ic_file_pdf, url))
                }
            }

            val attachmentCount = message.attachments?.size ?: 0
            // The count label is shown only when there is at least one attachment; a null or empty
            // list hides it.
            if (attachmentCount > 0) {
                findViewById<TextView>(R.id.tvAttachmentCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAttachmentCount).text = "$attachmentCount ${StringUtils.singlePluralS(getString(R.string.attachment), attachmentCount)}"
            } else {
                findViewById<TextView>(R.id.tvAttachmentCount).visibility = View.GONE
            }

        }
    }

    private fun setNonImageAttachment(imageResource: Int, fileUrl: String?): RoundedImageView {
        val attachmentView = RoundedImageView(this).apply {
            setImageResource(imageResource)
            setAttachmentLayout(this)
        }

        val rvListener = object : RVListener<String> {
            override fun onClick(item: String) {
                fileName = item.substringAfterLast('/')
                if (!this@AnnouncementDetailActivity.isExternalStoragePermissionGranted()) {
                    // Below Android M nothing happens when permission is missing, since runtime
                    // requests exist only from M on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemToDownload = item
                        ActivityCompat.requestPermissions(this@AnnouncementDetailActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), WRITE_EXT_STORAGE_REQ_CODE)
                    }
                } else {
                    // The file is opened by name when this URL was already recorded; otherwise a
                    // download starts.
                    if (pdfs.contains(item)) startActivity(fileDownloader?.openPDF(fileName))
                    else downloadPDF(item, fileName)
                }
            }
        }

        attachmentView.onClick {
            fileUrl?.let {
                rvListener.onClick(it)
            }
        }

        return attachmentView
    }

    /**
     * Creates the FileDownloader and its listener on the first call only, then reuses them for
     * later downloads.
     */
    fun downloadPDF(url: String?, name: String) {
        if (fileDownloader == null) {
            fileDownloader = FileDownloader(this)
            fileDownloader?.listener = object : FileDownloader.DownloadListener {
                override fun onDownloadSuccess(downloaded: String?) {
                    downloaded?.let {
                        pdfs.add(downloaded)
                    }
                }

                override fun onDownloadFailure(error: String) {
                }

            }
        }
        // Removing the old receiver first keeps a single completion receiver registered at a time.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }

        // The receiver is built for this file name and listens for DownloadManager completion
        // broadcasts.
        broadcastReceiver = fileDownloader?.onOpenDownloaded(name)
        registerReceiver(broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        fileDownloader?.startDownload(url, name)
    }

    private fun setImageAttachment(photoUrl: String?): RoundedImageView {
        val attachmentView = RoundedImageView(this).apply {
            setImageUrl(photoUrl)
            setAttachmentLayout(this)
        }

        val rvListener = object : RVListener<String> {
            override fun onClick(item: String) {
                // Opens the preview screen with the tapped image URL.
                startActivity(ImagePreviewActivity.startIntent(this@AnnouncementDetailActivity, item, true))
            }
        }

        attachmentView.onClick {
            photoUrl?.let {
                rvListener.onClick(it)
            }
        }

        return attachmentView
    }

    private fun setAttachmentLayout(layout: RoundedImageView) {
        // Posted so it runs after addView, when layoutParams is the FlexboxLayout instance the
        // cast below needs.
        layout.post {
            layout.cardElevation = 0f
            layout.radius = 25f
            val layoutParams = layout.layoutParams as FlexboxLayout.LayoutParams
            // Margins are in pixels: 30 on the top and 30 on the right, none on the left or
            // bottom.
            layoutParams.setMargins(0, 30, 30, 0)
            layout.layoutParams = layoutParams
        }
    }

    override fun onError(error: String?) {
        // A null message is asserted non-null and throws instead of showing a toast.
        Toast.makeText(this, error!!, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, for WRITE_EXTERNAL_STORAGE, decides whether the pending download
        // resumes.
        if (requestCode == WRITE_EXT_STORAGE_REQ_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadPDF(itemToDownload, fileName)
        } else {
            itemToDownload = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        // Runs only if at least one download registered a receiver.
        broadcastReceiver?.let {
            unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }


}
