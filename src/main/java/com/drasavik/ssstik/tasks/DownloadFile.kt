/*
 * Queues a file for the system download service, which fetches and saves it outside the app and
 * shows a notification.
 */
package com.drasavik.ssstik.tasks

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.drasavik.ssstik.utils.Constants

object DownloadFile {

    /** Hands url to the system DownloadManager, saved in the public Downloads folder as fileName + extension. */
    fun Downloading(context: Context, url: String, fileName: String, extension: String) {
        // The notification stays after completion; enqueue returns at once with an id that is
        // dropped, so nothing here can follow the download.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName + extension)
            .setDescription(Constants.VIDEO_DOWNLOADING_MSG)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + extension)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
