package router

import android.content.Context
import org.json.JSONObject

/**
 * One call of a route: who made it, its URL and its params (an empty object when none are given).
 */
class CommandRequest(val context: Context, val url: String) {
    private var data = JSONObject()

    val params: JSONObject
        get() = data

    fun setParams(params: JSONObject?) {
        data = params ?: JSONObject()
    }

    override fun toString(): String = "CommandRequest(url=$url, params=$data)"
}
