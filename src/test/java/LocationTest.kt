import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val host = Host()
    private val manager = host.main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val shadow = shadowOf(manager)

    private fun locate() = host.call("welvilio://location/lonAndLat").get()

    private fun providers(network: Boolean, gps: Boolean) {
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network)
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
    }

    /**
     * A fix stamped now, with the given longitude and latitude.
     */
    private fun location(provider: String, lon: Double, lat: Double) =
        Location(provider).apply { longitude = lon; latitude = lat; time = System.currentTimeMillis() }

    @Test
    fun givesTheLastKnownLocationOrRegistersForUpdates() {
        shadowOf(host.main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        providers(network = true, gps = true)
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 120.1, 30.2))
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1.0, 2.0))
        // Both providers are on and both have fixes: the network fix, 120.1 and 30.2, is answered,
        // not the GPS one.
        val network = locate()
        assertTrue(network.getBoolean("success"))
        assertEquals(120.1, network.getJSONObject("params").getDouble("lon"), 0.0)
        assertEquals(30.2, network.getJSONObject("params").getDouble("lat"), 0.0)

        // Network is off, so the GPS fix at longitude 1.0 is used.
        providers(network = false, gps = true)
        assertEquals(1.0, locate().getJSONObject("params").getDouble("lon"), 0.0)

        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        val none = locate()
        assertTrue(none.getBoolean("success"))
        assertFalse(none.has("params"))
        // One listener stays registered on GPS while no fix exists.
        assertEquals(1, shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        // The first fix ends the updates and is the next call's answer.
        shadow.simulateLocation(location(LocationManager.GPS_PROVIDER, 5.0, 6.0))
        Host.idle()
        assertEquals(0, shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        assertEquals(5.0, locate().getJSONObject("params").getDouble("lon"), 0.0)
    }

    @Test
    fun noProviderOrNoPermissionGivesNoData() {
        providers(network = true, gps = true)
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 3.0, 4.0))
        // A fix exists, but no location permission has been granted yet.
        val denied = locate()
        assertTrue(denied.getBoolean("success"))
        assertFalse(denied.has("params"))

        // Coarse permission alone is enough for an answer.
        shadowOf(host.main.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(locate().has("params"))
        // With permission but no enabled provider, the reply again has no params.
        providers(network = false, gps = false)
        val off = locate()
        assertTrue(off.getBoolean("success"))
        assertFalse(off.has("params"))
    }
}
