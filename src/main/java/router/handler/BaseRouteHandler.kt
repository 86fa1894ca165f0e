/*
 * Base route handler that matches requests by scheme and path. The path is normalized once in init
 * by dropping one leading and one trailing slash. canHandle accepts a request when its scheme
 * equals host, or when host is empty. It then also requires either an empty path with a host set,
 * or an extracted path equal to path with canExecute agreeing. Subclasses override the open hooks
 * to change matching.
 */
package router.handler

import android.text.TextUtils
import android.util.Log
import router.CommandRequest
import router.Router

abstract class BaseRouteHandler(path: String, private val host: String? = "") : RouteHandler {
    var path: String? = null
        private set

    init {
        this.path = path
        // Example: "/webview/open/" becomes "webview/open". Only one slash is removed at each end.
        if (path.startsWith('/')) {
            this.path = path.substring(1)
        }
        val trimmed = this.path!!
        if (trimmed.endsWith('/')) {
            this.path = trimmed.substring(0, trimmed.length - 1)
        }
    }

    open fun canExecute(request: CommandRequest): Boolean {
        Log.d("jdoe_test", "canExecute--111, , url:" + request.url)
        return true
    }

    override fun canHandle(request: CommandRequest): Boolean {
        if (!matchesHost(request.url)) {
            return false
        }
        // A handler with a host but an empty path accepts every URL of that scheme without calling
        // canExecute.
        return if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(host)) {
            true
        } else matchesPath(request.url) && canExecute(request)
    }

    open fun matchesPath(url: String): Boolean {
        return TextUtils.equals(path, extractPath(url))
    }

    open fun matchesHost(url: String): Boolean {
        return if (TextUtils.isEmpty(host)) {
            true
        } else TextUtils.equals(extractScheme(url), host)
    }

    open fun addPrefix(prefix: String) {
        if (!TextUtils.isEmpty(prefix)) {
            // Example: prefix "app" turns "open" into "app/open". An empty prefix leaves the path
            // as is.
            this.path = prefix + "/" + this.path
        }
    }

    open fun extractPath(url: String): String {
        return Router.extractPath(url)
    }

    open fun extractScheme(url: String): String {
        return Router.extractScheme(url)
    }
}
