package com.netease.cbg.flutter_diary_example.plugin

import app.translate.listener.ListenerAdapter
import com.netease.cbg.fastflutter.ChannelHolder
import com.netease.cbgbase.common.CbgLog
import org.json.JSONObject

class VoicePlayListener : ListenerAdapter() {
    override fun onStart() {
        CbgLog.log("dbg ---end--")
        ChannelHolder.channel().invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play_end")
                .toString()
        )
    }

    override fun onError(msg: String) {
        CbgLog.log("dbg ---msg--onError--$msg")
        ChannelHolder.channel().invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play_error").put("err_msg", msg)
                .toString()
        )
    }

    override fun onProgress(progress: Long, duration: Long) {
        CbgLog.log("dbg -----progress--$progress---duration--$duration---")
        ChannelHolder.channel().invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_play")
                .put("progress", progress / 1000)
                .put("duration", duration / 1000)
                .toString()
        )
    }
}
