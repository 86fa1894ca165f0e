// Stand-in for Flutter's method channel API (the engine is not served): messages go to the
// messenger stand-in instead of Dart.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun send(channel: String, method: String, arguments: Any?)

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * Flutter encodes the call with the channel's codec; this stub sends method and arguments to
     * the messenger unencoded.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, method, arguments)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }
}

interface MessageCodec<T>

class StandardMessageCodec : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
