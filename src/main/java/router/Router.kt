/*
 * Keeps an ordered list of RouteHandlers and sends each open request to the first registered
 * handler whose canHandle accepts it. open wraps the context, url and params in a CommandRequest
 * and dispatches it. When no handler matches, the callback gets onResult(false, null). Handlers
 * must be registered with addHandler before open, and the scheme and path helpers are shared with
 * handlers for matching.
 */
package router

import android.content.Context
import android.util.Log
import org.json.JSONObject
import router.handler.RouteHandler

object Router {

    /**
     * Registration order decides priority, since dispatch uses only the first match.
     */
    private val handlers = ArrayList<RouteHandler>()

    fun init(context: Context) {
        // The application context is read but not stored.
        context.applicationContext
    }

    @JvmStatic
    fun open(context: Context, url: String, params: JSONObject? = JSONObject(), callback: RouterCallback? = null) {
        val cmdRequest = CommandRequest(context, url)
        cmdRequest.setParams(params)
        dispatch(cmdRequest, callback)
    }

    fun addHandler(iRouterHandler: RouteHandler) {
        // Duplicates are detected by equals, so adding the same handler twice keeps one entry at
        // its first position.
        if (!handlers.contains(iRouterHandler)) {
            handlers.add(iRouterHandler)
        }
    }

    private val defaultCallback = object : RouterCallback {
        override fun onResult(success: Boolean, params: JSONObject?) {
        }
    }

    /**
     * A null callback is replaced by the no-op defaultCallback, so handlers and the no-match path
     * always get a non-null callback.
     */
    fun dispatch(cmdRequest: CommandRequest, actionCallback: RouterCallback?) {
        var callback = actionCallback
        if (callback == null) {
            callback = defaultCallback
        }
        // canHandle runs on every handler even though only the first match is used, so its side
        // effects happen for all of them.
        val routerHandler = findHandlers(cmdRequest)
        Log.d("jdoe_test", "routerHandler.size()--> " + routerHandler.size + " , url:" + cmdRequest.url)
        if (routerHandler.isEmpty()) {
            callback!!.onResult(false, null)
            return
        }
        routerHandler[0].handle(cmdRequest, callback!!)
    }


    private fun findHandlers(cmdRequest: CommandRequest): List<RouteHandler> {
        val filteredHandlers = ArrayList<RouteHandler>()
        for (routeHandler in handlers) {
            if (routeHandler.canHandle(cmdRequest)) {
                filteredHandlers.add(routeHandler)
            }
        }
        return filteredHandlers
    }

    fun extractScheme(path: String): String {
        var schemeString = ""
        if (path.contains("://")) {
            val schemeSepPosition = path.indexOf("://")
            schemeString = path.substring(0, schemeSepPosition)
        }
        return schemeString
    }


    fun extractPath(url: String): String {
        var path = url
        if (path.contains("://")) {
            val startIndex = path.indexOf("://") + "://".length
            path = path.substring(startIndex)
            val pathEndPosition = path.indexOf('?')
            if (pathEndPosition != -1) {
                path = path.substring(0, pathEndPosition)
            }
        }
        return path
    }


    /**
     * Receives the dispatch outcome; false with null params means no handler matched.
     */
    interface RouterCallback {
        fun onResult(success: Boolean, params: JSONObject?)
    }
}
