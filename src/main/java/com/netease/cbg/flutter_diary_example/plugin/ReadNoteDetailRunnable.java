/*
 * Runnable posted by the "read_note_detail" route that sends its built action URL to Flutter under
 * "handle_inner_action" over the shared method channel. Errors, including JSON failures, are
 * printed and swallowed.
 */
package com.netease.cbg.flutter_diary_example.plugin;

import com.netease.cbg.fastflutter.FastFlutter;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class ReadNoteDetailRunnable implements Runnable {
    final StringBuffer buffer;

    ReadNoteDetailRunnable(StringBuffer stringBuffer) {
        this.buffer = stringBuffer;
    }

    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutter.Companion.getChannel();
            if (channel != null) {
                channel.invokeMethod("handle_inner_action", new JSONObject().put("action", this.buffer).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
