/*
 * Shows text as a short toast through iUtils, as a top-level call.
 */
package com.drasavik.ssstik

import android.content.Context
import com.drasavik.ssstik.utils.iUtils

fun toast(context: Context, text: String) = iUtils.ShowToast(context, text)
