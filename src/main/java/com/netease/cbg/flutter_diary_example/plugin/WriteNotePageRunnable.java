package com.netease.cbg.flutter_diary_example.plugin;

import com.netease.cbg.fastflutter.FastFlutter;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class WriteNotePageRunnable implements Runnable {
    /**
     * Holds no state, so one shared instance is reused for every post.
     */
    public static final WriteNotePageRunnable INSTANCE = new WriteNotePageRunnable();

    WriteNotePageRunnable() {
    }

    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutter.Companion.getChannel();
            // With no Flutter channel yet, the action is dropped silently; failures are printed,
            // not propagated.
            if (channel != null) {
                channel.invokeMethod("handle_inner_action", new JSONObject().put("action", "jz://write_note_page").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
