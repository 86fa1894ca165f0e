package app.welvilio.bridge

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's configuration, one map for the whole process (for example "is_release" and
 * "device_token").
 */
class AppConfig private constructor() {
    private val configMap = ConcurrentHashMap<String, String>()

    fun put(key: String, value: String) {
        configMap[key] = value
    }

    companion object {
        val instance = AppConfig()

        fun getConfigMap(): Map<String, String> = instance.configMap
    }
}
