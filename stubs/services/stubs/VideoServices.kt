// Stand-in for the web services the app calls: the video detail API (api2.musical.ly), the link API
// (www.tikwm.com) and the short-link pages (vm./vt.tiktok.com). One HTTPS server on this machine
// answers them from a catalogue that its caller fills; stubs/hosts points those names here.
package stubs

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore

class VideoServices : Dispatcher() {

    class Video(val id: String, val author: String, val code: String)

    val videos = mutableListOf<Video>()
    private val server = MockWebServer()

    /** Starts on port 443 and makes the JVM trust the server's certificate; call before any https call. */
    fun start() {
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val certificate = HeldCertificate.Builder().signedBy(root)
            .apply { File("stubs/hosts").readText().trim().split(" ").drop(1).forEach { addSubjectAlternativeName(it) } }
            .build()
        val trustStore = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("root", root.certificate) }
        trustStore.outputStream().use { keyStore.store(it, "stand-in".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in")
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 443)
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        return when (url.encodedPath) {
            "/aweme/v1/aweme/detail/" -> json(videos.find { it.id == url.queryParameter("aweme_id") }
                ?.let { """{"aweme_detail":{"video":{"play_addr":{"url_list":["${directLink("api2.musical.ly", it)}"]}}}}""" })
            "/api/" -> {
                val segments = url.queryParameter("url")?.toHttpUrlOrNull()?.pathSegments.orEmpty()
                json(videos.find { it.id in segments || it.code in segments }
                    ?.let { """{"code":0,"data":{"play":"${directLink("www.tikwm.com", it)}"}}""" })
            }
            else -> videos.find { it.code == url.pathSegments.first() }?.let {
                // A short link gets a 200 page with the full video link in an anchor, whereas the
                // real short-link hosts answer with an HTTP redirect to that link. A client that
                // reads only the Location header finds nothing here, and a code with no matching
                // video gets a 404.
                MockResponse().setBody("<html><body>\n<a href=\"https://www.tiktok.com/@${it.author}/video/${it.id}\" target=\"_blank\">\n</body></html>")
            } ?: MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: String?) = MockResponse().setHeader("Content-Type", "application/json").setBody(body ?: """{"code":-1}""")

    private fun directLink(host: String, video: Video) = "https://$host/play/${video.id}.mp4"
}
