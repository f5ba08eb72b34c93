/*
 * Turns a video link into a download link on the IO dispatcher, trying two downloaders in order.
 */
package com.drasavik.ssstik

import androidx.lifecycle.ViewModel
import com.drasavik.ssstik.downloader.FirstDownloader
import com.drasavik.ssstik.downloader.IDownloader
import com.drasavik.ssstik.downloader.SecondDownloader
import com.drasavik.ssstik.utils.Constants
import com.drasavik.ssstik.utils.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TiktokViewModel : ViewModel() {

    /**
     * The first downloader's link, else the second's; a downloader that throws counts as one that
     * gave no link.
     */
    suspend fun getDownloadLink(url: String): NetworkResult<String> = withContext(Dispatchers.IO) {
        // Both are built on every call, but the second is asked only when the first yields no
        // Success; an Error result or an exception becomes null.
        listOf<IDownloader>(FirstDownloader(), SecondDownloader()).firstNotNullOfOrNull {
            runCatching { it.downloadVideo(url) }.getOrNull() as? NetworkResult.Success
        } ?: NetworkResult.Error(Constants.WENT_WRONG)
    }
}
