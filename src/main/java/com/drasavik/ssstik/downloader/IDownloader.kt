/*
 * The common contract for downloaders: turn a page URL into a NetworkResult holding a direct link.
 */
package com.drasavik.ssstik.downloader

import com.drasavik.ssstik.utils.NetworkResult

interface IDownloader {

    suspend fun downloadVideo(url: String): NetworkResult<String>
}
