/*
 * Checks routes that answer Dart later through handle_inner_action events, and open_calendar,
 * which starts the calendar's insert screen. A note route's action arrives between 1.9 and 2
 * seconds after the call. write_note_page is sent as is, read_note_detail as write_note_page with
 * sn as the query, and log with its params as the query.
 */
import android.content.Intent
import android.provider.CalendarContract
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NoteActionTest {
    private val host = Host()

    private fun action(url: String, params: JSONObject): String {
        host.call(url, params)
        // Counting at 1.9 s and again at 2 s pins the single new event into that last 100 ms.
        Host.idle(1900)
        val before = host.events("handle_inner_action").size
        Host.idle(100)
        val actions = host.events("handle_inner_action")
        assertEquals(before + 1, actions.size)
        return actions.last().getString("action")
    }

    @Test
    fun noteRoutesSendTheirActionToDartTwoSecondsLater() {
        assertEquals("jz://write_note_page", action("jz://write_note_page", JSONObject()))
        assertEquals("jz://write_note_page?sn=123", action("jz://read_note_detail", JSONObject().put("sn", "123")))
        // Without sn, the detail route falls back to the bare write page.
        assertEquals("jz://write_note_page", action("jz://read_note_detail", JSONObject()))
        // Params join in insertion order as key=value pairs separated by &, and the number 2 is
        // written as 2.
        assertEquals("jz://log?a=1&b=2", action("jz://log", JSONObject().put("a", "1").put("b", 2)))
        assertEquals("jz://log", action("jz://log", JSONObject()))
    }

    @Test
    fun openCalendarStartsTheInsertScreenForToday() {
        val reply = host.call("open_calendar").get()
        assertTrue(reply.getBoolean("success"))
        val intent = shadowOf(host.main).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("FREQ=DAILY;", intent.getStringExtra("rrule"))
        assertEquals("记之提醒您记录今日", intent.getStringExtra("title"))
        val begin = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("beginTime", 0) }
        val end = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("endTime", 0) }
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR))
        // The event runs today from 21:00 to 23:59 and repeats daily.
        assertEquals(listOf(21, 0, 23, 59), listOf(begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)))

        // Where the start fails, the reply is still success, with the error's message.
        shadowOf(host.main.application).checkActivities(true)
        // checkActivities(true) makes the start throw, because no activity resolves the insert
        // intent here.
        val failed = host.call("open_calendar").get()
        assertTrue(failed.getBoolean("success"))
        assertTrue(failed.getJSONObject("params").getString("error").isNotEmpty())
    }
}
