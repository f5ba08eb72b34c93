/*
 * Registers a notification channel with the system; NotificationChannel needs API 26 or later.
 */
package com.drasavik.ssstik.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationUtil {

    fun createNotificationChannel(context: Context, importance: Int, showBadge: Boolean, name: String, description: String) {
        // The id is the package name, a hyphen and name: name SSSTik gives an id ending in
        // -SSSTik, so repeated calls hit one channel.
        val channel = NotificationChannel("${context.packageName}-$name", name, importance)
        channel.description = description
        channel.setShowBadge(showBadge)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
