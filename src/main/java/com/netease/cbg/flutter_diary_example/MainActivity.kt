/*
 * Wires the Flutter engine to the router. Each call on the channel becomes a Router.open, with the
 * call's method as the route and its string argument parsed as JSON. The router's callback is
 * turned into one JSON string reply. The same channel is handed to FastFlutter, and a factory for
 * the web view type is registered on the engine.
 */
package com.netease.cbg.flutter_diary_example

import android.content.Context
import com.netease.cbg.fastflutter.FastFlutter
import flutter.webview.WebPlatformView
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.json.JSONObject
import router.Router

/**
 * Hosts Flutter. Dart calls a route with the route's URL as the method and its params as a JSON
 * string; the reply is {"success": ..., "params": ...} as a JSON string.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        val channel = MethodChannel(messenger, CHANNEL)
        // Null arguments give null params. A string that isn't JSON makes the JSONObject
        // constructor throw inside this handler.
        channel.setMethodCallHandler { call, result ->
            val params = (call.arguments as String?)?.let { JSONObject(it) }
            Router.open(this, call.method, params, object : Router.RouterCallback {
                override fun onResult(success: Boolean, params: JSONObject?) {
                    val reply = JSONObject().put("success", success).put("params", params).toString()
                    // The reply is posted to the UI thread because a route may answer from another
                    // thread, and a Flutter result must be completed on the main thread.
                    runOnUiThread { result.success(reply) }
                }
            })
        }
        FastFlutter.channel = channel
        flutterEngine.platformViewsController.registry.registerViewFactory(WEB_VIEW_TYPE, object : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Suppress("UNCHECKED_CAST")
            override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
                return WebPlatformView(context, messenger, viewId, args as Map<String, Any>?)
            }
        })
    }

    companion object {
        const val CHANNEL = "fast_flutter"
        const val WEB_VIEW_TYPE = "platform_web_view"
    }
}
