/*
 * Tests voice recording and the translation socket. The first test goes through the voicesdk
 * routes against a local VoiceServer, whose URL is passed through the voice.socket.url system
 * property. It covers a missing permission, no network, a streamed recording, a second start while
 * recording, stop and a failed read. The second test drives TranslateSocket directly against a
 * MockWebServer websocket that sends a fixed script of messages. It checks how edit messages
 * rebuild the text and which error codes other messages produce.
 */
import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import app.translate.listener.TranslateCallback
import app.translate.model.ErrorCode
import app.translate.model.VoiceResult
import app.voice.translate.TranslateSocket
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import testing.Host
import voice.server.VoiceServer
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    /**
     * Both tests set the URL property, so it is cleared after each one.
     */
    @After
    fun clear() {
        System.clearProperty("voice.socket.url")
    }

    private fun voiceEvents(host: Host) = host.events("handler_voice_data")

    @Test
    fun recordsAndStreamsAudioToTheServer() {
        val server = VoiceServer()
        // The URL that start returns is where the recorder's socket connects.
        System.setProperty("voice.socket.url", server.start())
        val host = Host()
        host.call("welvilio://voicesdk/setup_sdk").get()
        host.call("welvilio://voicesdk/start_record", JSONObject().put("diary_sn", "d1"))
        // Without RECORD_AUDIO, start_record reports err_code 1000.
        assertEquals(1000, voiceEvents(host).last().getInt("err_code"))

        shadowOf(host.main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val connectivity = shadowOf(host.main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Keeps the current network so it can be restored after the offline check.
        val network = (host.main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // With no active network, start_record reports err_code 100.
        connectivity.setActiveNetworkInfo(null)
        host.call("welvilio://voicesdk/start_record", JSONObject().put("diary_sn", "d1"))
        assertEquals(100, voiceEvents(host).last().getInt("err_code"))
        connectivity.setActiveNetworkInfo(network)

        // Each fake read sleeps 20 ms, zero-fills the buffer, sets the first two bytes to 0x10 and
        // 0x01, and returns 640. As little-endian 16-bit samples that is 640 / 2 = 320 samples
        // with the first, 0x0110 = 272, as the peak, which the content prefix must show.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(20)
                data.fill(0, offset, offset + size)
                data[offset] = 0x10
                data[offset + 1] = 0x01
                return 640
            }
        })
        host.call("welvilio://voicesdk/start_record", JSONObject().put("diary_sn", "d1"))
        val success = Host.waitFor { voiceEvents(host).lastOrNull { it.getString("action") == "voice_success" } }
        assertTrue(voiceEvents(host).any { it.getString("action") == "voice_ready" })
        assertTrue(success.getString("content").startsWith("[320 samples, peak 272]"))
        // A start while a recording is running opens no second connection: the server saw only
        // d1's path.
        host.call("welvilio://voicesdk/start_record", JSONObject().put("diary_sn", "d2"))
        assertEquals(listOf("/voice?diary_sn=d1"), server.paths)

        // After stop, two reads 200 ms apart must show the received byte count has stopped
        // growing.
        assertTrue(host.call("welvilio://voicesdk/stop_record").get().getBoolean("success"))
        // Audio already on the wire when recording stops may still reach the server.
        Thread.sleep(200)
        val received = server.audioBytes
        Thread.sleep(200)
        assertEquals(received, server.audioBytes)

        // A failed read ends recording with 1002.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean) = -3
        })
        host.call("welvilio://voicesdk/start_record", JSONObject().put("diary_sn", "d3"))
        // Waits for the 1002 event, then stops recording and restores the real audio source before
        // closing the server.
        assertEquals(1002, Host.waitFor { voiceEvents(host).lastOrNull { it.optInt("err_code") == 1002 } }.getInt("err_code"))
        host.call("welvilio://voicesdk/stop_record").get()
        ShadowAudioRecord.clearSource()
        server.close()
    }

    /**
     * Copy-on-write lists, because the socket's callbacks may run on a thread other than the
     * test's.
     */
    private class Collector : TranslateCallback {
        val texts = CopyOnWriteArrayList<String>()
        val errors = CopyOnWriteArrayList<String>()
        override fun onStart() {}
        override fun onError(message: ErrorCode) {
            // Stored as "code message" so checks can split on the first space.
            errors.add("${message.code} ${message.message}")
        }
        override fun onResult(result: VoiceResult) {
            texts.add(result.content)
        }
    }

    @Test
    fun socketAppliesEditsAndReportsErrors() {
        // Script: "a" appends "hello". An insert at 5, the length of "hello", leaves the text
        // unchanged, while an insert at 0 prepends ">". A replace of [2,4] covers ">hello" indices
        // 2 to 4 inclusive, "ell", giving ">hEYo". A replace of [4,99] is clamped to the end,
        // giving ">hEYp!", and [9,10] lies past the end and changes nothing. Every edit still
        // reports the text.
        val messages = listOf(
            """{"code":10000,"data":{"message":[{"type":"a","msg":"hello"}]}}""",
            """{"code":10000,"data":{"message":[{"type":"i","pos":5,"msg":"X"}]}}""",
            """{"code":10000,"data":{"message":[{"type":"i","pos":0,"msg":">"}]}}""",
            """{"code":10000,"data":{"message":[{"type":"r","pos":[2,4],"msg":"EY"}]}}""",
            """{"code":10000,"data":{"message":[{"type":"r","pos":[4,99],"msg":"p!"}]}}""",
            """{"code":10000,"data":{"message":[{"type":"r","pos":[9,10],"msg":"z"}]}}""",
            "not json", """{"code":10002}""", """{"code":5,"msg":"bad"}""")
        val server = MockWebServer()
        // The server sends the whole script on open and answers the client's close with a close of
        // its own.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                messages.forEach { webSocket.send(it) }
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }
        }))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val base = "ws://127.0.0.1:${server.port}/voice"
        System.setProperty("voice.socket.url", base)
        // buildUrl appends the parameters as a query and drops any with an empty value, so "x" is
        // omitted.
        assertEquals("$base?lang=en", TranslateSocket.companion.buildUrl(linkedMapOf("lang" to "en", "x" to "")))

        val collector = Collector()
        val socket = TranslateSocket(mapOf("lang" to "en"), collector)
        socket.connect()
        // Every result comes before the three error messages in the script, so waiting for three
        // errors means all texts are in.
        Host.waitFor { collector.errors.takeIf { it.size == 3 } }
        assertEquals(listOf("hello", "hello", ">hello", ">hEYo", ">hEYp!", ">hEYp!"), collector.texts)
        // "not json" gives 2002, code 10002 gives 101, and any other code gives 2003, whose text
        // ends with the server's msg and the code in parentheses.
        assertEquals(listOf("2002", "101", "2003"), collector.errors.map { it.substringBefore(' ') })
        assertTrue(collector.errors[2].endsWith("bad(5)"))
        socket.release()
        server.shutdown()

        // A failure before the socket opens reports 2000.
        val failing = Collector()
        // The property still points at the server that was just shut down, so connecting fails
        // before the socket opens.
        TranslateSocket(null, failing).connect()
        Host.waitFor { failing.errors.firstOrNull() }
        assertEquals("2000", failing.errors[0].substringBefore(' '))
    }
}
