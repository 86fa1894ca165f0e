import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Host
import java.io.File
import java.net.InetAddress
import java.net.URLEncoder
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val host = Host()
    /**
     * Listens on loopback on a free port; close shuts it down after each test.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val dir = Files.createTempDirectory("dl").toFile()
    /**
     * Byte i is i mod 251, so byte 251 is 0 again and byte 300 is 49. The comparison therefore
     * checks order as well as length.
     */
    private val bytes = ByteArray(100_000) { (it % 251).toByte() }

    @After
    fun close() = server.shutdown()

    private fun serve() = server.enqueue(MockResponse().setBody(Buffer().write(bytes)))

    private fun events() = host.events("handler_download_data")

    @Test
    fun networkDownloadWritesTheFileAndReportsToDart() {
        serve()
        val file = File(dir, "a.bin")
        // The URL is sent percent-encoded. The request path checked below shows the route decodes
        // it, query included.
        val url = URLEncoder.encode(server.url("/a.bin?x=1").toString(), "UTF-8")
        host.call("welvilio://network/download_file", JSONObject().put("url", url).put("filePath", file.path))
        // Waits until the newest event is no longer a progress one.
        val done = Host.waitFor { events().lastOrNull()?.takeIf { it.getString("action") != "download_progress" } }
        assertEquals("download_success", done.getString("action"))
        assertEquals(file.path, done.getString("path"))
        assertEquals("/a.bin?x=1", server.takeRequest().path)
        assertTrue(bytes.contentEquals(file.readBytes()))
        val progress = events().filter { it.getString("action") == "download_progress" }
        // The last progress value must be exactly 100.
        assertEquals(100, progress.last().getInt("progress"))
    }

    @Test
    fun downloadFileCreatesFoldersAndReplies() {
        serve()
        // Both folders are missing, and the route must create them.
        val file = File(dir, "new/folder/b.bin")
        val reply = host.call("download_file", JSONObject().put("url", server.url("/b.bin")).put("filePath", file.path)).get()
        assertTrue(reply.getBoolean("success"))
        assertEquals("download_success", reply.getJSONObject("params").getString("action"))
        assertEquals(file.path, reply.getJSONObject("params").getString("path"))
        assertTrue(bytes.contentEquals(file.readBytes()))
    }

    @Test
    fun failuresReportDownloadError() {
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
        val missing = File(dir, "d.bin")
        val notFound = host.call("download_file", JSONObject().put("url", server.url("/d")).put("filePath", missing.path)).get()
        assertFalse(notFound.getBoolean("success"))
        // A 404 fails with "HTTP 404" and leaves no file behind.
        assertEquals("HTTP 404", notFound.getJSONObject("params").getString("error"))
        assertFalse(missing.exists())

        // With the server down, the connection fails and the event is download_error.
        server.shutdown()
        val path = File(dir, "c.bin").path
        host.call("welvilio://network/download_file", JSONObject().put("url", server.url("/c")).put("filePath", path))
        assertEquals("download_error", Host.waitFor { events().lastOrNull() }.getString("action"))
        // A call with no url param at all also ends in download_error, as the second event.
        host.call("welvilio://network/download_file", JSONObject().put("filePath", path))
        assertEquals(2, Host.waitFor { events().takeIf { it.size == 2 } }.count { it.getString("action") == "download_error" })

        // Through download_file, the same failure comes back as success false with a non-empty
        // error.
        val reply = host.call("download_file", JSONObject().put("url", server.url("/c")).put("filePath", path)).get()
        assertFalse(reply.getBoolean("success"))
        assertEquals("download_error", reply.getJSONObject("params").getString("action"))
        assertTrue(reply.getJSONObject("params").getString("error").isNotEmpty())
    }
}
