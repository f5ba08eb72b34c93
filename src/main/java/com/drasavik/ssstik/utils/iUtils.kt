/*
 * Link check and toast helpers.
 */
package com.drasavik.ssstik.utils

import android.content.Context
import android.util.Patterns
import android.widget.Toast

object iUtils {

    /** True when url is not a web link. */
    fun checkURL(url: String): Boolean = !Patterns.WEB_URL.matcher(url).matches()

    fun ShowToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
