/*
 * Fetches a short link over HTTP and scans the returned HTML for an anchor href. It then pulls
 * full URLs out of that href and returns the third path segment of the first one that has the
 * profile prefix. Any exception, or no matching URL, yields an empty string.
 */
package com.drasavik.ssstik.utils

import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

class HttpUtils {

    fun getVideoId(url: String): String {
        try {
            val con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.connect()
            var linkText = ""
            BufferedReader(InputStreamReader(con.getInputStream())).readLines()
                .forEach {
                    // The last line holding a link target wins
                    if (it.contains("target")) linkText =
                        it.substring(it.indexOf("href=\"")).let {
                            // Six is the length of href=", so the result starts at the link itself
                            // and stops before the closing ">.
                            it.substring(6, it.indexOf("\">"))
                        }
                }
            extractUrls(linkText).firstOrNull { it.contains("https://www.tiktok.com/@") }?.also {
                return Uri.parse(it).pathSegments[2]
            }
        } catch (e: Exception) {
            // Any failure yields an empty id
        }

        return ""
    }


    /**
     * Collects every substring that matches a loose URL pattern, in the order they appear; an
     * empty input gives an empty list.
     */
    private fun extractUrls(input: String): List<String> {
        val result: MutableList<String> = ArrayList()
        val pattern = Pattern.compile(
            "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
            Pattern.CASE_INSENSITIVE
        )
        val urlMatcher = pattern.matcher(input)
        while (urlMatcher.find()) {
            result.add(
                input.substring(
                    urlMatcher.start(0), urlMatcher.end(0)
                )
            )
        }
        return result
    }
}
