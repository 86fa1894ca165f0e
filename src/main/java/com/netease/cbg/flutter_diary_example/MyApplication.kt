/*
 * Sets up the process at start: base init, then the release flag in AppConfig, then the router and
 * the route handlers it dispatches to. Only the handlers added here are reachable from the channel
 * in MainActivity.
 */
package com.netease.cbg.flutter_diary_example

import android.app.Application
import android.content.pm.ApplicationInfo
import app.welvilio.bridge.AppConfig
import app.welvilio.bridge.SettingModule
import app.welvilio.bridge.ShareModule
import com.netease.cbg.flutter_diary_example.plugin.FileUploadPlugin
import com.netease.cbg.flutter_diary_example.plugin.LocationPlugin
import com.netease.cbg.flutter_diary_example.plugin.OpenCalendarHandler
import com.netease.cbg.flutter_diary_example.plugin.PermissionPlugin
import com.netease.cbg.flutter_diary_example.plugin.RouterHandler
import com.netease.cbg.flutter_diary_example.plugin.VoiceSdkPlugin
import com.netease.cbg.flutter_diary_example.plugin.WebViewPlugin
import lib.core.base.CbgBase
import router.Router
import unnamed.DownloadFileHandler
import unnamed.NetworkHandler

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        CbgBase.init(this)
        // Stored as the string "true" or "false". instance is already set above, so isDebug reads
        // this app's flags.
        AppConfig.instance.put("is_release", (!isDebug()).toString())
        Router.init(this)
        Router.addHandler(SettingModule)
        Router.addHandler(ShareModule)
        Router.addHandler(FileUploadPlugin)
        Router.addHandler(LocationPlugin)
        Router.addHandler(PermissionPlugin)
        Router.addHandler(VoiceSdkPlugin)
        Router.addHandler(RouterHandler.INSTANCE)
        Router.addHandler(NetworkHandler.INSTANCE)
        Router.addHandler(OpenCalendarHandler.INSTANCE)
        Router.addHandler(DownloadFileHandler())
        Router.addHandler(WebViewPlugin)
    }

    companion object {
        private var instance: MyApplication? = null

        /** The app is built debuggable. */
        fun isDebug(): Boolean {
            // Before onCreate sets instance, or with no applicationInfo, flags are 0, so the app
            // counts as not debuggable.
            val flags = instance?.applicationInfo?.flags ?: 0
            return flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
    }
}
