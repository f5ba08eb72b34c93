/*
 * Holds the user-facing message strings; both downloaders use WENT_WRONG as the message of every
 * error they return.
 */
package com.drasavik.ssstik.utils

object Constants {

    const val DOWNLOADING_MSG = "Generating download link"
    const val WENT_WRONG = "Something went wrong!"
    const val URL_NOT_SUPPORTED = "This url not supported or no media found!"
    const val VIDEO_DOWNLOADING_MSG = "Video is downloading"
    const val DEL_CONFIRM = "Selected video will be permanently deleted. This action cannot be undone. "

}
