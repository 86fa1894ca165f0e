/*
 * Runs the upload_file route against a MockWebServer on loopback, with a temp file as the source.
 * The success test checks the POST's multipart body, its extra form fields and custom headers, and
 * that the server's JSON body comes back under "response". The failure test covers an HTTP 500, a
 * stopped server and an unparsable URL, each of which must reply false.
 */
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val host = Host()
    /**
     * Port 0 lets the system choose a free port, which server.url then includes.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val file = File.createTempFile("note", ".txt").apply { writeText("file bytes") }

    @After
    fun close() = server.shutdown()

    /**
     * Adds url and filePath to the caller's object and blocks on the reply.
     */
    private fun upload(extra: JSONObject = JSONObject()) = host.call("filepicker2/upload_file",
        extra.put("url", server.url("/up").toString()).put("filePath", file.path)).get()

    @Test
    fun uploadsAFileAsMultipartFormData() {
        server.enqueue(MockResponse().setBody("{\"id\":7}"))
        val reply = upload(JSONObject().put("params", JSONObject().put("kind", "note")).put("headers", JSONObject().put("X-Token", "t")))
        assertTrue(reply.getBoolean("success"))
        assertEquals(7, reply.getJSONObject("params").getJSONObject("response").getInt("id"))
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("t", request.getHeader("X-Token"))
        val body = request.body.readUtf8()
        assertTrue(body.contains("name=\"file\"; filename=\"${file.name}\""))
        assertTrue(body.contains("file bytes"))
        // Each entry in params becomes its own form part; "note" is 4 bytes, hence Content-Length:
        // 4.
        assertTrue(body.contains("name=\"kind\"\r\nContent-Length: 4\r\n\r\nnote"))

        server.enqueue(MockResponse().setBody("{}"))
        // fileData decodes from base64 to "data bytes", and that content is uploaded instead of
        // the file's.
        upload(JSONObject().put("fileData", "ZGF0YSBieXRlcw=="))
        val data = server.takeRequest().body.readUtf8()
        assertTrue(data.contains("data bytes"))
        assertFalse(data.contains("file bytes"))
    }

    @Test
    fun failuresReplyFalse() {
        server.enqueue(MockResponse().setResponseCode(500))
        val error = upload()
        assertFalse(error.getBoolean("success"))
        // An HTTP error replies false with the status as http_code, while a connection failure
        // replies false with no http_code.
        assertEquals(500, error.getJSONObject("params").getInt("http_code"))

        server.shutdown()
        val unreachable = upload()
        assertFalse(unreachable.getBoolean("success"))
        assertFalse(unreachable.getJSONObject("params").has("http_code"))

        // A URL that cannot be parsed also replies false.
        val malformed = host.call("filepicker2/upload_file", JSONObject().put("url", "not a url").put("filePath", file.path)).get()
        assertFalse(malformed.getBoolean("success"))
    }
}
