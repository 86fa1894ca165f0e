/*
 * Forwards speech-recognition events to Flutter as JSON strings on the "handler_voice_data"
 * channel method, told apart by an "action" field. voice_ready is sent when recording starts,
 * voice_success carries the title and content, and voice_fail carries the error's code and
 * message. Nothing is sent while FastFlutter.channel is null.
 */
package com.netease.cbg.flutter_diary_example.plugin

import app.translate.listener.TranslateCallback
import app.translate.model.ErrorCode
import app.translate.model.VoiceResult
import com.netease.cbg.fastflutter.FastFlutter
import com.netease.cbgbase.common.LogUtil
import org.json.JSONObject

class VoiceEventListener : TranslateCallback {
    override fun onError(errorCode: ErrorCode) {
        //向flutter 推送错误数据
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_fail").put("code", 1)
                .put("err_code", errorCode.code)
                .put("err_msg", errorCode.message)
                .toString()
        )
    }

    /**
     * Success and failure both use code 1 and the ready event uses 2, so Flutter must read action
     * to tell success from failure.
     */
    override fun onResult(result: VoiceResult) {
        LogUtil.log("dbg--->data" + result.content)
        //向flutter 推送识别结果
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_success").put("code", 1)
                .put("title", result.title)
                .put("content", result.content)
                .toString()
        )
    }

    override fun onStart() {
        //向flutter 推送开始录制的消息
        FastFlutter.channel?.invokeMethod(
            "handler_voice_data",
            JSONObject().put("action", "voice_ready").put("code", 2)
                .toString()
        )
    }
}
