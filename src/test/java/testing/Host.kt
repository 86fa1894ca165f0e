package testing

import android.os.Looper
import com.netease.cbg.flutter_diary_example.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Dart's side of the app, for tests: MainActivity, its channel and what it sent to Dart. */
class Host {
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val sent: List<String> get() = main.engine.dartExecutor.sent.toList()

    /** Calls a route as Dart would; the reply arrives later through [Reply]. */
    fun call(url: String, params: Any? = null): Reply {
        val reply = Reply()
        main.engine.dartExecutor.call(MainActivity.CHANNEL, url, params?.toString(), reply)
        idle()
        return reply
    }

    /** The messages sent to Dart under this method, as JSON. */
    fun events(method: String): List<JSONObject> =
        sent.filter { it.startsWith("$method ") }.map { JSONObject(it.substringAfter(' ')) }

    class Reply : MethodChannel.Result {
        @Volatile
        var value: JSONObject? = null

        override fun success(result: Any?) {
            value = JSONObject(result as String)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            value = JSONObject().put("error", errorMessage)
        }

        override fun notImplemented() {
            value = JSONObject().put("error", "not implemented")
        }

        /** The reply, waited for. */
        fun get(): JSONObject = waitFor { value } 
    }

    companion object {
        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Runs the main looper until [value] gives non-null, for up to 10 s of real time. */
        fun <T> waitFor(value: () -> T?): T {
            val end = System.nanoTime() + 10_000_000_000L
            while (System.nanoTime() < end) {
                idle()
                value()?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }
    }
}
