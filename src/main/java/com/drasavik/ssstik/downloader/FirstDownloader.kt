/*
 * Resolves a video page URL to a direct play address by looking up the video's numeric id in a
 * JSON detail API. Short links are first passed to HttpUtils.getVideoId to find the id, while full
 * links take it straight from the path. The detail reply is read in one blocking call, and any
 * failure or empty result becomes a NetworkResult.Error carrying the generic message.
 */
package com.drasavik.ssstik.downloader

import android.net.Uri
import com.drasavik.ssstik.utils.Constants
import com.drasavik.ssstik.utils.HttpUtils
import com.drasavik.ssstik.utils.NetworkResult
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class FirstDownloader : IDownloader {

    override suspend fun downloadVideo(url: String): NetworkResult<String> {
        // For a path like /@user/video/123, pathSegments is [@user, video, 123], so index 2 gives
        // 123.
        val videoId =
            if (url.contains("vm.tiktok.com") || url.contains("vt.tiktok.com"))
                HttpUtils().getVideoId(url)
            else Uri.parse(url).pathSegments[2]

        // getVideoId returns an empty string on any failure, so this stops before a request is
        // made.
        if (videoId.isEmpty())
            return returnError()

        val apiUrl = "https://api2.musical.ly/aweme/v1/aweme/detail/?aweme_id=$videoId"
        var downloadLink = ""
        val client = OkHttpClient()
        val request: Request = Request.Builder().url(apiUrl).get().build()
        try {
            client.newCall(request).execute().body!!.string().also {
                // Takes the first entry of aweme_detail.video.play_addr.url_list; an empty list
                // leaves the link empty, which ends in an Error below.
                downloadLink =
                    JSONObject(it).getJSONObject("aweme_detail").getJSONObject("video")
                        .getJSONObject("play_addr").getJSONArray("url_list")
                        .run { if (this.length() > 0) this.getString(0) else "" }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            returnError()
        } catch (e: JSONException) {
            e.printStackTrace()
            returnError()
        }

        // Also reached after either catch, where downloadLink is still empty, so those cases
        // return an Error here.
        return if (downloadLink.isNotEmpty()) NetworkResult.Success(downloadLink)
        else returnError()
    }

    private fun returnError(): NetworkResult.Error<String> {
        return NetworkResult.Error(Constants.WENT_WRONG)
    }
}
