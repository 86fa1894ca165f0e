/*
 * Router callback that ignores every result, for opens whose outcome is not needed.
 */
package flutter.webview

import org.json.JSONObject
import router.Router

internal class NoOpRouterCallback : Router.RouterCallback {
    override fun onResult(success: Boolean, data: JSONObject?) {}
}
