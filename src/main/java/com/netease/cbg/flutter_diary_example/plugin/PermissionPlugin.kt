/*
 * Handles the "check" command by requesting storage and location permissions, then starting push
 * setup through PushInitializer, then replying success with no data.
 */
package com.netease.cbg.flutter_diary_example.plugin

import android.Manifest
import android.app.Activity
import com.netease.cbg.flutter_diary_example.push.PushInitializer
import lib.core.base.util.PermissionUtil
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

object PermissionPlugin : ApiCommand("permission", "welvilio") {
    init {
        addHandler(object : BaseRouteHandler("check") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                // request.context must be an Activity; any other Context makes this cast throw
                // before anything is requested.
                val activity = request.context as Activity
                PermissionUtil.requestPermissions(activity, permissions, 0)

                // This handler does not wait for the user's answer. Push setup and the true reply
                // follow the request call directly.
                PushInitializer.initPushIfAllowed(request.context)
                callback?.onResult(true, null)
            }
        })
    }
}
