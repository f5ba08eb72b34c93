/*
 * Drives the download screen under Robolectric: each test types or pastes a link, clicks Download
 * and checks the queued DownloadManager request, the dialog and the toasts. Link lookups go over
 * HTTPS to VideoServices, which is started once for the class with a single video. Results come
 * back on the main looper, which waitFor runs until a condition holds.
 */
package com.drasavik.ssstik

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.VideoServices

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's JDK TLS server fails beside Conscrypt's EC parameters
class DownloadFragmentTest {

    companion object {
        private val services = VideoServices()

        @JvmStatic
        @BeforeClass
        fun startServices() {
            // The only video: id 7100 by alice, short code ZMshort1; the success tests all resolve
            // to it, and bob's 404 is absent.
            services.videos += VideoServices.Video("7100", "alice", "ZMshort1")
            services.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServices() = services.stop()
    }

    /**
     * JUnit builds a new instance per test, so each test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val field get() = activity.findViewById<EditText>(R.id.etURL)
    private val downloads get() = shadowOf(activity.getSystemService(DownloadManager::class.java))

    /** Runs the main looper, where the view model's result comes back, until done() or a few seconds pass. */
    private fun waitFor(done: () -> Boolean) {
        // 100 rounds with 50 ms sleeps cap the wait near 5 seconds; a timeout returns quietly and
        // the next assertions fail instead.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun download(link: String) {
        field.setText(link)
        activity.findViewById<Button>(R.id.btnDownload).performClick()
    }

    private fun assertDownloaded(link: String) {
        // The dialog must show right after the click, before the looper runs, and be gone once the
        // request is queued.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor { downloads.requestCount > 0 }
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(link, request.uri.toString())
        // The saved name must be digits then .mp4 in a Download folder.
        assertTrue(request.destination.path!!.matches(Regex(".*/Download/\\d+\\.mp4")))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun launchShowsTheScreenTheAdAndTheChannel() {
        assertEquals("Download", activity.findViewById<Button>(R.id.btnDownload).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivLink).visibility)
        assertEquals("Stand-in ad", activity.findViewById<TextView>(R.id.ad_headline).text.toString())
        for (id in listOf(R.id.ad_body, R.id.ad_advertiser, R.id.ad_stars, R.id.ad_app_icon))
            assertEquals(View.INVISIBLE, activity.findViewById<View>(id).visibility)
        val channels = activity.getSystemService(NotificationManager::class.java).notificationChannels
        assertEquals(listOf("SSSTik"), channels.map { it.name })
    }

    @Test
    fun fullLinkDownloadsTheFirstServicesLink() {
        download("https://www.tiktok.com/@alice/video/7100")
        assertDownloaded("https://api2.musical.ly/play/7100.mp4")
    }

    @Test
    fun shortLinkIsResolvedThroughItsPage() {
        // A short link carries no id, so its page is fetched and the full link in it is used.
        download("https://vm.tiktok.com/ZMshort1/")
        assertDownloaded("https://api2.musical.ly/play/7100.mp4")
    }

    @Test
    fun linkTheFirstServiceCannotReadFallsBackToTheSecond() {
        // Without the @author part the first service gives no link, so the tikwm link comes from
        // the second.
        download("https://www.tiktok.com/video/7100")
        assertDownloaded("https://www.tikwm.com/play/7100.mp4")
    }

    @Test
    fun pasteControlFillsTheFieldAndDownloads() {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vt.tiktok.com/ZMshort1/"))
        activity.findViewById<View>(R.id.ivLink).performClick()
        assertEquals("https://vt.tiktok.com/ZMshort1/", field.text.toString())
        assertDownloaded("https://api2.musical.ly/play/7100.mp4")
    }

    @Test
    fun emptyFieldOrTextThatIsNoLinkAsksForALink() {
        // Both inputs fail the link check before any lookup: a toast, no dialog, nothing queued.
        for (text in listOf("", "no link here")) {
            download(text)
            assertEquals("Please Enter a valid URL", ShadowToast.getTextOfLatestToast())
            assertNull(ShadowDialog.getLatestDialog())
            assertEquals(0, downloads.requestCount)
        }
    }

    @Test
    fun unknownLinkReportsAnError() {
        download("https://www.tiktok.com/@bob/video/404")
        // No video has id 404, so both services fail; the toast appears only once that result is
        // back.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, downloads.requestCount)
    }
}
