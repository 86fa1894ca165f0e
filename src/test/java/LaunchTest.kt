/*
 * Starts LoadingActivity from a launcher intent and checks where it leads. After the hotfix check
 * reports, it starts MainActivity; when brought to front, it starts MainActivity at once and only
 * once. It also checks which hotfix URL is logged for each is_release value, and what a debuggable
 * build logs under the push tag.
 */
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.Signature
import app.welvilio.bridge.AppConfig
import com.netease.cbg.flutter_diary_example.LoadingActivity
import com.netease.cbg.flutter_diary_example.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testing.Host

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun launch(): String? {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launcher).setup().get()
        // Idles so the hotfix check can report before the started activity is read.
        Host.idle()
        return shadowOf(loading).nextStartedActivity?.component?.className
    }

    @Test
    fun launchingReachesMainActivityOnceTheHotfixCheckReports() {
        assertEquals(MainActivity::class.java.name, launch())
        // A build that isn't debuggable logs nothing under the push tag.
        assertTrue(ShadowLog.getLogsForTag("ngpush_dev").isEmpty())
        // Brought to front from the launcher: MainActivity opens at once, before the check reports.
        val front = Intent(launcher).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, front).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
        Host.idle()
        // After idling, the check's report starts nothing more, so MainActivity isn't opened
        // twice.
        assertNull(shadowOf(loading).nextStartedActivity)
    }

    @Test
    fun hotfixBaseUrlIsProdOnlyWhenReleaseIsExactlyTrue() {
        // MyApplication stored "true" because the test app isn't debuggable.
        assertEquals("true", AppConfig.getConfigMap()["is_release"])
        launch()
        // Case matters: "TRUE" is not "true", so the second launch checks the dev address.
        AppConfig.instance.put("is_release", "TRUE")
        launch()
        val urls = ShadowLog.getLogsForTag("HotfixManager").map { it.msg }
        assertEquals(listOf("check for a patch at https://prod.example/config", "check for a patch at http://dev.example/"), urls)
    }

    @Test
    fun debuggableAppLogsSigningCertificateAndPushConfig() {
        val app = RuntimeEnvironment.getApplication()
        // Marking the app debuggable and giving it one signature makes launch log the certificate
        // hash first and the push config keys after.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
        assertEquals(MainActivity::class.java.name, launch())
        val logs = ShadowLog.getLogsForTag("ngpush_dev").map { it.msg }
        // SHA-256 of the bytes 0a 0b, upper case
        assertEquals("sign--> BEA0B72E71BFE7F15A88C25305BF96A9681E34D3AABE0C9A1B7093CB32D8FF05", logs[0])
        // Each config key is logged even when its value is empty.
        assertTrue(logs.contains("ngpush_oppo_appid--> "))
        assertTrue(logs.contains("com.huawei.hms.client.appid--> "))
    }
}
