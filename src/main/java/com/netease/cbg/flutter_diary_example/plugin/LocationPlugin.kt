/*
 * Answers the "lonAndLat" request with the device's last known longitude and latitude. locate
 * prefers the network provider and falls back to GPS, then requires fine or coarse location
 * permission. It reads the cached fix from the chosen provider. When there is no cached fix, it
 * registers the listener and replies with null at once rather than waiting. Every path reports
 * success as true, so a null payload is how the caller learns no location was available.
 */
package com.netease.cbg.flutter_diary_example.plugin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import org.json.JSONObject
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

object LocationPlugin : ApiCommand("location", "welvilio") {

    init {
        addHandler(object : BaseRouteHandler("lonAndLat") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                locate(request.context, callback)
            }
        })
    }

    /**
     * One shared object for all calls, so registering it again replaces its earlier location
     * request rather than adding a second one.
     */
    private val locationListener = object : LocationListener {
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onLocationChanged(location: Location) {
            // One fix is enough: it becomes the last known location for the next call.
            locationManager?.removeUpdates(this)
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

    }
    /**
     * Assigned on every locate call and read by the listener to unregister itself.
     */
    private var locationManager: LocationManager? = null
    /**
     * Provider picked by the latest locate call; it is also used for the update request when no
     * fix is cached.
     */
    private var lastProvider: String? = null

    private fun locate(context: Context, callback: Router.RouterCallback?) {
        // get a reference to the location manager
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // find which of the two location providers are enabled
        val providers = locationManager!!.getProviders(true)
        // Example: with only GPS enabled, this check passes, the nested one fails and GPS is used.
        // With neither provider enabled, the reply is true with null data.
        if (!providers.contains(LocationManager.NETWORK_PROVIDER)) {
            if (!providers.contains(LocationManager.GPS_PROVIDER)) {
                callback?.onResult(true, null)
                return
            } else {
                lastProvider = LocationManager.GPS_PROVIDER
            }
        } else {
            lastProvider = LocationManager.NETWORK_PROVIDER
        }

        // Fine permission alone is enough; otherwise the coarse check's result decides.
        val permission = if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {
            callback?.onResult(true, null)
            return
        }
        // get last known location
        val location = locationManager!!.getLastKnownLocation(lastProvider)
        // The cached fix is returned whatever its age; no freshness check is made.
        if (location != null) {
            val data = JSONObject()
                .put("lon", location.longitude)
                .put("lat", location.latitude)
            callback?.onResult(true, data)
        } else {
            // 创建之后，注册一个位置监听器
            locationManager!!.requestLocationUpdates(lastProvider, 0, 0f, locationListener)
            callback?.onResult(true, null)
        }
    }
}
