import app.translate.listener.ListenerAdapter
import app.translate.model.VoiceItem
import app.voice.player.VoicePlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testing.Host
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val one = "http://127.0.0.1/1.m4a"
    private val two = "http://127.0.0.1/2.m4a"

    init {
        for (url in listOf(one, two)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5000, 0))
        }
    }

    @Test
    fun playsClipsThroughTheRoutes() {
        val host = Host()
        fun actions() = host.events("handler_voice_data").map { it.getString("action") }
        fun progress() = host.events("handler_voice_data").filter { it.getString("action") == "voice_play" }.map { it.getInt("progress") }
        fun play(clips: JSONArray) = host.call("welvilio://voicesdk/start_play", JSONObject().put("voice_info", clips.toString()).put("speed", 1.0))
        val clips = JSONArray().put(JSONObject().put("url", one).put("bg", 1000).put("ed", 3000))
            .put(JSONObject().put("url", two).put("bg", 0).put("ed", 2000))
        host.call("welvilio://voicesdk/setup_sdk").get()
        host.call("welvilio://voicesdk/setup_player")
        play(clips)
        repeat(12) { Host.idle(500) }
        assertEquals(listOf(0, 0, 1, 1, 2, 3, 3, 4), progress())
        assertEquals("voice_play_end", actions().last())
        assertTrue(host.events("handler_voice_data").all { !it.has("duration") || it.getInt("duration") == 4 })

        play(clips)
        host.call("welvilio://voicesdk/seek_play", JSONObject().put("position", 3.0))
        Host.idle(500)
        assertEquals(3, progress().last())
        host.call("welvilio://voicesdk/pause_play")
        val paused = progress().size
        repeat(4) { Host.idle(500) }
        assertEquals(paused, progress().size)
        host.call("welvilio://voicesdk/resume_play")
        host.call("welvilio://voicesdk/speed_play", JSONObject().put("speed", 1.5))
        Host.idle(500)
        assertTrue(progress().size > paused)
        host.call("welvilio://voicesdk/stop_play")
        val stopped = progress().size
        repeat(4) { Host.idle(500) }
        assertEquals(stopped, progress().size)

        val broken = "http://127.0.0.1/broken.m4a"
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), IOException("unreadable"))
        play(JSONArray().put(JSONObject().put("url", broken).put("bg", 0).put("ed", 1000)))
        val error = host.events("handler_voice_data").last()
        assertEquals("voice_play_error", error.getString("action"))
        assertEquals("unreadable", error.getString("err_msg"))
        host.call("welvilio://voicesdk/release_play")
    }

    @Test
    fun timelineMapsPositionsToClips() {
        val progress = ArrayList<Long>()
        var ended = 0
        val player = VoicePlayer(RuntimeEnvironment.getApplication(), object : ListenerAdapter() {
            override fun onComplete() {
                ended++
            }
            override fun onError(description: String) {}
            override fun onProgress(progressMs: Long, max: Long) {
                progress.add(progressMs)
                assertEquals(4000, max)
            }
        })
        // Progress is read every 500 ms of play, so it may run up to 500 ms past a sought position.
        fun assertAt(expected: Long) = assertTrue("${progress.last()}", progress.last() in expected..expected + 500)
        // Clip 0 spans 1000..3000 of its media, clip 1 500..2500: 4000 ms joined.
        player.playList(listOf(VoiceItem(one, 1000, 3000), VoiceItem(two, 500, 2500)), 1f)
        Host.idle(500)
        assertAt(0)
        // 3000 lies in clip 1, at 500 + 1000 of its media: 3000 joined.
        player.seekTo(3000)
        Host.idle(500)
        assertAt(3000)
        // A boundary belongs to the earlier clip: 2000 is clip 0 at its end, then clip 1 follows.
        player.seekTo(2000)
        Host.idle(1000)
        assertAt(2000)
        // Past the timeline nothing is sought.
        player.seekTo(4001)
        Host.idle(500)
        assertAt(2500)
        // The last clip ends at its endMs with full progress.
        player.seekTo(3900)
        repeat(3) { Host.idle(500) }
        assertEquals(4000L, progress.last())
        assertTrue(ended >= 1)
        // An item without a URL is not played and takes no time: 3000 lies in clip 1, at 500 + 1000.
        player.playList(listOf(VoiceItem(one, 1000, 3000), VoiceItem("", 0, 1000), VoiceItem(two, 500, 2500)), 1f)
        Host.idle(500)
        player.seekTo(3000)
        Host.idle(500)
        assertAt(3000)
        // The next tick keeps the sought offset: it does not seek clip 1 back to its start.
        Host.idle(500)
        assertAt(3500)
        player.release()
    }
}
