/*
 * Runnable posted by the "log" route that, when run, sends the built action URL to Flutter as a
 * JSON string under "handle_inner_action" through the shared method channel. Nothing is sent when
 * no channel exists.
 */
package com.netease.cbg.flutter_diary_example.plugin;

import com.netease.cbg.fastflutter.FastFlutter;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class LogRunnable implements Runnable {
    final StringBuffer buffer;

    LogRunnable(StringBuffer stringBuffer) {
        this.buffer = stringBuffer;
    }

    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutter.Companion.getChannel();
            if (channel != null) {
                channel.invokeMethod("handle_inner_action", new JSONObject().put("action", this.buffer).toString());
            }
        } catch (Throwable th) {
            // Any failure, including the checked JSONException from put, is rethrown unchecked and
            // escapes run; sneakyThrow never returns, and the throw only satisfies the compiler.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
