/*
 * Exposes key-value settings to router callers through three handlers, set, get and delete. Each
 * handler reads group and key from the request params, and set and get also read a type tag. Every
 * handler resolves its store through getStore, which creates one SettingStore per group name on
 * first use and keeps it in the shared map for later calls. The type tag picks which typed read or
 * write is made, and string sets travel as JSON arrays in both directions.
 */
package app.welvilio.bridge

import android.content.Context
import android.text.TextUtils
import app.welvilio.store.SettingStore
import com.netease.cbgbase.common.LogUtil
import org.json.JSONArray
import org.json.JSONObject
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

object SettingModule : ApiCommand("/setting", "welvilio") {

    /**
     * Cache of stores keyed by group; entries are added only by getStore and never removed, so
     * each group keeps one store instance for the object's lifetime.
     */
    private val stores = HashMap<String, SettingStore?>()

    init {
        addHandler(object : BaseRouteHandler("set") {
            override fun handle(req: CommandRequest, callback: Router.RouterCallback?) {
                val group: String = req.params.optString("group")
                val key: String = req.params.optString("key")
                val type: Any? = req.params.opt("type")
                // An empty group yields a null store, so the write below is skipped yet the caller
                // is still told it succeeded.
                val store = getStore(req.context, group)
                when (type) {
                    "string" -> {
                        store?.set(key, req.params.optString("value"))
                    }
                    "int" -> {
                        val value = req.params.optInt("value")
                        store?.set(key, value)
                    }
                    "long" -> {
                        val value = req.params.optLong("value")
                        store?.set(key, value)
                    }
                    "bool" -> {
                        store?.set(key, req.params.optBoolean("value"))
                    }
                    "string_set" -> {
                        // Each array element is turned into text by the template, so [1, "a", 1]
                        // becomes the set {"1", "a"}; a missing or non-array value stores an empty
                        // set.
                        val jsonArray: JSONArray? = req.params.optJSONArray("value")
                        val set: MutableSet<String> = HashSet<String>()
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray.length()) {
                                set.add("${jsonArray.get(i)}")
                            }
                        }
                        store?.set(key, set)
                    }
                    else -> {
                        // An unknown type writes nothing but is still reported as success below.
                        LogUtil.e("setting", "not support type:" + req.params)
                    }
                }
                callback?.onResult(true, null)
            }
        })
        addHandler(object : BaseRouteHandler("get") {
            override fun handle(req: CommandRequest, callback: Router.RouterCallback?) {
                val group: String = req.params.optString("group")
                val key: String = req.params.optString("key")
                val store = getStore(req.context, group)
                var result: Any? = null
                val type: Any? = req.params.opt("type")
                if ("int" == type) {
                    val default: Int = req.params.optInt("default", 0)
                    // With no store (empty group) the default itself is returned; for example,
                    // type int with no default param answers 0.
                    result = store?.get(key, default) ?: default
                } else if ("string" == type) {
                    val default: String? = req.params.optString("default", "")
                    try {
                        result = store?.get(key, default) ?: default
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }
                } else if ("long" == type) {
                    val default: Long = req.params.optLong("default", 0)
                    result = store?.get(key, default) ?: default
                } else if ("bool" == type) {
                    val default: Boolean = req.params.optBoolean("default", false)
                    result = store?.get(key, default) ?: default
                } else if ("string_set" == type) {
                    val default: JSONArray? = req.params.optJSONArray("default")
                    val defSet: MutableSet<String> = HashSet<String>()
                    if (default != null) {
                        for (i in 0 until default.length()) {
                            defSet.add("${default.get(i)}")
                        }
                    }
                    // The set is re-packed as a JSONArray so the reply carries a JSON list rather
                    // than a Kotlin set.
                    result = store?.get(key, defSet) ?: defSet
                    val jsonArray = JSONArray()
                    for (i in result as Set<String>) {
                        jsonArray.put(i)
                    }
                    result = jsonArray
                } else {
                    // For an unknown type result stays null, so the reply has no value key.
                    LogUtil.e("setting", "not support type:" + req.params)
                }
                callback?.onResult(true, JSONObject().put("value", result))
            }
        })
        addHandler(object : BaseRouteHandler("delete") {
            override fun handle(req: CommandRequest, callback: Router.RouterCallback?) {
                val group: String = req.params.optString("group")
                val key: String = req.params.optString("key")
                val store = getStore(req.context, group)
                store?.delete(key)
                callback?.onResult(true, null)
            }
        })
    }

    /**
     * Returns null for an empty group; otherwise returns the cached store for that group, or
     * creates, caches and returns a new one built from the given context.
     */
    fun getStore(context: Context, group: String): SettingStore? {
        if (TextUtils.isEmpty(group)) {
            return null
        }
        return if (stores.containsKey(group)) {
            stores[group]
        } else {
            val s = SettingStore(context, group)
            stores[group] = s
            s
        }
    }
}
