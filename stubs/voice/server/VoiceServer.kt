// Stand-in for the voice recognition server (a remote WebSocket service): listens on 127.0.0.1 and
// answers each piece of 16-bit PCM audio with a recognition message (code 10000) holding one "a"
// edit, whose text it computes from that audio: its sample count and peak level. It recognises
// nothing.
package voice.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class VoiceServer : Closeable {
    private val server = MockWebServer()

    /** The path and query of each connection. */
    val paths: MutableList<String> = CopyOnWriteArrayList()

    /** The bytes of audio received. */
    @Volatile
    var audioBytes = 0L
        private set

    /** Starts listening and gives the socket's base address. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths.add(request.path ?: "")
                return MockResponse().withWebSocketUpgrade(listener)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "ws://127.0.0.1:${server.port}/voice"
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            audioBytes += bytes.size
            var peak = 0
            for (i in 0 until bytes.size / 2) {
                val sample = (bytes[2 * i].toInt() and 0xff) or (bytes[2 * i + 1].toInt() shl 8)
                peak = maxOf(peak, abs(sample.toShort().toInt()))
            }
            val edit = JSONObject().put("type", "a").put("msg", "[${bytes.size / 2} samples, peak $peak]")
            val data = JSONObject().put("message", JSONArray().put(edit))
            webSocket.send(JSONObject().put("code", 10000).put("data", data).toString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }
    }

    override fun close() {
        server.shutdown()
    }
}
