/*
 * A route: canHandle tests a request, and handle answers it through an optional callback and may
 * throw JSONException.
 */
package router.handler

import org.json.JSONException
import router.CommandRequest
import router.Router

interface RouteHandler {
    fun canHandle(request: CommandRequest): Boolean

    @Throws(JSONException::class)
    fun handle(request: CommandRequest, callback: Router.RouterCallback?)
}
