package router.handler

import org.json.JSONException
import router.CommandRequest
import router.Router

/**
 * A group of routes under one path: each added handler's path is prefixed with it, so "set" added
 * to "setting" answers "setting/set". The group handles what its host and one of its handlers
 * accept, and runs the first handler that can.
 */
open class ApiCommand(path: String, host: String? = "") : BaseRouteHandler(path, host) {
    private val handlers = ArrayList<BaseRouteHandler>()

    fun addHandler(handler: BaseRouteHandler) {
        handler.addPrefix(path ?: "")
        handlers.add(handler)
    }

    override fun canHandle(request: CommandRequest): Boolean {
        return matchesHost(request.url) && handlers.any { it.canHandle(request) }
    }

    @Throws(JSONException::class)
    override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
        handlers.firstOrNull { it.canHandle(request) }?.handle(request, callback)
    }
}
