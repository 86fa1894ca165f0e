/*
 * Checks the Router in two ways. End to end through Host, a setting written over one route is read
 * back over another. Directly, an ApiCommand group of recording handlers is registered and URLs
 * are opened against it. Each recording handler notes its resolved path and replies with it, so
 * the test sees both which handler ran and what the callback received.
 */
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler
import testing.Host

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    @Test
    fun dartCallReachesItsRouteAndTheReplyReachesDart() {
        val host = Host()
        // The set reply must report success before a get on the same group, key and type returns
        // "v".
        val set = host.call("welvilio://setting/set", JSONObject().put("group", "g").put("key", "k").put("type", "string").put("value", "v"))
        assertEquals(true, set.get().getBoolean("success"))
        val get = host.call("welvilio://setting/get", JSONObject().put("group", "g").put("key", "k").put("type", "string"))
        assertEquals("v", get.get().getJSONObject("params").getString("value"))
    }

    /**
     * Records the path it was resolved to, then replies true with that path, so a wrong join of
     * group and handler path shows in both ran and the reply.
     */
    private class Recording(path: String, val ran: MutableList<String>) : BaseRouteHandler(path) {
        override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
            ran.add(path!!)
            callback?.onResult(true, JSONObject().put("path", path))
        }
    }

    @Test
    fun routerRules() {
        val ran = ArrayList<String>()
        val group = ApiCommand("/rt/", "rtest")
        group.addHandler(Recording("/open/", ran))
        // Both "/open/" and "open" resolve to "rt/open", and only the first registered one runs,
        // which is why ran holds a single entry.
        group.addHandler(Recording("open", ran))
        Router.addHandler(group)
        val context = RuntimeEnvironment.getApplication()
        var reply: JSONObject? = null
        val callback = object : Router.RouterCallback {
            override fun onResult(success: Boolean, params: JSONObject?) {
                reply = JSONObject().put("success", success).put("params", params)
            }
        }
        // The group's path prefixes its handlers' paths, slashes trimmed; the first match runs.
        Router.open(context, "rtest://rt/open?x=1", null, callback)
        assertEquals(listOf("rt/open"), ran)
        assertEquals("rt/open", reply!!.getJSONObject("params").getString("path"))
        // Another scheme than the group's host does not match: the callback gets false.
        Router.open(context, "other://rt/open", null, callback)
        // A failed match still calls back, with false and null params.
        assertFalse(reply!!.getBoolean("success"))
        assertNull(reply!!.optJSONObject("params"))
        // Nor does a path that no handler has.
        Router.open(context, "rtest://rt/close", null, callback)
        assertFalse(reply!!.getBoolean("success"))
        // Neither unmatched URL ran a handler, so the one entry from the first open remains.
        assertEquals(1, ran.size)
    }
}
