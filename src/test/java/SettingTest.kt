/*
 * Covers settings at two levels: the setting routes reached through Host with group, key and type,
 * and SettingStore used directly. The route test writes one value per type, keying each by its
 * type name, then checks defaults, deletion, an empty group and an unsupported type. The store
 * test checks that values written by one store are read by a second store with the same name, and
 * that a store with another name stays separate.
 */
import app.welvilio.store.SettingStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Host

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val host = Host()

    /**
     * Builds the body shared by set, get and delete; the caller adds "value" or "default".
     */
    private fun params(type: String, key: String = "k", group: String = "g") =
        JSONObject().put("group", group).put("key", key).put("type", type)

    private fun get(params: JSONObject) = host.call("welvilio://setting/get", params).get()

    @Test
    fun setGetAndDeleteThroughTheRoute() {
        // The long is 2^40, past the Int range, so it must come back as a long without narrowing.
        val values = mapOf("string" to "v", "int" to 7, "long" to 1099511627776L, "bool" to true)
        for ((type, value) in values) {
            host.call("welvilio://setting/set", params(type, type).put("value", value)).get()
            assertEquals(value, get(params(type, type)).getJSONObject("params").get("value"))
        }
        // Members are stored as strings, so 1 and "1" collapse into one member "1" and the set has
        // two members.
        host.call("welvilio://setting/set", params("string_set").put("value", JSONArray("[1,\"1\",\"a\"]"))).get()
        val set = get(params("string_set")).getJSONObject("params").getJSONArray("value")
        assertEquals(setOf("1", "a"), (0 until set.length()).map { set.getString(it) }.toSet())

        // A key that was never set returns the request's default.
        assertEquals("d", get(params("string", "missing").put("default", "d")).getJSONObject("params").get("value"))
        host.call("welvilio://setting/delete", params("string", "string")).get()
        // After key "string" is deleted, a get of that key falls back to the default 5, even
        // though it is asked for as an int.
        assertEquals(5, get(params("int", "string").put("default", 5)).getJSONObject("params").get("value"))

        // An empty group stores nothing but replies success; an unknown type gives no value.
        assertTrue(host.call("welvilio://setting/set", params("string", "e", "").put("value", "x")).get().getBoolean("success"))
        // Reading back from the empty group gives "" rather than "x".
        assertEquals("", get(params("string", "e", "")).getJSONObject("params").get("value"))
        assertTrue(host.call("welvilio://setting/set", params("float").put("value", 1.5)).get().getBoolean("success"))
        // A float set still replies success, but the get reply then has no "value" key.
        assertFalse(get(params("float")).getJSONObject("params").has("value"))
    }

    @Test
    fun storeKeepsEachTypeAndGivesDefaults() {
        val context = RuntimeEnvironment.getApplication()
        // A second store named "types" must read back everything this one writes.
        val store = SettingStore(context, "types")
        store.set("s", "text")
        store.set("i", 3)
        store.set("l", 4L)
        store.set("b", true)
        store.set("set", setOf("x", "y"))
        // A double is not kept: reading it back later returns the default 2.5.
        store.set("d", 1.5)
        val again = SettingStore(context, "types")
        assertEquals("text", again.get("s", ""))
        assertEquals(3, again.get<Int>("i", 0))
        assertEquals(4L, again.get<Long>("l", 0L))
        assertEquals(true, again.get("b", false))
        assertEquals(setOf("x", "y"), again.get("set", emptySet<String>()))
        assertEquals(2.5, again.get("d", 2.5), 0.0)
        assertEquals("none", again.get("absent", "none"))
        // A delete through one instance is seen through the other, and the store named "other"
        // never sees "i".
        again.delete("i")
        assertEquals(-1, store.get<Int>("i", -1))
        assertEquals(0, SettingStore(context, "other").get<Int>("i", 0))
    }
}
