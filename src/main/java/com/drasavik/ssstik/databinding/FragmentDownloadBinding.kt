/*
 * Inflates the download screen's layout and looks up its button and ad container once, so callers
 * reach them as typed fields.
 */
package com.drasavik.ssstik.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.drasavik.ssstik.R

/** View binding of fragment_download.xml, written as the generator would make it. */
class FragmentDownloadBinding private constructor(val root: View) {

    val btnDownload: Button = root.findViewById(R.id.btnDownload)
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDownloadBinding {
            // Always inflated unattached; attaching is a separate addView, which a null parent
            // skips.
            val root = inflater.inflate(R.layout.fragment_download, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentDownloadBinding(root)
        }
    }
}
