/*
 * Adds one route, open, under the webview path for the welvilio host. It builds an intent for
 * CustomWebActivity that carries the url, the ua and the WebErrorClient class, then starts it.
 */
package com.netease.cbg.flutter_diary_example.plugin

import android.content.Intent
import com.netease.cbg.flutter_diary_example.WebErrorClient
import com.netease.cbg.flutter_diary_example.push.NotificationRouter
import com.netease.cbgbase.web.CustomWebActivity
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

/**
 * welvilio://webview/open: opens the url in a new web page, with ua appended to its user agent.
 */
object WebViewPlugin : ApiCommand("webview", "welvilio") {
    init {
        addHandler(object : BaseRouteHandler("open") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // A missing url or ua param becomes an empty string through optString.
                val intent = Intent(request.context, CustomWebActivity::class.java)
                    .putExtra(CustomWebActivity.KEY_URL, request.params.optString("url"))
                    .putExtra(CustomWebActivity.KEY_UA, request.params.optString("ua"))
                    .putExtra(CustomWebActivity.KEY_ERROR_CLIENT, WebErrorClient::class.java)
                NotificationRouter.startActivity(request.context, intent)
                // Replies success with no params as soon as the start is requested. The callback
                // may be null.
                callback?.onResult(true, null)
            }
        })
    }
}
