/*
 * Shows DownloadFragment as the activity's whole content.
 */
package com.drasavik.ssstik

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreation restores the fragment already; replacing it would lose its state.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, DownloadFragment()).commit()
    }
}
