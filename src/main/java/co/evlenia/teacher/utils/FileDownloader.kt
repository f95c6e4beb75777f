/*
 * Queues a file download through the system DownloadManager into the public Downloads folder and
 * reacts when it finishes. startDownload stores the request id in queueId, and the receivers built
 * here look up that id's status when a completion broadcast reaches them. They act only after the
 * caller registers them for ACTION_DOWNLOAD_COMPLETE. One receiver shows a toast with the saved
 * location. The other notifies the listener and opens the file through openPDF, which rebuilds the
 * same Downloads path from the name.
 */
package co.evlenia.teacher.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

class FileDownloader(val context : Context) {
    /**
     * Id of the latest enqueued download. It stays 0 until startDownload enqueues one, and each
     * later call overwrites it.
     */
    private var queueId : Long = 0
    private var fileName : String? = null
    private var downloadUrl : String? = null


    private var downloadManager : DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    val onComplete:BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action) {
                val query =  DownloadManager.Query()
                query.setFilterById(queueId);
                val cursor: Cursor = downloadManager.query(query)
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    // Only a successful status produces a message; a failed or still-running entry
                    // just closes the cursor.
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                        val columnIndexUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val uriString = cursor.getString(columnIndexUri)
                        Toast.makeText(context, "Download Complete, file location : $uriString", Toast.LENGTH_SHORT).show()
                    }
                }
                cursor.close()
            }
        }
    }
    var listener : DownloadListener? = null

    fun startDownload(url: String?, name : String){
        // The name is stored even when url is null and nothing is queued.
        fileName = name
        if(url != null) {
            downloadUrl = url
            val uri = Uri.parse(url)
            val dirDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dirDownloads.mkdir()
            // openPDF later finds the file in this same folder, so both calls must be given the
            // same name.
            val destinationUri = Uri.fromFile(File(dirDownloads, name))

            val request = DownloadManager.Request(uri)
                .addRequestHeader("Referer", "https://mobile.school-app.example/*")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationUri(destinationUri)
            // Both receivers filter their status query by the id returned here.
            queueId =
                downloadManager.enqueue(request) // will automatically start downloading file.
        } else {
            Toast.makeText(context, "Unable to download file", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each call returns a new receiver. It ignores the download id: when the most recent download
     * succeeded, it reports downloadUrl and opens name as a PDF; otherwise it reports a failure.
     */
    fun onOpenDownloaded(name: String) =
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action) {
                    // use closes the cursor, and an empty result counts as a failure.
                    val succeeded = downloadManager.query(DownloadManager.Query().setFilterById(queueId)).use {
                        it.moveToFirst() && it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    }
                    if (succeeded) {
                        listener?.onDownloadSuccess(downloadUrl)
                        context?.startActivity(openPDF(name))
                    } else listener?.onDownloadFailure("Unable to download file")
                }
            }
        }

    //---set up to open the file---
    fun openPDF(name: String):Intent {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(dir,name)
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority is the package name plus ".provider". It must match a FileProvider the app
        // declares whose paths cover Downloads, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName.toString() + ".provider", file)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // Keeps the viewer out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.setDataAndType(uri, "application/pdf")
        return intent
    }

    interface DownloadListener {
        /**
         * onDownloadSuccess receives the url given to startDownload; onDownloadFailure gets a
         * fixed message.
         */
        fun onDownloadSuccess(downloaded: String?)
        fun onDownloadFailure(error: String)
    }
}
