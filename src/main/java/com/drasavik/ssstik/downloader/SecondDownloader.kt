/*
 * Asks a JSON API for the play link of the given page URL with one blocking GET and reads
 * data.play from the reply. Unlike FirstDownloader, it sends the URL as given and does no id
 * lookup.
 */
package com.drasavik.ssstik.downloader

import com.drasavik.ssstik.utils.Constants
import com.drasavik.ssstik.utils.NetworkResult
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class SecondDownloader : IDownloader {

    override suspend fun downloadVideo(url: String): NetworkResult<String> {
        val apiUrl = "https://www.tikwm.com/api/?url=$url"
        var downloadLink = ""
        val client = OkHttpClient()
        val request: Request = Request.Builder().url(apiUrl).get().build()
        try {
            client.newCall(request).execute().body!!.string().also {
                // A missing data object or play key throws JSONException, which is caught below
                // and leaves the link empty.
                downloadLink = JSONObject(it).getJSONObject("data").getString("play")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            returnError()
        } catch (e: JSONException) {
            e.printStackTrace()
            returnError()
        }
        // An empty link, from a failed call or an empty play value, ends as an Error.
        if (downloadLink.isNotEmpty()) return NetworkResult.Success(downloadLink)
        return returnError()
    }

    private fun returnError(): NetworkResult.Error<String> {
        return NetworkResult.Error(Constants.WENT_WRONG)
    }
}
