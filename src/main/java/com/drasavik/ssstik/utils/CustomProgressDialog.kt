/*
 * A modal progress dialog built from dialog_progress that the user cannot dismiss. Its window
 * background is transparent, so only the layout's own shapes show, and changeText replaces its
 * message.
 */
package com.drasavik.ssstik.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.drasavik.ssstik.R

class CustomProgressDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
        makeBackgroundTransparent()
    }

    private fun makeBackgroundTransparent() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun changeText(text: String) {
        // Looks the label up on each call, which relies on the content view set in init.
        findViewById<TextView>(R.id.tv_custom_dialog).setText(text)
    }
}
