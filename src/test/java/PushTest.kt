/*
 * Drives the push integration through the Host harness: the permission route, the broadcasts the
 * push client sends, and the trampoline activity that turns a notification tap into a message for
 * the Flutter side. A broadcast is sent to the app's own package and the main looper is idled,
 * after which the next started activity is read from the shadow application. Opening a
 * notification builds NotificationHandlerActivity, which must start MainActivity and finish. After
 * a 2000 ms idle, the handle_inner_action event that reached the host is read back.
 */
import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import app.welvilio.bridge.AppConfig
import com.netease.cbg.flutter_diary_example.MainActivity
import com.netease.cbg.flutter_diary_example.push.NotificationHandlerActivity
import com.netease.pushclient.PushManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val host = Host()
    private val app = host.main.application

    /**
     * Sends a package-restricted broadcast with string extras and idles so receivers run. It
     * returns the activity a receiver started, or null if none was started.
     */
    private fun broadcast(action: String, vararg extras: Pair<String, String>): Intent? {
        val intent = Intent(action).setPackage(app.packageName)
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.sendBroadcast(intent)
        Host.idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun permissionCheckStartsPushWhenNotificationsAreAllowed() {
        // With notifications off, the check still replies success, but it requests four
        // permissions and sends nothing to the host.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertTrue(host.call("welvilio://permission/check").get().getBoolean("success"))
        assertEquals(4, shadowOf(host.main).lastRequestedPermission.requestedPermissions.size)
        assertTrue(host.sent.isEmpty())

        // Once notifications are on and POST_NOTIFICATIONS is granted, the check stores the push
        // device id as device_token and the host records exactly one "ping null".
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(host.call("welvilio://permission/check").get().getBoolean("success"))
        assertEquals(PushManager.getDevId(), AppConfig.getConfigMap()["device_token"])
        assertEquals(listOf("ping null"), host.sent)

        // A NEW_DEVID broadcast replaces device_token with its devid extra, and by then the
        // "jz_push_channel" notification channel exists.
        broadcast("com.netease.pushclient.NEW_DEVID", "devid" to "oppo-1")
        assertEquals("oppo-1", AppConfig.getConfigMap()["device_token"])
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("jz_push_channel"))
    }

    /**
     * Builds the handler with the given intent and checks the hand-off to MainActivity and that
     * the handler finishes. It then idles 2000 ms so the delayed inner action can reach the host
     * before the last such event is returned.
     */
    private fun open(intent: Intent): JSONObject {
        val screen = Robolectric.buildActivity(NotificationHandlerActivity::class.java, intent).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
        Host.idle(2000)
        return host.events("handle_inner_action").last()
    }

    @Test
    fun notifyMessageOpensTheAppAndReachesDartsLog() {
        // A MESSAGE broadcast starts the handler activity directly. The handler's ext extra is the
        // incoming ext JSON with title and msg merged in after its own keys.
        val intent = broadcast("com.netease.pushclient.MESSAGE", "title" to "T", "msg" to "M", "ext" to "{\"k\":\"v\"}")!!
        assertEquals(NotificationHandlerActivity::class.java.name, intent.component?.className)
        assertEquals(JSONObject("{\"k\":\"v\",\"title\":\"T\",\"msg\":\"M\"}").toString(), intent.getStringExtra("ext"))
        val action = open(intent).getString("action")
        assertTrue(action, action.startsWith("jz://log?extras="))
        assertTrue(action, action.endsWith("&tid=app_push"))
        val extras = JSONObject(action.substringAfter("extras=").substringBefore("&tid="))
        assertEquals("T", extras.getString("title"))
        assertEquals("M", extras.getString("message"))
        assertEquals("open", extras.getString("action"))

        // A MIUI click whose content is not JSON still opens the screen, which falls back.
        val click = broadcast("com.netease.inner.pushclient.miui.NOTIFICATION_CLICKED", "title" to "T2", "description" to "D", "content" to "plain")!!
        // The click intent goes to the same handler. Only the hand-off to MainActivity and the
        // finish are checked here, not any event.
        val screen = Robolectric.buildActivity(NotificationHandlerActivity::class.java, click).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
    }
}
