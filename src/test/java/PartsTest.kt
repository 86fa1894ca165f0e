/*
 * Exercises three small pieces under Robolectric: events that carry a parameter map, a settings
 * store's sampling values and a SQLite-backed log store. Each test builds its objects from the
 * application context and checks their behaviour directly, with no routing or host involved.
 */
import app.event.model.AppErrorEvent
import app.event.model.Event
import app.log.db.LogDbHelper
import app.log.model.LogEntry
import app.settings.SettingsStore
import junit.framework.AssertionFailedError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eventsKeepParamsAndGuardImmutableOnes() {
        // A non-empty event name seeds params with "log" mapped to that name, and the third
        // argument being true lets addParam add more.
        val event = Event("click", "t", true).addParam("a", "1")
        assertEquals(mapOf("log" to "click", "a" to "1"), event.params)
        // AppErrorEvent fixes "log" to "app_error" and maps its two arguments to error_type and
        // info.
        val error = AppErrorEvent("io", "disk full")
        assertEquals(mapOf("log" to "app_error", "error_type" to "io", "info" to "disk full"), error.params)

        val fixed = Event("view", "t", false)
        // An event built as immutable rejects addParam by throwing AssertionFailedError, a JUnit
        // assertion type, rather than ignoring the call.
        assertThrows(AssertionFailedError::class.java) { fixed.addParam("b", "2") }
        // The clone is mutable and does not share its params with the original, so the original
        // still holds only "log" afterwards.
        val clone = fixed.clone()
        assertTrue(clone.isMutable)
        clone.addParam("b", "2")
        assertEquals(mapOf("log" to "view"), fixed.params)
        assertEquals(mapOf("log" to "view", "b" to "2"), clone.params)
        // An empty name adds no "log" entry at all.
        assertFalse(Event("", "t", true).params.containsKey("log"))
    }

    @Test
    fun trackerSettingsDrawTheLocalRateOnce() {
        val store = SettingsStore(context)
        // The local rate must lie in (0, 1] and must read the same from a second store on the same
        // context, so it is kept once drawn.
        val rate = store.localSampleRate
        assertTrue(rate > 0f && rate <= 1f)
        assertEquals(rate, SettingsStore(context).localSampleRate, 0f)
        // Defaults: the global sample rate is 1 and tracking is on.
        assertEquals(1f, store.sampleRate, 0f)
        assertTrue(store.isEnabled)
    }

    @Test
    fun logStoreAddsReadsAndDeletes() {
        val db = LogDbHelper(context, "logs.db")
        // Four entries with times 10, 20, 30 and 40 and messages m1 to m4; reading them back keeps
        // insertion order.
        for (i in 1..4) db.addEntry(LogEntry(i * 10L, "m$i"))
        val entries = db.entries
        assertEquals(listOf("m1", "m2", "m3", "m4"), entries.map { it.message })
        assertEquals(listOf(10L, 20L, 30L, 40L), entries.map { it.logTime })
        // One entry is deleted by id and two by list, which leaves only m3 with its id unchanged.
        db.deleteEntry(entries[0].id)
        db.deleteEntries(listOf(entries[1], entries[3]))
        val left = db.entries
        assertEquals(listOf("m3"), left.map { it.message })
        assertEquals(entries[2].id, left[0].id)
    }
}
