// The start: plays the host's part under Robolectric, the Android stand-in. It starts
// LoadingActivity from the launcher intent, lets the clock run until MainActivity is up, then makes
// Dart's calls from a calls file (one a line: the route URL, a space, its JSON params) through
// MainActivity's channel, and prints each reply and every message that the app sends to Dart.
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.netease.cbg.flutter_diary_example.LoadingActivity
import com.netease.cbg.flutter_diary_example.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import voice.server.VoiceServer
import java.io.File
import java.time.Duration
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // The user accepts every permission that the app asks for.
        val app = RuntimeEnvironment.getApplication()
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*permissions!!)
        if (System.getProperty("voice.server") == "true") {
            System.setProperty("voice.socket.url", VoiceServer().start())
            // The microphone hears a tone, in real time: 16 kHz, 2 bytes a sample, 32 bytes a ms.
            ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    for (i in 0 until size / 2) {
                        val sample = (8000 * sin(i * 0.17)).toInt()
                        data[offset + 2 * i] = sample.toByte()
                        data[offset + 2 * i + 1] = (sample shr 8).toByte()
                    }
                    return size
                }
            })
        }
        // The host's player can't decode media here: every clip plays, and is one minute long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        var next: Intent? = null
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(loading).nextStartedActivity
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        println("started ${next.component?.className}")
        val sent = main.engine.dartExecutor.sent
        var printed = 0
        val path = System.getProperty("calls") ?: "example/calls.txt"
        for (line in File(path).readLines().filter { it.isNotBlank() }) {
            val url = line.substringBefore(' ').trim()
            val params = line.substringAfter(' ', "").trim().ifEmpty { null }
            println("call $url $params")
            main.engine.dartExecutor.call(MainActivity.CHANNEL, url, params, object : MethodChannel.Result {
                override fun success(result: Any?) = println("reply $result")
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    println("error $errorCode $errorMessage")
                override fun notImplemented() = println("not implemented")
            })
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
            while (printed < sent.size) println("to dart: ${sent[printed++]}")
        }
    }
}
