// Stand-in for Flutter's DartExecutor: its messenger keeps and logs every message that the app
// sends to Dart, and lets the host's part call a channel's handler as Dart would.
package io.flutter.embedding.engine.dart

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    /** What the app sent to Dart, one "channel method arguments" line a message. */
    val sent: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    val binaryMessenger: BinaryMessenger
        get() = this

    override fun send(channel: String, method: String, arguments: Any?) {
        val line = "$method $arguments"
        Log.i("DartExecutor", "$channel: $line")
        sent.add(line)
    }

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        handlers[channel] = handler
    }

    /** Dart's side of a call: runs the channel's handler; a handler that throws replies an error. */
    fun call(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val handler = handlers[channel] ?: return result.notImplemented()
        try {
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: Exception) {
            result.error("error", e.message, null)
        }
    }
}
