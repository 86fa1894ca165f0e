/*
 * Relays playback events to Flutter on the same "handler_voice_data" method used by recognition:
 * voice_play for progress, voice_play_end on completion and voice_play_error with the message.
 */
package com.netease.cbg.flutter_diary_example.plugin

import app.translate.listener.ListenerAdapter
import com.netease.cbg.fastflutter.FastFlutter
import com.netease.cbgbase.common.LogUtil
import org.json.JSONObject

class VoicePlayListener : ListenerAdapter() {
    override fun onComplete() {
        LogUtil.log("dbg ---end--")
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play_end")
                .toString()
        )
    }

    override fun onError(msg: String) {
        LogUtil.log("dbg ---msg--onError--$msg")
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play_error").put("err_msg", msg)
                .toString()
        )
    }

    /**
     * Both values go through integer division by 1000, so 2500 becomes 2. seek_play in
     * VoiceSdkPlugin multiplies by 1000 on the way back.
     */
    override fun onProgress(progress: Long, duration: Long) {
        LogUtil.log("dbg -----progress--$progress---duration--$duration---")
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play")
                .put("progress", progress / 1000)
                .put("duration", duration / 1000)
                .toString()
        )
    }
}
